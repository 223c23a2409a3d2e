/*
 * Lets the user finish a password reset by typing the verification code sent to their email and
 * choosing a new password. initView binds the views and starts a 60-second countdown that hides
 * the resend link. Two text watchers enable OK only while the code has exactly 6 characters and
 * the password is non-empty. Tapping OK checks the input locally, builds a UserBean and hands it
 * to the presenter's updatePassword. The presenter answers through the view callbacks: they hide
 * the loading dialog and re-enable the buttons, or, on success, store the new password and close
 * the login, register and reset screens.
 */
package com.galtator.pro.activities.updatepwd;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.register.RegisterActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.utils.InputValidator;
import com.galtator.pro.utils.NetworkUtils;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.pro.utils.UserInfoStore;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.base.ActivityTracker;

import unnamed.SetPasswordContract;
import unnamed.LoginModelImpl;
import unnamed.SetPasswordPresenter;

public class SettingPwdActivity extends BaseAct implements View.OnClickListener, SetPasswordContract.PasswordView {
    /**
     * Read from the launching intent's "email" extra. It is shown in the tips line, sent with the
     * password update and used again when a new code is requested.
     */
    private String userEmail;
    /**
     * True while the password field masks its text. onClick flips this flag, the field's input
     * type and the icon together, starting from masked.
     */
    private boolean pwdHidden = true;
    private LinearLayout actionBarLayout;
    private LinearLayout closeLayout;
    private LinearLayout settingPwdLayout;
    TextView tipsText;
    EditText codeEdit;
    TextView timeText;
    TextView noTipsText;
    ImageView clearCodeIcon;
    TextView regetCodeText;
    EditText pwdEdit;
    ImageView showPwdIcon;
    ImageView clearPwdIcon;
    TextView pwdTipsText;
    TextView okButton;
    /**
     * Holds the latest resend countdown. initView creates it, onCodeSent replaces it, and
     * onDestroy cancels it and clears the field.
     */
    CountDownTimer countDownTimer;


    @Override
    protected BaseModel createModel() {
        return createActivityPresenter();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtils.applyImmersiveFlags(getWindow(),true,false);
        }
    }

    protected SetPasswordContract.PasswordPresenter newPresenter() {
        return new SetPasswordPresenter();
    }

    protected SetPasswordContract.PasswordModel createActivityPresenter() {
        return new LoginModelImpl();
    }

    @Override
    protected void initView() {
        DisplayUtils.applyImmersiveFlags(SettingPwdActivity.this.getWindow(),true,false);

        closeLayout = findViewById(R.id.ll_close);
        closeLayout.setOnClickListener(this);

        actionBarLayout = findViewById(R.id.cl_action_bar);
        // The top margin is set to DisplayUtils.getNavigationBarHeight so the bar starts below
        // that inset. The cast requires the bar's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) actionBarLayout.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtils.getNavigationBarHeight(this),0,0);
        initSettingViews();
        // UpdatePwdActivity opens this screen right after its reset request succeeds, so the
        // resend link starts hidden behind a 60-second countdown. onTick shows whole seconds by
        // integer division, so 59999 ms shows 59. onFinish swaps the counter for the resend link.
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                timeText.setText(millisUntilFinished / 1000 + "");
            }

            public void onFinish() {
                regetCodeText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
            }
        }.start();
        timeText.setVisibility(View.VISIBLE);
        regetCodeText.setVisibility(View.GONE);

        settingPwdLayout = findViewById(R.id.ll_settingPwd);
    }

    private void initSettingViews() {
        tipsText = findViewById(R.id.tv_tips);
        codeEdit = findViewById(R.id.edit_code);
        timeText = findViewById(R.id.tv_time);
        clearCodeIcon = findViewById(R.id.iv_clear);
        regetCodeText = findViewById(R.id.tv_reget_code);
        noTipsText = findViewById(R.id.tv_notips);
        pwdEdit = findViewById(R.id.edit_pwd);
        showPwdIcon = findViewById(R.id.iv_showpwd);
        clearPwdIcon = findViewById(R.id.iv_clearpwd);
        pwdTipsText = findViewById(R.id.tv_pwdtips);
        okButton = findViewById(R.id.tv_ok);
        userEmail = getIntent().getStringExtra("email");
        tipsText.setText(getString(R.string.setting_pwd_1)+" "+userEmail);
        clearCodeIcon.setOnClickListener(this);
        regetCodeText.setOnClickListener(this);
        clearPwdIcon.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // This must come after setOnClickListener, because that call makes the view clickable
        // again. OK stays disabled until a watcher sees a 6-character code and a non-empty
        // password.
        okButton.setClickable(false);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    clearCodeIcon.setVisibility(View.GONE);
                } else {
                    clearCodeIcon.setVisibility(View.VISIBLE);
                }
                if (editable == null || TextUtils.isEmpty(editable.toString()) || pwdEdit == null || TextUtils.isEmpty(pwdEdit.getText().toString()) || editable.toString().trim().length() != 6) {
                    okButton.setClickable(false);
                    okButton.setBackgroundResource(R.drawable.btn_operator_normal);
                }else {
                    okButton.setClickable(true);
                    okButton.setBackgroundResource(R.mipmap.btn_select_bg);
                }

                noTipsText.setText("");
                pwdTipsText.setText("");
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    clearPwdIcon.setVisibility(View.GONE);
                    showPwdIcon.setVisibility(View.GONE);
                } else {
                    clearPwdIcon.setVisibility(View.VISIBLE);
                    showPwdIcon.setVisibility(View.VISIBLE);
                }

                if (editable == null || TextUtils.isEmpty(editable.toString()) || codeEdit == null || TextUtils.isEmpty(codeEdit.getText().toString()) || codeEdit.getText().toString().trim().length() != 6) {
                    okButton.setClickable(false);
                    okButton.setBackgroundResource(R.drawable.btn_operator_normal);
                }else {
                    okButton.setClickable(true);
                    okButton.setBackgroundResource(R.mipmap.btn_select_bg);
                }

                noTipsText.setText("");
                pwdTipsText.setText("");
            }
        });

        showPwdIcon.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_pwd;
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        noTipsText.setText(msg);
        okButton.setClickable(true);
        regetCodeText.setClickable(true);
    }

    @Override
    public void onCodeSent() {
        dismissLoading();
        ToastUtils.showToast(this, getString(R.string.setting_pwd_2));
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                timeText.setText(millisUntilFinished / 1000 + "");
            }

            public void onFinish() {
                regetCodeText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
            }
        }.start();
        timeText.setVisibility(View.VISIBLE);
        regetCodeText.setVisibility(View.GONE);
    }

    @Override
    public void onCodeError(String msg) {
        dismissLoading();
        okButton.setClickable(true);
    }

    @Override
    public void showTipMessage(String tipMessage) {
        // The only presenter callback that leaves the loading dialog as it is.
        noTipsText.setText(tipMessage);
        okButton.setClickable(true);
    }

    @Override
    public void onPasswordUpdated(UserBean userBean) {
        dismissLoading();
        UserInfoStore.saveUserInfo(this, userBean.getMobilePhone(), pwdEdit.getText().toString().trim());
        ConfigStore.getInstance().putString("password", pwdEdit.getText().toString().trim());
        // close the login, register and reset screens still on the stack
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            if (activity instanceof LoginActivity ||
                    activity instanceof RegisterActivity ||
                    activity instanceof UpdatePwdActivity) {
                activity.finish();
            }
        }

        finish();
    }

    @Override
    public void showErrorDialog(String msg) {
        dismissLoading();
        BaseDialog.create(settingPwdLayout).
                setTopLogoResource(R.mipmap.img_common_dialog_vm).
                setContent(msg).
                setPositiveButton(getString(R.string.login15), new BaseDialog.PositiveListener() {
                    @Override
                    public void onPositiveClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
        okButton.setClickable(true);
        regetCodeText.setClickable(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_clear) {
            codeEdit.setText("");
        } else if (id == R.id.iv_clearpwd) {
            pwdEdit.setText("");
        } else if (id == R.id.iv_showpwd) {
            // Each tap toggles the field. While masked, a tap switches to the visible-password
            // type with the secret_pwd icon; the next tap restores the masked type and the
            // show_pwd icon.
            if (!pwdHidden) {
                pwdHidden = true;
                showPwdIcon.setBackgroundResource(R.mipmap.show_pwd);
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                showPwdIcon.setBackgroundResource(R.mipmap.secret_pwd);
                pwdHidden = false;
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (id == R.id.ll_close) {
            finish();
        } else if (id == R.id.tv_ok) {
            // The checks run in order and stop at the first failure: network, fewer than 6 trimmed
            // characters (login10), equal to the password in the current user config
            // (setting_pwd_3), then InputValidator.isAlnumOrSymbol (login11). A password failure
            // is shown in pwdTipsText and leaves OK clickable.
            if (!NetworkUtils.isNetworkConnected(MyApp.getInstance2())) {
                ToastUtils.showToast(this, getString(R.string.network_error_hint));
                return;
            }
            String pwd = AccountHelper.get().getUserConf().getPassword();
            if (pwdEdit != null && pwdEdit.getText().toString().trim().length() < 6) {
                pwdTipsText.setText(getString(R.string.login10));
                return;
            }
            if (pwdEdit != null && pwdEdit.getText().toString().trim().equals(pwd)) {
                pwdTipsText.setText(getString(R.string.setting_pwd_3));
                return;
            }
            if (pwdEdit != null && !TextUtils.isEmpty(pwdEdit.getText().toString())) {
                if (!InputValidator.isAlnumOrSymbol(pwdEdit.getText().toString().trim())) {
                    pwdTipsText.setText(getString(R.string.login11));
                    return;
                }
            }
            // OK is disabled before the request so repeated taps send only once. The failure
            // callbacks and onResume re-enable it.
            okButton.setClickable(false);
            if (null == presenter) {
                return;
            }
            // 获取用户名和密码
            UserBean userBean = new UserBean();
            userBean.setUserEmail(userEmail);
            userBean.setPassword(pwdEdit.getText().toString().trim());
            userBean.setSmsVerCode(codeEdit.getText().toString().trim());
            // Besides the email, new password and code, the request carries the device brand,
            // model and OS release.
            userBean.setPhoneBrand(Build.BRAND);
            userBean.setPhoneModel(Build.MODEL);
            userBean.setSystemVersion(Build.VERSION.RELEASE);
            showPleaseWait();
            ((SetPasswordContract.PasswordPresenter) presenter).updatePassword(userBean);
        } else if (id == R.id.tv_reget_code) {
            if (!NetworkUtils.isNetworkConnected(MyApp.getInstance2())) {
                ToastUtils.showToast(this, getString(R.string.network_error_hint));
                return;
            }
            // The resend link stays disabled until showError, showErrorDialog, showPwdError,
            // showResetError or onResume re-enables it.
            regetCodeText.setClickable(false);
            if (null == presenter) {
                return;
            }
            showPleaseWait();
            ((SetPasswordContract.PasswordPresenter) presenter).sendCode(userEmail);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes OK's clickability with the same 6-character rule the watchers use, but leaves
        // the background as the watchers last set it. The resend link is always re-enabled here.
        okButton.setClickable(codeEdit.getText().toString().trim().length() == 6 && !TextUtils.isEmpty(pwdEdit.getText().toString()));
        regetCodeText.setClickable(true);
    }

    @Override
    public void onDestroy() {
        // cancel stops further ticks. onFinish is then called directly, so it runs once more and
        // leaves the resend link visible and the counter hidden.
        super.onDestroy();
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    @Override
    public void showPwdError(String msg) {
        dismissLoading();
        noTipsText.setText(msg);
        okButton.setClickable(true);
        regetCodeText.setClickable(true);
    }

    @Override
    public void showResetError(String msg) {
        dismissLoading();
        okButton.setClickable(true);
        regetCodeText.setClickable(true);
        pwdTipsText.setText(msg);
    }

    /**
     * Loading dialog with the please_later text. Every presenter callback except showTipMessage
     * hides it again.
     */
    private void showPleaseWait() {
        showLoading(getString(R.string.please_later));
    }

    private void dismissLoading() {
        hideLoading();
    }

}
