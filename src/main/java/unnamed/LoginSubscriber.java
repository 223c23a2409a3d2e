/*
 * Handles the SMS login response. On success the returned user data is saved through AccountHelper
 * and then shown on the presenter's view. On error the result's message is shown as a toast.
 */
package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;

class LoginSubscriber extends BasePresenter<UserContract.UserView, UserContract.UserModel>.SubscribedModel<ApiResult<UserBean>> {

    final SmsLoginPresenter presenter;

    @Override
    public void onError(ApiResult<UserBean> bean) {
        handleLoginFailure(bean);
    }

    @Override
    public void onNext(ApiResult<UserBean> userBeanApiResult) {
        handleLoginSuccess(userBeanApiResult);
    }

    public void handleLoginSuccess(ApiResult<UserBean> userBeanApiResult) {
        // Saving runs before the view check, so the account is stored even when no view is
        // attached.
        AccountHelper.get()
                .saveUserConf(userBeanApiResult.getData());
        if (presenter.view != null && userBeanApiResult != null) {
            ((UserContract.UserView) presenter.view)
                    .showUser(userBeanApiResult.getData());
        }
    }

    public void handleLoginFailure(ApiResult<UserBean> userBeanApiResult) {
        if (presenter.view != null && userBeanApiResult != null) {
            ((UserContract.UserView) presenter.view)
                    .showToast(userBeanApiResult.getMsg());
        }
    }

    LoginSubscriber(SmsLoginPresenter presenter) {
        // The qualified super call ties this inner SubscribedModel to the given presenter.
        presenter.super();
        this.presenter = presenter;
    }
}
