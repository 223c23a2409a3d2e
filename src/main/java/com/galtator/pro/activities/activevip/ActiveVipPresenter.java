/*
 * Activates VIP with a user-entered code, then refreshes the stored user info. The activation
 * request goes first, and only its success triggers the user-info request. Only success of that
 * second request tells the view that activation succeeded.
 */
package com.galtator.pro.activities.activevip;

import com.galtator.mvplibrary.DefaultPresenter;
import com.galtator.networklibrary.CommonResult;
import com.galtator.networklibrary.HttpUtils;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.VMApiManager;
import com.galtator.utillibrary.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ActiveVipPresenter extends ActiveVipContract.Presenter {
    @Override
    void activeVip(String activeCode) {
        // The code is sent as JSON {"activationCode": code}, which is passed through
        // HttpUtils.encry before the request is made.
        Map<String,String > params = new HashMap<>();
        params.put("activationCode",activeCode);
        VMApiManager.getInstance().doRequestTORedFinger(
                new BaseHttpCallBack<CommonResult<Void>>() {
                    @Override
                    public void success(CommonResult<Void> result) {
                        getUserInfoAfterActiveSuccess();
                    }
                    @Override
                    public void failure(CommonResult<Void> failureResult) {
                        mView.activeFailure(failureResult.getMessage());
                    }
                },
                VMApiManager.apiSercive.activeVipByCode(HttpUtils.encry(GsonUtil.toJson(params)))
        );
    }

    @Override
    void getUserInfoAfterActiveSuccess() {
        VMApiManager.getInstance().doRequestTORedFinger(
                new DefaultPresenter.DefaultHttpCallBack<CommonResult<UserBean>>() {
                    @Override
                    public void success(CommonResult<UserBean> result) {
                        // User info is saved before the view is told, so the stored configuration
                        // is already updated when the view reacts.
                        AccountHelper.get().saveUserConf(result.getData());
                        mView.activeSuccess();
                    }

                    @Override
                    public void failure(CommonResult<UserBean> result) {
                        // A failed refresh is reported as an activation failure, even though the
                        // code request itself already succeeded.
                        mView.activeFailure(result.getMessage());
                    }
                },
                VMApiManager.apiSercive.getUserInfo()
        );
    }
}
