/*
 * Sends the activation request and, once it succeeds, reloads and stores the user's data before
 * telling the view that activation finished. ActivateObserver links the two calls by invoking
 * loadUserInfo from its success path.
 */
package com.galtator.pro.activities.activevip;

import com.galtator.mvplibrary.ObserverAdapters;
import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

public class ActiveVipPresenterImpl extends ActiveVipContract.ActiveVipPresenter {

    @Override
    void activate(String code) {
        // The code is wrapped as a single activationCode entry, serialized to JSON and passed
        // through DesCrypto.encryptWithTimestamp before it goes to the activate endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("activationCode", code);
        ApiClient.getInstance().subscribe(new ActivateObserver(this), ApiClient
                .apiService
                .activate(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }


    @Override
    void loadUserInfo() {
        ApiClient.getInstance().subscribe(new ObserverAdapters.EmptyObserver<ApiResult<UserBean>>() {
            @Override
            public void onSuccess(ApiResult<UserBean> res) {
                // User data is saved before the view hears of success; a failure in this call
                // reports through showError just like a failed activation.
                AccountHelper.get().saveUserConf(res.getData());
                view.onActiveSuccess();
            }

            @Override
            public void onError(ApiResult<UserBean> res) {
                view.showError(res.getMsg());
            }
        }, ApiClient.apiService.getUserInfo());
    }
}
