/*
 * Lets a signed-in user change a login password, or set a first one if the account has none, on a
 * screen of up to three input rows. initView loads the stored user and uses hasPassword to choose
 * the mode. onClick validates the rows in order, MD5-hashes each entered value and hands a request
 * to ChangePwdPresenter. The presenter calls the remote and reports back through
 * onPasswordChanged, or failures arrive in handleFail. The userBean loaded at start decides both
 * the layout and which request type is built, and the three showPwd flags keep each row's masking
 * state between taps.
 */
package com.galtator.pro.modules.user.changepwd;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.updatepwd.UpdatePwdActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.mvp.AbsMvpActivity;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.utils.InputValidator;
import com.galtator.utillibrary.Md5Util;

import unnamed.AccountUpdateRequest;
import unnamed.NewPasswordRequest;

public class ChangePwdAct extends AbsMvpActivity implements View.OnClickListener, ChangePwdContract.PwdView {

    /**
     * Loaded once in initView. Later methods use it without a null check, which holds because
     * initView finishes the screen before wiring any listener when it is null.
     */
    UserBean userBean;

    /**
     * Row containers; only row1 is ever hidden, and only when the account has no password yet.
     */
    View row1, row2, row3;

    EditText oldPwdInput, newPwdInput, confirmPwdInput;
    ImageView toggleIcon1, toggleIcon2, toggleIcon3;
    ImageView clearIcon1, clearIcon2, clearIcon3;

    /**
     * Error text under each row; tipText3 also receives server failure messages from handleFail.
     */
    TextView tipText1, tipText2, tipText3;

    /**
     * All start false; the toggle cases in onClick pair each flag with an icon and an input type.
     */
    boolean showPwd1, showPwd2, showPwd3;

    TextView okText;
    View forgetPwdView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_changer_pwd);
        // Read the stored user right after inflating, since its hasPassword flag sets the title
        // and which rows appear.
        userBean = AccountHelper.get().getUserConf();
        // With no stored user, return before any view is looked up or any listener attached, so no
        // click can reach a null userBean.
        if (userBean == null) {
            finish();
            return;
        }
        row1 = findViewById(R.id.rl_1);
        row2 = findViewById(R.id.rl_2);
        row3 = findViewById(R.id.rl_3);

        oldPwdInput = findViewById(R.id.edit_pwd1);
        newPwdInput = findViewById(R.id.edit_pwd2);
        confirmPwdInput = findViewById(R.id.edit_pwd3);

        toggleIcon1 = findViewById(R.id.iv_show1);
        toggleIcon2 = findViewById(R.id.iv_show2);
        toggleIcon3 = findViewById(R.id.iv_show3);

        clearIcon1 = findViewById(R.id.iv_clear1);
        clearIcon2 = findViewById(R.id.iv_clear2);
        clearIcon3 = findViewById(R.id.iv_clear3);

        tipText1 = findViewById(R.id.tv_tip1);
        tipText2 = findViewById(R.id.tv_tip2);
        tipText3 = findViewById(R.id.tv_tip3);

        okText = findViewById(R.id.tv_ok);
        forgetPwdView = findViewById(R.id.tv_forget_pwd);
        forgetPwdView.setOnClickListener(this);
        okText.setOnClickListener(this);

        toggleIcon1.setOnClickListener(this);
        toggleIcon2.setOnClickListener(this);
        toggleIcon3.setOnClickListener(this);

        clearIcon1.setOnClickListener(this);
        clearIcon2.setOnClickListener(this);
        clearIcon3.setOnClickListener(this);

        // The three watchers differ only in their row. An empty field hides its clear and toggle
        // icons. Any non-empty edit shows them and hides all three tips with INVISIBLE, so the
        // rows keep their height.
        oldPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    clearIcon1.setVisibility(View.GONE);
                    toggleIcon1.setVisibility(View.GONE);
                } else {
                    toggleIcon1.setVisibility(View.VISIBLE);
                    clearIcon1.setVisibility(View.VISIBLE);
                    tipText1.setVisibility(View.INVISIBLE);
                    tipText2.setVisibility(View.INVISIBLE);
                    tipText3.setVisibility(View.INVISIBLE);
                }
            }
        });

        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    clearIcon2.setVisibility(View.GONE);
                    toggleIcon2.setVisibility(View.GONE);
                } else {
                    toggleIcon2.setVisibility(View.VISIBLE);
                    clearIcon2.setVisibility(View.VISIBLE);
                    tipText1.setVisibility(View.INVISIBLE);
                    tipText2.setVisibility(View.INVISIBLE);
                    tipText3.setVisibility(View.INVISIBLE);
                }
            }
        });

        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    clearIcon3.setVisibility(View.GONE);
                    toggleIcon3.setVisibility(View.GONE);
                } else {
                    toggleIcon3.setVisibility(View.VISIBLE);
                    clearIcon3.setVisibility(View.VISIBLE);
                    tipText1.setVisibility(View.INVISIBLE);
                    tipText2.setVisibility(View.INVISIBLE);
                    tipText3.setVisibility(View.INVISIBLE);
                }
            }
        });

        // onClick re-reads hasPassword, so the request type it builds matches the rows chosen
        // here.
        if (userBean.hasPassword()) {
            setTitle(R.string.change_pwd);
        } else {
            // Account without a password: only the new password rows are needed
            row1.setVisibility(View.GONE);
            forgetPwdView.setVisibility(View.GONE);
            setTitle(R.string.change_pwd6);
        }

    }

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Typed as ChangePwdPresenter so createPresenter can simply widen it; the casts in onClick
     * expect presenter to be this type.
     */
    public ChangePwdPresenter buildPresenter() {
        return new ChangePwdPresenter(new PwdRemoteImpl(), this);
    }

    @Override
    public void onPasswordChanged(UserBean user) {
        // Persist the user returned by the server so later getUserConf reads see the new password
        // state, then report RESULT_OK to the caller.
        AccountHelper.get().saveUserConf(user);
        setResult(RESULT_OK);
        showToast(getResources().getString(R.string.change_pwd7));
        // Finishing is delayed by 500 ms, so the screen stays up briefly after the toast appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (userBean.hasPassword()) {
                    // The && chain stops at the first failing check, so only that row's tip
                    // appears. For example, an empty old password shows tipText1 and leaves the
                    // new and confirm rows unchecked.
                    if (isOldPwdValid() && isNewPwdValid() && isConfirmPwdValid()) {
                        String oldPwd = oldPwdInput.getText().toString();
                        String newPwd = newPwdInput.getText().toString();
                        String confirmPwd = confirmPwdInput.getText().toString();
                        AccountUpdateRequest updatePwdBody = new AccountUpdateRequest();
                        updatePwdBody.mobilePhone = userBean.getMobilePhone();
                        // Each value is hashed from its untrimmed text, with getBytes using the
                        // platform default charset. The trim in the validators affects only the
                        // checks, not what is sent.
                        updatePwdBody.oldPassword = Md5Util.byteArr2MD5(oldPwd.getBytes());
                        updatePwdBody.newPassword = Md5Util.byteArr2MD5(newPwd.getBytes());
                        updatePwdBody.retPassword = Md5Util.byteArr2MD5(confirmPwd.getBytes());
                        // Device details from android.os.Build travel with the request, alongside
                        // the phone number from the stored user.
                        updatePwdBody.phoneBrand = Build.BRAND;
                        updatePwdBody.phoneModel = Build.MODEL;
                        updatePwdBody.systemVersion = Build.VERSION.RELEASE;
                        ((ChangePwdPresenter) presenter).showMessage("");
                        ((ChangePwdPresenter) presenter).changePassword(updatePwdBody);
                    }
                } else {
                    // A first-time password has no old value, so it is sent as a
                    // NewPasswordRequest through setPassword instead of changePassword.
                    if (isNewPwdValid() && isConfirmPwdValid()) {
                        String newPwd = newPwdInput.getText().toString();
                        String confirmPwd = confirmPwdInput.getText().toString();
                        NewPasswordRequest updatePwdBody = new NewPasswordRequest();
                        updatePwdBody.mobilePhone = userBean.getMobilePhone();
                        updatePwdBody.newPassword = Md5Util.byteArr2MD5(newPwd.getBytes());
                        updatePwdBody.retPassword = Md5Util.byteArr2MD5(confirmPwd.getBytes());
                        updatePwdBody.phoneBrand = Build.BRAND;
                        updatePwdBody.phoneModel = Build.MODEL;
                        updatePwdBody.systemVersion = Build.VERSION.RELEASE;
                        ((ChangePwdPresenter) presenter).showMessage("");
                        ((ChangePwdPresenter) presenter).setPassword(updatePwdBody);
                    }
                }
                break;
            // Clearing a field also blanks its tip; the watcher then hides that row's icons
            // because the field is now empty.
            case R.id.iv_clear1:
                tipText1.setText("");
                oldPwdInput.setText("");
                break;
            case R.id.iv_clear2:
                tipText2.setText("");
                newPwdInput.setText("");
                break;
            case R.id.iv_clear3:
                tipText3.setText("");
                confirmPwdInput.setText("");
                break;
            // The showPwdN flag is true while the field is masked. Tapping flips the flag, the
            // icon and the input type together.
            case R.id.iv_show1:
                // Both branches keep TYPE_CLASS_TEXT, so only the variation switches between
                // masked and visible text.
                if (showPwd1) {
                    showPwd1 = false;
                    toggleIcon1.setImageResource(R.mipmap.show_pwd);
                    oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    showPwd1 = true;
                    toggleIcon1.setImageResource(R.mipmap.secret_pwd);
                    oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.iv_show2:
                if (showPwd2) {
                    showPwd2 = false;
                    toggleIcon2.setImageResource(R.mipmap.show_pwd);
                    newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    showPwd2 = true;
                    toggleIcon2.setImageResource(R.mipmap.secret_pwd);
                    newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.iv_show3:
                if (showPwd3) {
                    showPwd3 = false;
                    toggleIcon3.setImageResource(R.mipmap.show_pwd);
                    confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    showPwd3 = true;
                    toggleIcon3.setImageResource(R.mipmap.secret_pwd);
                    confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.tv_forget_pwd:
                // Opens UpdatePwdActivity on top of this screen. The link is hidden when the
                // account has no password, so only users changing an existing password reach it.
                startActivity(new Intent(this, UpdatePwdActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Checks the trimmed old password. Empty gives change_pwd8, while fewer than 6 characters or a
     * failed InputValidator.isAlnumOrSymbol both give change_pwd9. The tip is made visible only on
     * failure. For example, "abc12" fails on length.
     */
    public boolean isOldPwdValid() {
        boolean okPwd = true;
        String pwd = oldPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            tipText1.setText(getString(R.string.change_pwd8));
            okPwd = false;
        } else if (pwd.length() < 6 || !InputValidator.isAlnumOrSymbol(pwd)) {
            tipText1.setText(getString(R.string.change_pwd9));
            okPwd = false;
        }
        if (!okPwd) {
            tipText1.setVisibility(View.VISIBLE);
        }
        return okPwd;
    }

    /**
     * Same order as the old-password check, but length (change_pwd11) and characters
     * (change_pwd12) get separate messages. The length test counts trimmed text, so "  abc12 "
     * counts 5 and fails.
     */
    public boolean isNewPwdValid() {
        boolean okPwd = true;
        String pwd = newPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            tipText2.setText(getString(R.string.change_pwd10));
            okPwd = false;
        } else if (pwd.length() < 6) {
            tipText2.setText(getString(R.string.change_pwd11));
            okPwd = false;
        } else if (!InputValidator.isAlnumOrSymbol(pwd)) {
            tipText2.setText(R.string.change_pwd12);
            okPwd = false;
        }
        if (!okPwd) {
            tipText2.setVisibility(View.VISIBLE);
        }
        return okPwd;
    }

    /**
     * Unlike the other checks this one does not trim. After the empty, length and character tests,
     * it compares its raw text with the raw new-password text; new "abc123" with confirm "abc124"
     * fails with change_pwd14.
     */
    public boolean isConfirmPwdValid() {
        boolean okPwd = true;
        String pwd = confirmPwdInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            tipText3.setText(R.string.change_pwd13);
            okPwd = false;
        } else if (pwd.length() < 6) {
            tipText3.setText(getString(R.string.change_pwd11));
            okPwd = false;
        } else if (!InputValidator.isAlnumOrSymbol(pwd)) {
            tipText3.setText(getString(R.string.change_pwd12));
            okPwd = false;
        } else if (!TextUtils.equals(newPwdInput.getText().toString(), pwd)) {
            tipText3.setText(R.string.change_pwd14);
            okPwd = false;
        }
        if (!okPwd) {
            tipText3.setVisibility(View.VISIBLE);
        }
        return okPwd;
    }

    @Override
    protected void handleFail(int errCode, String errData, long reqNo) {
        tipText3.setText(errData);
        tipText3.setVisibility(View.VISIBLE);
    }
}
