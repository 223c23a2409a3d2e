/*
 * Collects the verification code for the account carried in the "user" extra and sends it to the
 * presenter for checking. On success it returns RESULT_OK to its caller and finishes. initView
 * reads the extra, shows the address and starts a 60‑second countdown; the resend link stays
 * hidden until that countdown ends. The text watcher submits as soon as six non‑blank characters
 * are typed, and the ok button sends the same request by hand. Every presenter callback first
 * hides the loading indicator, then re‑enables the ok button, restarts the countdown, or finishes.
 */
package com.galtator.pro.activities.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.pro.MyApp;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.pro.utils.NetworkUtils;
import com.galtator.pro.utils.UserInfoStore;
import com.galtator.utillibrary.LogUtils;

import unnamed.AccountContract;
import unnamed.AccountModel;
import unnamed.RegistrationPresenter;

public class InputCodeActivity extends BaseAct implements View.OnClickListener, AccountContract.LoginView {
    private LinearLayout closeLayout;
    TextView emailAddressText;
    EditText codeEdit;
    ImageView clearImage;
    TextView regetCodeText, timeText;
    TextView noTipsText;
    EditText pwdEdit;
    TextView pwdTipsText;
    TextView okButton;
    private LinearLayout actionBarLayout;
    /**
     * Read from the "user" extra in initView. submitCode fills it with device details before
     * verification, and the resend path only runs while it is non-null.
     */
    private UserBean user;
    /**
     * Holds whichever countdown is running. onSendCodeSuccess replaces it, and onDestroy cancels
     * and clears it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected BaseModel createModel() {
        // Returns the AccountModel built by createView.
        return createView();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns the RegistrationPresenter built by newPresenter. onClick and submitCode cast it to
        // AccountContract.LoginPresenterBase.
        return newPresenter();
    }


    public static void launch(Activity context, UserBean bean) {
        // Request code 102 is what RegisterActivity.onActivityResult matches to close itself when
        // this screen reports RESULT_OK. The bean goes in as a Serializable extra under "user".
        context.startActivityForResult(new Intent(context, InputCodeActivity.class).putExtra("user", bean), 102);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
    }

    protected AccountContract.LoginPresenterBase newPresenter() {
        return new RegistrationPresenter();
    }


    protected AccountContract.Model createView() {
        return new AccountModel();
    }


    @Override
    protected void initView() {
        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        closeLayout = findViewById(R.id.ll_close);
        closeLayout.setOnClickListener(this);
        actionBarLayout = findViewById(R.id.cl_action_bar);
        LinearLayout.LayoutParams nav_params = (LinearLayout.LayoutParams) actionBarLayout.getLayoutParams();
        // Sets a top margin on the action bar equal to the height
        // DisplayUtils.getNavigationBarHeight returns, so the bar sits below that inset while the
        // window is immersive.
        nav_params.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        // Must run before the lines below, which use emailAddressText, timeText and regetCodeText.
        initViews();
        user = (UserBean) getIntent().getSerializableExtra("user");
        if (user != null) {
            emailAddressText.setText(getString(R.string.input_code_1) + " " + user.getUserEmail());
        }

        // Runs 60000 ms in 1000 ms ticks. onTick shows whole seconds by integer division, so 59500
        // ms shows "59". onFinish swaps the number for the resend link.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(millisUntilFinished / 1000 + "");

            }

            @Override
            public void onFinish() {
                regetCodeText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
        timeText.setVisibility(View.VISIBLE);
        regetCodeText.setVisibility(View.GONE);
    }

    private void initViews() {
        emailAddressText = findViewById(R.id.tv_email_address);
        codeEdit = findViewById(R.id.edit_code);
        timeText = findViewById(R.id.tv_time);
        clearImage = findViewById(R.id.iv_clear);
        regetCodeText = findViewById(R.id.tv_reget_code);
        noTipsText = findViewById(R.id.tv_notips);
        pwdEdit = findViewById(R.id.edit_pwd);
        pwdTipsText = findViewById(R.id.tv_pwdtips);
        okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        regetCodeText.setOnClickListener(this);
        // Stays disabled until the watcher sees a six-character code.
        okButton.setEnabled(false);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submits only when the trimmed text is exactly 6 characters. "123456" submits at
                // once, while " 12345 " trims to 5 characters and disables the button again.
                if (s != null && !TextUtils.isEmpty(s.toString()) && s.toString().trim().length() == 6) {
                    okButton.setEnabled(true);
                    okButton.setClickable(true);
                    clearImage.setVisibility(View.VISIBLE);
                    okButton.setBackgroundResource(R.mipmap.btn_select_bg);
                    submitCode(s.toString());
                } else {
                    okButton.setEnabled(false);
                    okButton.setClickable(false);
                    noTipsText.setText("");
                    clearImage.setVisibility(View.GONE);
                    okButton.setBackgroundResource(R.drawable.btn_operator_normal);
                }
                // Runs on every edit, so an earlier error message disappears once the user changes
                // the code.
                noTipsText.setText("");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_code;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close:
                finish();
                break;
            case R.id.iv_clear:
                // Clearing the field fires the watcher's else branch, which disables ok and hides
                // this icon.
                codeEdit.setText("");
                break;

            case R.id.tv_reget_code:
                // Checked before showLoading, so an offline tap only shows a toast and leaves the
                // loading indicator off.
                if (!NetworkUtils.isNetworkConnected(MyApp.getInstance2())) {
                    ToastUtils.showToast(this, getString(R.string.network_error_hint));
                    return;
                }
                if (null != presenter && user != null) {
                    showLoading();
                    ((AccountContract.LoginPresenterBase) presenter).requestCode(user.getUserEmail());
                }
                break;
            case R.id.tv_ok:
                submitCode(codeEdit.getText().toString());
                break;
        }
    }

    private void submitCode(String code) {
        if (null != presenter) {
            // Device brand, model and OS release are set on the shared user bean before the
            // network check. They therefore stay set even when the call stops offline.
            user.setPhoneBrand(Build.BRAND);
            user.setPhoneModel(Build.MODEL);
            user.setSystemVersion(Build.VERSION.RELEASE);
            user.setSmsVerCode(codeEdit.getText().toString());
            if (!NetworkUtils.isNetworkConnected(MyApp.getInstance2())) {
                ToastUtils.showToast(this, getString(R.string.network_error_hint));
                return;

            }
            // Blocks repeated submissions until onVerifyError or onSendCodeError makes the button
            // clickable again.
            okButton.setClickable(false);
            showLoading();
            ((AccountContract.LoginPresenterBase) presenter).verifyCode(user, code);
        }
    }

    @Override
    public void onSendCodeError(String message) {
        hideLoading2();
        noTipsText.setText(message);
        okButton.setClickable(true);
    }

    @Override
    public void onSendCodeSuccess() {
        hideLoading2();
        ToastUtils.showToast(this, getString(R.string.input_code_2));
        // Starts a fresh 60‑second countdown after a resend. The resend link only becomes visible
        // in onFinish, so the previous countdown has already ended here.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(millisUntilFinished / 1000 + "");

            }

            @Override
            public void onFinish() {
                regetCodeText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
        regetCodeText.setVisibility(View.GONE);
        timeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVerifyError(String message) {
        hideLoading2();
        noTipsText.setText(message);
        okButton.setClickable(true);
    }

    @Override
    public void onVerifySuccess(UserBean userBean) {
        hideLoading2();
        // Stores the mobile phone and password from the user field, not from the userBean
        // argument.
        UserInfoStore.saveUserInfo(InputCodeActivity.this, user.getMobilePhone(), user.getPassword());
        LogUtils.error("userlog", "发送让之前的activity关闭");
        LogUtils.error("userlog", "发送RefreshMainEvent");
        LogUtils.error("userlog", "启动MainActivity。。");
        // RESULT_OK is what lets RegisterActivity, which launched this screen with 102, finish as
        // well.
        setResult(RESULT_OK);
        finish();
        LogUtils.error("userlog", "finish  inputcodeActivity。。");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onTick stops touching views after destruction. onFinish then
        // runs once directly to reset the timer and resend views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    private void showLoading() {
        // Shows the base class loading indicator with the please_later text. Each presenter
        // callback hides it again.
        showLoading(getString(R.string.please_later));
    }

    private void hideLoading2() {
        hideLoading();
    }
}
