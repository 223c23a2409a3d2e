/*
 * Registration form that takes an email and a password, checks them locally, and asks the
 * presenter to send a verification code to that email. Both text watchers recompute whether Next
 * is clickable from the two fields together. The Next click then checks password length, character
 * set and the hasRegistered flag before calling requestCode. When onCodeRequested fires, the
 * trimmed email and password go to InputCodeActivity in a UserBean. If that screen returns
 * RESULT_OK under request code 102, this activity passes RESULT_OK back to its own caller, which
 * launched it with 101.
 */
package com.galtator.pro.activities.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.pro.MyApp;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.ui.protocol.WebViewActivity;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.pro.utils.NetworkUtils;
import com.galtator.pro.utils.InputValidator;
import com.galtator.utillibrary.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.EmailContract;
import unnamed.EmailCodePresenter;
import unnamed.EmailCodeModelImpl;

public class RegisterActivity extends BaseAct implements View.OnClickListener, EmailContract.EmailView {
    private LinearLayout closeLayout;
    EditText emailEdit;
    ImageView clearImage, downImage;
    TextView noTipsText;
    EditText pwdEdit;
    ImageView showPwdImage;
    ImageView clearPwdImage;
    TextView pwdTipsText;
    private TextView nextText;
    private TextView termsText, privacyPolicyText;
    /**
     * Starts true. In the iv_showpwd handler, true goes with the show_pwd icon and the
     * TYPE_TEXT_VARIATION_PASSWORD input type, and false with secret_pwd and the visible-password
     * variation.
     */
    private boolean pwdVisible = true;
    private LinearLayout actionBarLayout;
    /**
     * Set by onEmailRegistered so further Next clicks return early. It is reset by editing the
     * email or by the other presenter callbacks.
     */
    private boolean hasRegistered = false;

    @Override
    protected BaseModel createModel() {
        // Returns the EmailCodeModelImpl built by createView.
        return createView();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns the EmailCodePresenter built by newPresenter. The Next handler casts it to
        // EmailContract.EmailPresenterBase.
        return newPresenter();
    }


    public static void launch(Activity context) {
        // The 101 request code identifies this screen to the caller, which gets RESULT_OK from
        // onActivityResult once the code screen succeeds.
        context.startActivityForResult(new Intent(context, RegisterActivity.class), 101);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus.
        if (hasFocus) DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
    }

    protected EmailContract.EmailPresenterBase newPresenter() {
        return new EmailCodePresenter();
    }


    protected EmailContract.EmailModel createView() {
        return new EmailCodeModelImpl();
    }


    @Override
    protected void initView() {
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        closeLayout = findViewById(R.id.ll_close);
        closeLayout.setOnClickListener(this);
        actionBarLayout = findViewById(R.id.cl_action_bar);
        LinearLayout.LayoutParams nav_params = (LinearLayout.LayoutParams) actionBarLayout.getLayoutParams();
        // Moves the action bar down by the height DisplayUtils.getNavigationBarHeight returns.
        nav_params.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        initViews();
    }

    private void initViews() {
        closeLayout = findViewById(R.id.ll_close);
        closeLayout.setOnClickListener(this);
        emailEdit = findViewById(R.id.edit_email);
        clearImage = findViewById(R.id.iv_clear);
        downImage = findViewById(R.id.iv_down);
        noTipsText = findViewById(R.id.tv_notips);
        pwdEdit = findViewById(R.id.edit_pwd);
        showPwdImage = findViewById(R.id.iv_showpwd);
        clearPwdImage = findViewById(R.id.iv_clearpwd);
        pwdTipsText = findViewById(R.id.tv_pwdtips);
        nextText = findViewById(R.id.tv_next);
        termsText = findViewById(R.id.tv_terms_of_service);
        privacyPolicyText = findViewById(R.id.tv_login_reigster_privacy_policy);
        clearImage.setOnClickListener(this);
        showPwdImage.setOnClickListener(this);
        clearPwdImage.setOnClickListener(this);
        nextText.setOnClickListener(this);
        termsText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        // Stays unclickable until both watchers find a non-empty password and a valid email.
        nextText.setClickable(false);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the email field has text.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
                if (s != null && !TextUtils.isEmpty(s.toString())
                        && pwdEdit != null && !TextUtils.isEmpty(pwdEdit.getText().toString())) {
                    if (isValidEmail(s.toString())) {
                        nextText.setClickable(true);
                        nextText.setBackgroundResource(R.mipmap.btn_select_bg);
                    } else {
                        nextText.setClickable(false);
                        nextText.setBackgroundResource(R.drawable.btn_operator_normal);
                    }
                } else {
                    nextText.setClickable(false);
                    nextText.setBackgroundResource(R.drawable.btn_operator_normal);
                }
                // Any edit to the email lifts the already-registered block, so a different address
                // can be submitted.
                if (hasRegistered) {
                    hasRegistered = false;
                }
                noTipsText.setText("");
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    clearPwdImage.setVisibility(View.VISIBLE);
                    showPwdImage.setVisibility(View.VISIBLE);
                } else {
                    clearPwdImage.setVisibility(View.GONE);
                    showPwdImage.setVisibility(View.GONE);
                }
                // Mirrors the email watcher's rule, re-reading the email field so the two stay
                // consistent whichever field changes last.
                if (s != null && !TextUtils.isEmpty(s.toString()) && emailEdit != null && !TextUtils.isEmpty(emailEdit.getText().toString())) {
                    if (isValidEmail(emailEdit.getText().toString())) {
                        nextText.setClickable(true);
                        nextText.setBackgroundResource(R.mipmap.btn_select_bg);
                    } else {
                        nextText.setClickable(false);
                        nextText.setBackgroundResource(R.drawable.btn_operator_normal);
                    }
                } else {
                    nextText.setClickable(false);
                    nextText.setBackgroundResource(R.drawable.btn_operator_normal);
                }
                // Clears the length or character-set message as soon as the password changes.
                pwdTipsText.setText("");
            }
        });
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when focus leaves the field. An empty field clears the
                // message instead of showing register_1.
                if (!hasFocus) {
                    if (emailEdit != null && !TextUtils.isEmpty(emailEdit.getText().toString())) {
                        if (!isValidEmail(emailEdit.getText().toString())) {
                            noTipsText.setText(getString(R.string.register_1));
                        } else {
                            noTipsText.setText("");
                        }
                    } else {
                        noTipsText.setText("");
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close:
                finish();
                break;
            case R.id.iv_clear:
                emailEdit.setText("");
                break;
            case R.id.iv_clearpwd:
                pwdEdit.setText("");
                break;
            case R.id.iv_showpwd:
                // Toggles between the masked and visible password input types and swaps the icon
                // to match.
                if (!pwdVisible) {
                    pwdVisible = true;
                    showPwdImage.setBackgroundResource(R.mipmap.show_pwd);
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    showPwdImage.setBackgroundResource(R.mipmap.secret_pwd);
                    pwdVisible = false;
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tv_terms_of_service:
                // Opens WebViewActivity with a title and a page address in the "title" and "url"
                // extras. The privacy policy case below works the same way.
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("title", getResources().getString(R.string.splash_3))
                        .putExtra("url", "http://www.appvendor-cn.example/news/202006031545.htm"));
                break;
            case R.id.tv_login_reigster_privacy_policy:
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("title", getResources().getString(R.string.splash_4))
                        .putExtra("url", "https://www.appvendor.example/privacy-policy.htm"));
                break;
            case R.id.tv_next:
                LogUtils.error("registerlog", "hasRegister=" + hasRegistered);
                // Stops here while the presenter's last answer said the email is already
                // registered.
                if (hasRegistered) {
                    return;
                }

                // Shows register_2 when a non-empty trimmed password is shorter than 6 characters
                // or longer than 20. For example "abc" (3 characters) stops here, and "abcdef" (6
                // characters) passes.
                if (pwdEdit != null && !TextUtils.isEmpty(pwdEdit.getText().toString()) && pwdEdit.getText().toString().trim().length() < 6 ||
                        pwdEdit.getText().toString().trim().length() > 20) {
                    pwdTipsText.setText(getString(R.string.register_2));
                    return;
                }

                // Shows register_3 when the trimmed password fails InputValidator.isAlnumOrSymbol.
                if (pwdEdit != null && !TextUtils.isEmpty(pwdEdit.getText().toString()) && !InputValidator.isAlnumOrSymbol(pwdEdit.getText().toString().trim())) {
                    pwdTipsText.setText(getString(R.string.register_3));
                    return;
                }

                if (null != presenter) {
                    if (!NetworkUtils.isNetworkConnected(MyApp.getInstance2())) {
                        ToastUtils.showToast(this, getString(R.string.network_error_hint));
                        return;
                    }
                    // Next stays unclickable while the request is in flight. Every callback except
                    // onCodeRequested re-enables it, and onResume covers the return from the code
                    // screen.
                    nextText.setClickable(false);
                    showLoading();
                    ((EmailContract.EmailPresenterBase) presenter).requestCode(emailEdit.getText().toString().trim());
                    LogUtils.debug("devlog", "Email address ---" + emailEdit.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onEmailRegistered(String message) {
        hideLoading3();
        // The message goes under the email field, and the flag blocks resubmitting the same
        // address until the email changes.
        hasRegistered = true;
        noTipsText.setText(message);
        nextText.setClickable(true);
    }

    @Override
    public void onRegisterError(String msg) {
        hideLoading3();
        hasRegistered = false;
        // Shown under the password field rather than as a toast, unlike onRequestFailed.
        pwdTipsText.setText(msg);
        nextText.setClickable(true);
    }

    @Override
    public void onCodeRequested() {
        hideLoading3();
        hasRegistered = false;
        // Only the trimmed password and email are set here. InputCodeActivity adds the device
        // fields and the code before verification.
        UserBean userBean = new UserBean();
        userBean.setPassword(pwdEdit.getText().toString().trim());
        userBean.setUserEmail(emailEdit.getText().toString().trim());
        InputCodeActivity.launch(this, userBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from InputCodeActivity, which is what
        // re-enables Next after onCodeRequested when both fields pass the watchers' rule.
        nextText.setClickable(!TextUtils.isEmpty(pwdEdit.getText().toString())
                && isValidEmail(emailEdit.getText().toString()));
    }

    @Override
    public void onRequestFailed(String msg) {
        hideLoading3();
        // Shows the failure as a toast and makes Next usable again for a retry.
        ToastUtils.showToast(this, msg);
        nextText.setClickable(true);
    }

    private void showLoading() {
        showLoading(getString(R.string.please_later));
    }

    private void hideLoading3() {
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Close registration once the code screen reports success
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * A null email is rejected outright.
     */
    private boolean isValidEmail(String email) {
        if (email == null) return false;
        Pattern p = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher matcher = p.matcher(email);
        return matcher.matches();
    }
}
