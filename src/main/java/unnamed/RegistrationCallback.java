/*
 * Handles the register response for RegistrationPresenter.verifyCode. On success it saves the
 * returned user data and copies id, token, nickname and image into the UserBean passed in. It then
 * tells the view that verification succeeded and reports event 6. On error it logs the code and
 * shows the server message.
 */
package unnamed;

import android.util.Log;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.EventReporter;

class RegistrationCallback extends BasePresenter<AccountContract.LoginView, AccountContract.Model>.SubscribedModel<ApiResult<UserBean>> {
    final UserBean user;
    final RegistrationPresenter outer;

    RegistrationCallback(RegistrationPresenter registrationPresenter, UserBean userBean) {
        registrationPresenter.super();
        this.outer = registrationPresenter;
        this.user = userBean;
    }

    @Override
    public void onSuccess(ApiResult<UserBean> apiResult) {
        onRegisterSucceeded(apiResult);
    }

    public void onRegisterSucceeded(ApiResult<UserBean> apiResult) {
        AccountHelper.get().saveUserConf(apiResult.getData());
        if (apiResult != null) {
            if (apiResult.getData() != null) {
                // Only these four fields are copied. Email, password and the other fields keep the
                // values the caller set.
                this.user.setUserId(apiResult.getData().getUserId());
                this.user.setAccessToken(apiResult.getData().getAccessToken());
                this.user.setNickName(apiResult.getData().getNickName());
                this.user.setUserImg(apiResult.getData().getUserImg());
            }
            // The view is told of success even when the result carries no data, and in that case
            // the bean keeps its own fields.
            this.outer.view.onVerifySuccess(this.user);
            EventReporter.getInstance().reportTrailType(6);
        }
    }

    @Override
    public void onError(ApiResult<UserBean> apiResult) {
        onRegisterFailed(apiResult);
    }

    public void onRegisterFailed(ApiResult<UserBean> apiResult) {
        Log.d("", "failure: " + apiResult.getMsg() + " Code " + apiResult.getCode());
        if (this.outer.view != null && apiResult != null) {
            this.outer.view.onVerifyError(apiResult.getMsg());
        }
    }
}
