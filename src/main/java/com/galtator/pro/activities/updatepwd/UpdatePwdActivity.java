/*
 * Starts a password reset: the user types an email, and a text watcher enables the forgot-password
 * button only while MyApp.matchesPattern accepts the text. Tapping the button rechecks the pattern
 * and the network, shows a loading dialog, disables the button and calls the presenter's
 * requestReset with the trimmed email. Error callbacks show the message and re-enable the button.
 * On success, SettingPwdActivity opens with the email, and that screen finishes this one after the
 * password is changed.
 */
package com.galtator.pro.activities.updatepwd;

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

import com.galtator.core.utils.DisplayUtils;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.MyApp;
import com.galtator.pro.utils.NetworkUtils;
import com.galtator.pro.utils.ToastUtils;

import unnamed.UpdatePwdContract;
import unnamed.UpdatePwdModelImpl;
import unnamed.EmailPresenter;

public class UpdatePwdActivity extends BaseAct implements View.OnClickListener, UpdatePwdContract.UpdatePwdView {
    private LinearLayout actionBarLayout;
    private EditText emailEdit;
    private ImageView clearEmailIcon;
    private TextView forgetPwdText;
    private TextView noTipsText;
    private LinearLayout closeLayout;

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

    protected UpdatePwdContract.UpdatePwdPresenter newPresenter() {
        return new EmailPresenter();
    }

    /**
     * The base class builds the MVP pair from this model and the EmailPresenter returned by
     * newPresenter.
     */
    protected UpdatePwdContract.UpdatePwdModel createActivityPresenter() {
        return new UpdatePwdModelImpl();
    }

    @Override
    protected void initView() {
        DisplayUtils.applyImmersiveFlags(UpdatePwdActivity.this.getWindow(),true,false);

        closeLayout = findViewById(R.id.ll_close);
        closeLayout.setOnClickListener(this);

        actionBarLayout = findViewById(R.id.cl_action_bar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) actionBarLayout.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtils.getNavigationBarHeight(this),0,0);
        initEmailViews();
    }

    private void initEmailViews() {
        emailEdit = findViewById(R.id.edit_email);
        clearEmailIcon = findViewById(R.id.iv_clear);
        forgetPwdText = findViewById(R.id.tv_forgetpwd);
        noTipsText = findViewById(R.id.tv_notips);
        forgetPwdText.setClickable(false);
        forgetPwdText.setOnClickListener(this);
        clearEmailIcon.setOnClickListener(this);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    clearEmailIcon.setVisibility(View.GONE);
                } else {
                    clearEmailIcon.setVisibility(View.VISIBLE);
                }
                if (editable == null || TextUtils.isEmpty(editable.toString()) || !MyApp.matchesPattern(editable.toString())) {
                    forgetPwdText.setClickable(false);
                    forgetPwdText.setBackgroundResource(R.drawable.btn_operator_normal);
                }else {
                    forgetPwdText.setClickable(true);
                    forgetPwdText.setBackgroundResource(R.mipmap.btn_select_bg);
                }
                noTipsText.setText("");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_udpatepwd;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_clear) {
            emailEdit.setText("");
        } else if (id == R.id.ll_close) {
            finish();
        } else if (id == R.id.tv_forgetpwd) {
            // The pattern is checked again here because onResume makes the button clickable
            // whatever the field holds.
            if (emailEdit != null && !MyApp.matchesPattern(emailEdit.getText().toString())) {
                noTipsText.setText(getString(R.string.login9));
                return;
            }
            if (!NetworkUtils.isNetworkConnected(MyApp.getInstance2())) {
                ToastUtils.showToast(this, getString(R.string.network_error_hint));
                return;
            }
            // From here the button stays disabled until showEmailError, showSendError or onResume
            // re-enables it.
            showPleaseWait();
            forgetPwdText.setClickable(false);
            if (null == presenter) {
                return;
            }
            ((UpdatePwdContract.UpdatePwdPresenter) presenter).requestReset(emailEdit.getText().toString().trim());
        }
    }

    @Override
    public void showEmailError(String msg) {
        dismissLoading();
        noTipsText.setText(msg);
        forgetPwdText.setClickable(true);
    }

    @Override
    public void showSendError(String msg) {
        dismissLoading();
        noTipsText.setText(msg);
        forgetPwdText.setClickable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        forgetPwdText.setClickable(true);
    }

    @Override
    public void onResetSuccess() {
        dismissLoading();
        Intent intent = new Intent(this, SettingPwdActivity.class);
        intent.putExtra("email", emailEdit.getText().toString().trim());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showPleaseWait() {
        showLoading(getString(R.string.please_later));
    }

    private void dismissLoading() {
        hideLoading();
    }

}
