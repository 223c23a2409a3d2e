/*
 * Loads the current user's profile: it shows a loading message, then subscribes to the user info
 * request through the API client. On success it stores the returned user in AccountHelper and, for
 * members, asks the view to fetch user info. On failure it only hides the loading.
 */
package unnamed;

import com.galtator.mvplibrary.ObserverAdapters;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.ApiClient;

public class UserInfoPresenterImpl extends UserInfoContract.UserInfoPresenter {
    @Override
    public void loadUserInfo() {
        view.showLoading("Loading...");

        ObserverAdapters.EmptyObserver<ApiResult<UserBean>> userObserver = new ObserverAdapters.EmptyObserver<ApiResult<UserBean>>() {
            @Override
            public void onError(ApiResult<UserBean> result) {
                // the request failed: the loading shown for it is taken down
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(ApiResult<UserBean> result) {

                AccountHelper.get().saveUserConf(result.getData());

                // The view may have been detached before the reply arrives, so it is checked
                // first.
                if (view != null && result.getData().isMember()) {
                    view.fetchUserInfo();
                }
            }
        };
        ApiClient.getInstance().subscribe(userObserver, ApiClient.apiService.getUserInfo());
    }
}
