/*
 * After a payment, shows a loading dialog, then fetches the user's profile through VMApiManager
 * and stores it via AccountHelper. It tells the view about the payment only when the returned user
 * is a member.
 */
package com.galtator.pro.activities.vip.presenter;

import com.galtator.mvplibrary.DefaultPresenter;
import com.galtator.networklibrary.CommonResult;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.vip.contract.VipInfoContract;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.VMApiManager;

public class VipInfoPresenter extends VipInfoContract.Presenter {

    @Override
    public void getUserInfoAfterPaySuccess() {
        mView.showCommonLoadingDialog("Loading...");
        VMApiManager.getInstance().
                doRequestTORedFinger(new DefaultPresenter.DefaultHttpCallBack<CommonResult<UserBean>>() {

                         @Override
                         public void success(CommonResult<UserBean> result) {
                             //保存用户信息
                             AccountHelper.get().saveUserConf(result.getData());
                             //用户是vip
                             if (mView != null && result.getData().isMember()) {
                                 mView.onPaySuccess();
                             }
                         }

                         // A failed request leaves the stored profile unchanged and sends nothing
                         // to the view.
                         @Override
                         public void failure(CommonResult<UserBean> result) {

                         }
                     }
                        , VMApiManager.apiSercive.getUserInfo());
    }
}
