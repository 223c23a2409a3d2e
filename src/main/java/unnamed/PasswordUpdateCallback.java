/*
 * Handles the reply to the password-update request. A non-null success result makes the presenter
 * log in with the same bean, which hands control to the login callback. An error result reports
 * its message through the view.
 */
package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.constant.Constant;

class PasswordUpdateCallback extends BasePresenter<SetPasswordContract.PasswordView, SetPasswordContract.PasswordModel>.SubscribedModel<ApiResult<UserBean>> {

    final UserBean bean;

    final SetPasswordPresenter presenter;

    PasswordUpdateCallback(SetPasswordPresenter presenter, UserBean userBean) {
        presenter.super();
        this.presenter = presenter;
        this.bean = userBean;
    }

    @Override
    public void onError(ApiResult<UserBean> result) {
        handleResult(result);
    }

    @Override
    public void onSuccess(ApiResult<UserBean> result) {
        handlePasswordUpdated(result);
    }

    /**
     * Only a null result stops the chain here; the view is not checked, so the login request is
     * sent even when no view is attached.
     */
    public void handlePasswordUpdated( ApiResult<UserBean> result) {
        if (result == null) {
            return;
        }
        // once the password is set, sign in with it
        this.presenter.login(this.bean);
    }

    public void handleResult( ApiResult<UserBean> result) {
        if (presenter.view == null || result == null) {
            return;
        }
        // Both verification-code failure codes go to showError, and every other code goes to
        // showPwdError.
        switch (result.getCode()) {
            case Constant.LOGIN_CHECK_VERCODE_IS_FAIL:
            case Constant.LOGIN_VER_CODE_FIALURE:
                presenter.view.showError(result.getMsg());
                break;
            default:
                presenter.view.showPwdError(result.getMsg());
                break;
        }
        // This runs after the switch for each non-null error, so the view gets two calls with the
        // same message per failure.
        presenter.view.showResetError(result.getMsg());
    }
}
