/*
 * Second step of binding or changing a phone number: the user enters the SMS code sent to the
 * phone passed in the intent. A 60-second countdown runs on entry and after each resend, and the
 * resend link appears only when it ends. Typing a six-character code submits it at once through
 * the presenter's bindPhone. Error callbacks show the message and make the button clickable again.
 * Success stores the returned user and finishes with RESULT_OK, so the calling screen can close
 * too.
 */
package com.galtator.pro.modules.bindphone;

import android.content.Intent;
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

import androidx.annotation.Nullable;

import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.pro.utils.NetworkUtils;
import com.galtator.pro.utils.UserInfoStore;
import com.galtator.utillibrary.Logger;

import unnamed.BindPhoneConfirmContract;
import unnamed.BindPhoneConfirmModelImpl;
import unnamed.BindPhoneConfirmPresenterImpl;

/**
 * @desc : 确认验证码界面
 */
public class BindPhoneConfirmActivity extends BaseAct implements View.OnClickListener, BindPhoneConfirmContract.ConfirmView {

    private LinearLayout closeLayout;
    private LinearLayout actionBar;
    TextView tipsText;
    EditText codeEdit;
    TextView timeText;
    ImageView clearButton;
    TextView regetCodeText;
    TextView noTipsText;
    EditText pwdEdit;
    TextView pwdTipsText;
    TextView okButton;

    private String phone;
    /**
     * Current countdown; replaced on each resend and cancelled in onDestroy so no tick reaches the
     * views after the screen is gone.
     */
    CountDownTimer countDownTimer;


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
        // Reapplied each time the window regains focus, not only once in initView.
        if (hasFocus) DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
    }

    @Override
    protected BaseModel createModel() {
        return newModel();
    }


    protected BindPhoneConfirmContract.ConfirmPresenter newPresenter() {
        return new BindPhoneConfirmPresenterImpl();
    }

    protected BindPhoneConfirmContract.ConfirmModel newModel() {
        return new BindPhoneConfirmModelImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindphone_confirm_code;
    }

    @Override
    protected void initView() {
        phone = getIntent().getStringExtra("intent.key.phone");
        // Without a phone there is nothing to verify, so the screen finishes before any view is
        // set up.
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }

        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        closeLayout.setOnClickListener(this);
        actionBar = (LinearLayout) findViewById(R.id.cl_action_bar);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) actionBar.getLayoutParams();
        lp.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);
        initViews();

        tipsText.setText(getString(R.string.input_code_1) + phone);
        // Ticks every second for 60 seconds; each tick shows whole seconds left, e.g. 59500 ms
        // remaining displays 59.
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
        tipsText = (TextView) findViewById(R.id.tv_tips);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        timeText = (TextView) findViewById(R.id.tv_time);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        regetCodeText = (TextView) findViewById(R.id.tv_reget_code);
        noTipsText = (TextView) findViewById(R.id.tv_notips);
        pwdEdit = (EditText) findViewById(R.id.edit_pwd);
        pwdTipsText = (TextView) findViewById(R.id.tv_pwdtips);
        okButton = (TextView) findViewById(R.id.tv_ok);

        // action.type 1 labels the button as binding; every other value, including a missing
        // extra, labels it as changing.
        if (getIntent().getIntExtra("action.type", 0) == 1) {
            okButton.setText(R.string.bind_phone);
        } else {
            okButton.setText(R.string.change_phone);
        }
        okButton.setOnClickListener(this);

        clearButton.setOnClickListener(this);
        regetCodeText.setOnClickListener(this);
        // Disabled until the code has six characters.
        okButton.setEnabled(false);

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length check uses trimmed text, so six characters enable the button and
                // submit immediately without a tap, while 5 or 7 characters disable it again.
                if (editable != null && !TextUtils.isEmpty(editable.toString()) && editable.toString().trim().length() == 6) {
                    okButton.setEnabled(true);
                    okButton.setClickable(true);
                    clearButton.setVisibility(View.VISIBLE);
                    okButton.setBackgroundResource(R.mipmap.btn_select_bg);
                    submit();
                } else {
                    okButton.setEnabled(false);
                    okButton.setClickable(false);
                    noTipsText.setText("");
                    clearButton.setVisibility(View.GONE);
                    okButton.setBackgroundResource(R.drawable.btn_operator_normal);
                }
                // Clears any earlier error on every edit, in both branches.
                noTipsText.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close:
                finish();

                break;
            case R.id.tv_ok:

                submit();

                break;
            case R.id.tv_reget_code:

                // The resend request is only sent when a network is available; otherwise a toast
                // explains it and no loading dialog appears.
                if(!NetworkUtils.isNetworkConnected(MyApp.getApp())){
                    ToastUtils.showToast(this, getString(R.string.network_error_hint));
                    return;
                }

                if (presenter != null) {
                    showLoading();
                    ((BindPhoneConfirmContract.ConfirmPresenter) presenter).sendCode(phone);
                }
                break;
            case R.id.iv_clear:
                codeEdit.setText("");
                break;
            default:
                break;
        }
    }

    private void submit() {
        // With no presenter, submit does nothing and the button stays as it was.
        if (presenter != null) {
            if(!NetworkUtils.isNetworkConnected(MyApp.getApp())){
                ToastUtils.showToast(this, getString(R.string.network_error_hint));
                return;
            }

            // Made unclickable while the request runs to block a second submit; onVerifyError and
            // onRequestError make it clickable again, and success finishes the screen.
            okButton.setClickable(false);
            showLoading();
            ((BindPhoneConfirmContract.ConfirmPresenter) presenter).bindPhone(phone, codeEdit.getText().toString());
        }
    }

    /**
     * Both loading helpers wrap the base dialog methods with a fixed message.
     */
    private void showLoading() {

        showLoading("请稍后...");
    }

    private void dismissLoading() {
        hideLoading();
    }

    @Override
    public void onCodeSent() {
        dismissLoading();
        ToastUtils.showToast(this,getString(R.string.input_code_2));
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
        }.start();
        regetCodeText.setVisibility(View.GONE);
        timeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVerifyError(String msg) {
        dismissLoading();
        noTipsText.setText(msg);
        okButton.setClickable(true);
    }

    @Override
    public void onRequestError(String msg) {
        dismissLoading();
        noTipsText.setText(msg);
        okButton.setClickable(true);
    }

    @Override
    public void onBindSuccess(UserBean userBean) {
        dismissLoading();
        Logger.debug("bindMobilePhoneSuccess:" + userBean);
        // Stores the returned user as the account config, and its phone and password in
        // UserInfoStore, before RESULT_OK is reported.
        AccountHelper.get().saveUserConf(userBean);
        UserInfoStore.saveUserInfo(this,userBean.getMobilePhone(),userBean.getPassword());
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity returning RESULT_OK triggers a toast of the stored user config; the
        // request code is not checked.
        if (resultCode == RESULT_OK) {
            ToastUtils.showToast(BindPhoneConfirmActivity.this,AccountHelper.get().getUserConf().toString());
        }
    }
}
