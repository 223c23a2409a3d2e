/*
 * Requests the charge channel data from the server and hands the outcome to the view. On success
 * the response's data goes to onChargeChannelGotten; on failure onChargeChannelGettingFailure is
 * called with no details.
 */
package com.galtator.pro.activities.main.fragments.profile;

import com.galtator.networklibrary.CommonResult;
import com.galtator.pro.bean.account.ChargeChannelBean;
import com.galtator.pro.network.VMApiManager;

public class ProfilePresenter extends ProfileContract.Presenter {

    @Override
    void getChargeChannel() {
        VMApiManager.getInstance().doRequestTORedFinger(new BaseHttpCallBack<CommonResult<ChargeChannelBean>>() {

            @Override
            public void success(CommonResult<ChargeChannelBean> successBody) {
                // Both callbacks skip the view when mView is null. Any exception the view throws
                // is caught and dropped, so it does not propagate out of the HTTP callback.
                if (mView != null) {
                    try {
                        mView.onChargeChannelGotten(successBody.getData());
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void failure(CommonResult<ChargeChannelBean> failureBody) {
                if (mView != null) {
                    try {
                        mView.onChargeChannelGettingFailure();
                    } catch (Exception e) {
                    }
                }
            }
        }, VMApiManager.apiSercive.getChargeChannel());
    }
}
