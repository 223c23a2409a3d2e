/*
 * Fetches the channel configuration through ApiClient. On success it passes the VIP data to the
 * profile view; on failure it tells the view to hide its VIP cards.
 */
package com.galtator.pro.activities.main.fragments.profile;

import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.network.ApiClient;

import unnamed.VipInfo;

public class ProfilePresenterImpl extends ProfileContract.ProfilePresenter {

    @Override
    void fetchVipInfo() {
        ApiClient.getInstance().subscribe(new SubscribedModel<ApiResult<VipInfo>>() {
            @Override
            public void onSuccess(ApiResult<VipInfo> result) {
                // The view may be detached by the time the reply arrives, so both callbacks return
                // without touching it in that case. Any exception from the view call is caught so
                // it does not propagate out of the callback.
                if (view == null) {
                    return;
                }
                try {
                    view.showVipInfo(result.getData());
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(ApiResult<VipInfo> result) {
                if (view == null) {
                    return;
                }
                try {
                    view.hideVipLayouts();
                } catch (Exception e) {

                }
            }
        }, ApiClient.apiService.getChannelConfig());
    }
}
