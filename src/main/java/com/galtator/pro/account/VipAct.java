/*
 * Provides a base activity that either finishes itself or builds its views, depending on results
 * returned from sign-in and membership screens. Subclasses supply getRequestCode, which is passed
 * to VipDetailActivity when a signed-in user turns out not to be a member.
 */
package com.galtator.pro.account;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galtator.ggp.R;
import com.galtator.mvplibrary.BaseAct;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.vip.VipDetailActivity;

/**
 * 需要验证是否是VIP交易的Activity
 */
public abstract class VipAct<P extends BasePresenter, M extends BaseModel> extends BaseAct {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // For request 100, a cancelled result closes the activity. A successful result
                // triggers a membership check, which builds the views for members and otherwise
                // opens VipDetailActivity.
                if (resultCode != RESULT_OK) {
                    finish();
                } else {
                    AccountHelper.get().checkVip(new VipStatusAdapter() {
                        @Override
                        public void onVipChecked(boolean isMember, boolean isTasteMember) {
                            if (isMember) {
                                initView();
                            } else {
                                MyApp.getInstance().showToast(getString(R.string.become_a_member), Toast.LENGTH_SHORT);
                                VipDetailActivity.start(VipAct.this, getRequestCode());
                            }
                        }
                    }, VipAct.this);
                }
                break;
            case 104:
                // Request 104 needs no membership check: a successful result builds the views
                // directly.
                if(resultCode != RESULT_OK)  {
                    finish();
                } else {
                    initView();
                }
            default:
                break;
        }
    }

    protected abstract int getRequestCode();
}
