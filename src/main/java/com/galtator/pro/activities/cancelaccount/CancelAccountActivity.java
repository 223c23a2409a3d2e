/*
 * Runs an account cancellation screen that is confirmed by an SMS code. On creation the views are
 * bound, the stored phone number is shown and a code is requested at once. A successful send
 * starts a 60-second countdown and unlocks the input, and the resend link returns when the
 * countdown ends. Typing exactly six characters enables the confirm button, whose click posts the
 * phone, the type and the typed code as JSON encrypted with a timestamp. On success the screen
 * finishes after 50 ms: it sets RESULT_OK when getWeChatOpenId() is empty, and otherwise first
 * re-saves the user config with an empty phone number.
 */
package com.galtator.pro.activities.cancelaccount;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtator.commonuilibrary.LoadingOverlay;
import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseActForUmeng;
import com.galtator.mvplibrary.ObserverAdapters;
import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.constant.Constant;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

/**
 * 注销账号页面
 */
public class CancelAccountActivity extends BaseActForUmeng {
    private EditText codeInput;
    private TextView headerText;
    private TextView phoneNumberText;
    private TextView regetCodeText;
    private TextView countdownText;
    private TextView errorText;
    private ImageView clearIcon;
    private Button cancelAccountButton;
    private ConstraintLayout centerLayout;
    private LinearLayout actionBar;
    private LinearLayout closeLayout;
    private TextView titleText;
    /**
     * Created in bindViews on the decor view; it is shown before each request and dismissed in
     * every success and error callback of both requests.
     */
    LoadingOverlay loadingDialog;
    /**
     * Built in bindViews, started on each successful send and cancelled in onDestroy.
     */
    CountDownTimer countDownTimer;
    /**
     * Set on a successful cancel from the stored open id, and decides which of the two finish
     * paths runs.
     */
    private Boolean hasWeChatBound = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        DisplayUtils.applyImmersiveFlags(getWindow(), true, true);

        View topLayout = findViewById(R.id.layout_top);
        // Pushes the close area down by the height DisplayUtils.getNavigationBarHeight reports;
        // the cast assumes that view's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.findViewById(R.id.ll_close).getLayoutParams();
        layoutParams.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);

        // bindViews must run first, because setupListeners reads the phone text and sendSmsCode at
        // once uses the loading overlay and the countdown timer that bindViews creates.
        bindViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep touching
        // this screen's views after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void setupListeners() {
        // Request body for sending the code; it runs after bindViews, so the phone is the one
        // shown from the stored user config.
        Map<String, String> map = new HashMap<>();
        map.put("mobilePhone", phoneNumberText.getText().toString());
        map.put("smsType", "4");
        // Starts with the phone and type the code was sent for; cancelAccount adds the typed code
        // on each confirm, and a later confirm overwrites that code.
        HashMap<String, String> confirmCancelBody = new HashMap<>(map);

//        发送验证码
        sendSmsCode(map);

//        设置页面标题
        titleText.setText(getResources().getString(R.string.cancel_account_title));

        // Stays disabled until a send succeeds, so no code can be typed before one has been
        // requested.
        codeInput.setEnabled(false);

        // Resends reuse the original map, which never gains smsVerCode, because cancelAccount
        // writes only to the copy.
        regetCodeText.setOnClickListener(new SendSmsClickListener(this, map));
        clearIcon.setOnClickListener(new ClearClickListener(this));
        closeLayout.setOnClickListener(new CloseClickListener(this));

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters enables confirm. Any other length, e.g. five after one
                // digit is deleted, disables it and also clears the error text and the clear icon
                // shown after a wrong code.
                if (s.toString().length() == 6) {
                    setButtonEnabled(cancelAccountButton, true);
                } else {
                    errorText.setText("");
                    clearIcon.setVisibility(View.GONE);
                    setButtonEnabled(cancelAccountButton, false);
                }
            }
        });

        cancelAccountButton.setOnClickListener(new ConfirmCancelClickListener(this, confirmCancelBody));
    }

    final void onSendSmsClick(Map<String, String> map, View v) {
        sendSmsCode(map);
    }

    /**
     * Emptying the text also fires afterTextChanged, which disables confirm and clears the error
     * text.
     */
    final void onClearClick(View view) {
        codeInput.setText("");
        view.setVisibility(View.GONE);
    }

    void onCloseClick(View view) {
        onBackPressed();
    }

    final void onConfirmClick(Map<String, String> map, View v) {
        cancelAccount(map);
    }

    /**
     * The body is serialized to JSON and passed through DesCrypto.encryptWithTimestamp before
     * posting; the overlay stays up until one of the two callbacks dismisses it.
     */
    void sendSmsCode(Map<String, String> map) {
        loadingDialog.setMessage(getResources().getString(R.string.cancel_account_dialog_sendSMS)).show();
        ApiClient.getInstance().post(new ObserverAdapters.EmptyObserver<ApiResult<Void>>() {
            @Override
            public void onSuccess(ApiResult<Void> i) {
                Toast.makeText(CancelAccountActivity.this, getResources().getString(R.string.input_code_2), Toast.LENGTH_SHORT).show();
                // The timer restarts from the full 60 s on every success; the input unlocks, and
                // the resend link is swapped for the countdown until onFinish swaps them back.
                countDownTimer.start();
                codeInput.setEnabled(true);
                regetCodeText.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(ApiResult<Void> i) {
                // A result code of -2 shows the fixed network-error string resource; any other
                // code shows the server's message.
                if (i.getCode() == -2) {
                    Toast.makeText(CancelAccountActivity.this, getResources().getString(R.string.cancel_account_toast_network_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CancelAccountActivity.this, i.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // The resend link comes back so the user can try again; the countdown is not
                // started on this path.
                regetCodeText.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }
        }, ApiClient.apiService.sendSmsCode(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }

    void cancelAccount(Map<String, String> map) {
        loadingDialog.setMessage(getResources().getString(R.string.cancel_account_dialog_msg)).show();
        // Writes the current input into the shared confirm map, replacing any code left from an
        // earlier attempt.
        map.put("smsVerCode", codeInput.getText().toString());
        ApiClient.getInstance().post(new ObserverAdapters.EmptyObserver<ApiResult<Void>>() {
            @Override
            public void onSuccess(ApiResult<Void> i) {
                // isEmpty is called on the stored open id, so the user config must hold a non-null
                // value at this point.
                hasWeChatBound = !AccountHelper.get().getUserConf().getWeChatOpenId().isEmpty();
                Toast.makeText(CancelAccountActivity.this, getResources().getString(R.string.cancel_account_toast_success), Toast.LENGTH_SHORT).show();
//                    如果没有微信绑定，则直接注销；反之则只去除电话
                if (!hasWeChatBound) {
                    // The finish is posted 50 ms later on the main handler, so the dismiss below
                    // runs first; only this path sets RESULT_OK for the caller.
                    MyApp.getApp().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 50);
                } else {
                    // With an open id present, the stored user is removed and then saved back with
                    // an empty phone, and the screen finishes without setting a result.
                    final UserBean userBean = AccountHelper.get().getUserConf();
                    userBean.setMobilePhone("");
                    AccountHelper.get().removeUserConf();
                    AccountHelper.get().saveUserConf(userBean);
                    MyApp.getApp().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 50);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(ApiResult<Void> i) {
                // A failed code check shows the server message and the clear icon, so the typed
                // code can be wiped in one tap; the screen stays open for another try.
                if (i.getCode() == Constant.LOGIN_CHECK_VERCODE_IS_FAIL) {
                    errorText.setText(i.getMsg());
                    clearIcon.setVisibility(View.VISIBLE);
                } else if (i.getCode() == -2) {
                    errorText.setText(R.string.cancel_account_toast_network_error);
                } else {
                    errorText.setText(i.getMsg());
                }
                loadingDialog.dismiss();
            }
        }, ApiClient.apiService.destroyMobilePhone(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }

    private void bindViews() {
        final View rootView = getWindow().getDecorView();
        loadingDialog = LoadingOverlay.attachToView(rootView);
        titleText = findViewById(R.id.tv_title);
        closeLayout = findViewById(R.id.ll_close);
        actionBar = findViewById(R.id.cl_action_bar);
        headerText = findViewById(R.id.tv_1);
        phoneNumberText = findViewById(R.id.tv_telphone_number);
        codeInput = findViewById(R.id.et_msgCode);
        countdownText = findViewById(R.id.tv_time);
        clearIcon = findViewById(R.id.iv_clear);
        regetCodeText = findViewById(R.id.tv_reget_code);
        errorText = findViewById(R.id.tv_error_msg);
        cancelAccountButton = findViewById(R.id.btn_cancel_account);
        centerLayout = findViewById(R.id.layout_center);

        // Ticks once a second for 60 s; onTick shows whole seconds left by integer division, e.g.
        // 45800 ms shows 45.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                countdownText.setVisibility(View.GONE);
                regetCodeText.setVisibility(View.VISIBLE);
            }
        };
        // The phone shown here is what setupListeners later copies into both request bodies.
        phoneNumberText.setText(AccountHelper.get().getUserConf().getMobilePhone());
        // Confirm starts disabled and stays so until six characters are typed.
        setButtonEnabled(cancelAccountButton, false);
    }

    //    设置button可点击或者不可点击状态
    private void setButtonEnabled(Button mButton, Boolean isEnabled) {
        // The enabled state and the background drawable change together, so the button looks
        // clickable only when it is.
        mButton.setEnabled(isEnabled);
        if (isEnabled) {
            mButton.setBackground(getDrawable(R.drawable.btn_cancel_account_canclick));
        } else {
            mButton.setBackground(getDrawable(R.drawable.btn_cancel_account_cantclick));
        }
    }
}
