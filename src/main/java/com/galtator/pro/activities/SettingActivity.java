package com.galtator.pro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseActForUmeng;
import com.galtator.mvplibrary.ObserverAdapters;
import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.cancelaccount.CancelAccountActivity;
import com.galtator.pro.activities.updateuserinfo.ShowUserInfoActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.databinding.ActivitySettingBinding;
import com.galtator.pro.modules.user.changepwd.ChangePwdAct;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.JsonSerializer;

import java.util.HashMap;

/**
 * The account's settings, opened from the profile: personal information, the password (set when the
 * account has none, else changed), cancelling the account, and signing out. Signing out answers
 * 100 to the request 103 the profile made, which then shows the VM list and the login; a cancelled
 * account (the cancel screen answers RESULT_OK) signs out the same way.
 */
public class SettingActivity extends BaseActForUmeng implements View.OnClickListener {

    private ActivitySettingBinding binding;

    public static void start(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), SettingActivity.class), 103);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.llClose.setOnClickListener(this);
        binding.llUserinfo.setOnClickListener(this);
        binding.llCPwd.setOnClickListener(this);
        binding.tvCancelTelphoneAccount.setOnClickListener(this);
        binding.tvExit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.tvPwdName.setText(hasPassword() ? R.string.setting_change_pwd : R.string.setting_set_pwd);
    }

    private boolean hasPassword() {
        UserBean user = AccountHelper.get().getUserConf();
        return user != null && user.hasPassword();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_close) {
            finish();
        } else if (id == R.id.ll_userinfo) {
            startActivity(new Intent(this, ShowUserInfoActivity.class));
        } else if (id == R.id.ll_c_pwd) {
            startActivity(new Intent(this, ChangePwdAct.class));
        } else if (id == R.id.tv_cancel_telphone_account) {
            startActivityForResult(new Intent(this, CancelAccountActivity.class), 104);
        } else if (id == R.id.tv_exit) {
            // the request carries the session's token from the saved profile: the profile goes
            // once the server has answered
            ApiClient.getInstance().request(new ObserverAdapters.EmptyObserver<ApiResult<Void>>() {
                @Override
                public void onSuccess(ApiResult<Void> result) {
                    signOut();
                }

                @Override
                public void onError(ApiResult<Void> result) {
                    signOut();
                }
            }, ApiClient.apiService.quitLogin(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(new HashMap<>()))));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104 && resultCode == RESULT_OK) {
            signOut();
        }
    }

    private void signOut() {
        AccountHelper.get().removeUserConf();
        setResult(100);
        finish();
    }
}
