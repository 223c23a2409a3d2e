/*
 * First step of binding or changing a phone number: the user types an 11-character number, the
 * presenter's checkPhone validates it, and navigateToConfirm opens BindPhoneConfirmActivity with
 * the number and the action type. action.type 1 or 3 labels the button as binding, and 3 also
 * shows a forum notice. When the confirm screen finishes with RESULT_OK this screen does the same,
 * so both close together and the caller receives RESULT_OK.
 */
package com.galtator.pro.modules.bindphone;

import android.content.Intent;
import android.os.Bundle;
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
import com.galtator.pro.utils.ToastUtils;
import com.galtator.pro.utils.NetworkUtils;

import unnamed.BindPhoneInputContract;
import unnamed.BindPhoneInputModelImpl;
import unnamed.SmsPresenter;

/**
 * @desc : 验证手机号界面
 */
public class BindPhoneInputActivity extends BaseAct implements View.OnClickListener, BindPhoneInputContract.InputView {

    private LinearLayout closeLayout;
    private ImageView clearButton;
    private TextView goButton;
    private TextView tipsText;
    private EditText phoneEdit;
    private LinearLayout actionBar;


    /**
     * Read from the intent extra, 0 when absent; it chooses the labels here and is forwarded to
     * the confirm screen.
     */
    int actionType;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected BaseModel createModel() {
        return newModel();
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindphone_input;
    }

    protected BindPhoneInputContract.InputPresenter newPresenter() {
        return new SmsPresenter();
    }

    protected BindPhoneInputContract.InputModel newModel() {

        return new BindPhoneInputModelImpl();
    }

    @Override
    protected void initView() {

        DisplayUtils.applyImmersiveFlags(getWindow(), true, false);
        initViews();
    }

    private void initViews() {
        actionType = getIntent().getIntExtra("action.type", 0);

        actionBar = (LinearLayout) findViewById(R.id.cl_action_bar);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) actionBar.getLayoutParams();
        lp.setMargins(0, DisplayUtils.getNavigationBarHeight(this), 0, 0);

        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        closeLayout.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        goButton = (TextView) findViewById(R.id.tv_go);

        if (actionType == 1 || actionType == 3) {
            goButton.setText(R.string.bind_phone);
        } else {
            goButton.setText(R.string.change_phone);
        }

        if (actionType == 3) {
            TextView notifyText = (TextView) findViewById(R.id.tv_notify);
            notifyText.setText(R.string.bbs_bind_notify);
        }
        tipsText = (TextView) findViewById(R.id.tv_notips);

        // Starts unclickable; the text watcher enables it only for an 11-character number.
        goButton.setClickable(false);

        goButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // Length is checked on trimmed text, so 11 digits followed by a space still count
                // as 11 and enable the button.
                if (editable != null && !TextUtils.isEmpty(editable.toString()) && editable.toString().trim().length() == 11) {
                    goButton.setClickable(true);
                    goButton.setBackgroundResource(R.mipmap.btn_select_bg);
                } else {
                    goButton.setClickable(false);
                    goButton.setBackgroundResource(R.drawable.btn_operator_normal);
                }

                // Any previous error text is cleared on each edit.
                tipsText.setText("");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_close:
                finish();

                break;
            case R.id.iv_clear:
                phoneEdit.setText("");
                break;
            case R.id.tv_go:
                // Rechecked here because onResume makes the button clickable whatever the current
                // input is; a wrong length shows an inline hint instead of sending a request.
                if (phoneEdit != null && phoneEdit.getText().toString().trim().length() != 11) {
                    tipsText.setText(getString(R.string.login9));
                    return;
                }
                if(!NetworkUtils.isNetworkConnected(MyApp.getApp())){
                    ToastUtils.showToast(this, getString(R.string.network_error_hint));
                    return;
                }
                // The loading dialog and an unclickable button block repeat taps; error callbacks,
                // or onResume after the confirm screen, make it clickable again.
                showLoading();
                goButton.setClickable(false);
                // The trimmed number is what gets checked and later sent on to the confirm screen.
                if (presenter != null) {
                    ((BindPhoneInputContract.InputPresenter) presenter).checkPhone(phoneEdit.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    private void showLoading() {
        showLoading("请稍后...");
    }

    private void dismissLoading() {
        hideLoading();
    }

    @Override
    public void navigateToConfirm() {
        dismissLoading();
        Intent intent = new Intent(BindPhoneInputActivity.this, BindPhoneConfirmActivity.class);
        intent.putExtra("intent.key.phone", phoneEdit.getText().toString().trim());
        intent.putExtra("action.type", actionType);
        startActivityForResult(intent, 0);

    }

    @Override
    public void onVerifyError(String msg) {
        dismissLoading();
        tipsText.setText(msg);
        goButton.setClickable(true);
    }

    @Override
    public void onRequestError(String msg) {
        dismissLoading();
        tipsText.setText(msg);
        goButton.setClickable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also reached on return from the confirm screen, where the button was left unclickable.
        goButton.setClickable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; the only activity started here is the confirm screen,
        // whose success closes this screen with RESULT_OK as well.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
