/*
 * Handles the reply to the login request sent after a password change. On success it saves the
 * returned user through the account helper, copies the server's identity, token and membership
 * fields into the bean that carried the credentials, and passes that bean to the view. On failure
 * it removes the saved account data and shows the server message. Both paths return early when the
 * presenter's view is null.
 */
package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.constant.Constant;

class PasswordLoginCallback extends BasePresenter<SetPasswordContract.PasswordView, SetPasswordContract.PasswordModel>.SubscribedModel<ApiResult<UserBean>> {

    final UserBean bean;
    final SetPasswordPresenter presenter;

    /**
     * presenter.super() ties this inner subclass to the given presenter; the bean is the one sent
     * with the login request.
     */
    PasswordLoginCallback(SetPasswordPresenter presenter, UserBean userBean) {
        presenter.super();
        this.presenter = presenter;
        this.bean = userBean;
    }

    @Override
    public void onError(ApiResult<UserBean> result) {
        this.onLoginFailure(result);
    }

    @Override
    public void onSuccess(ApiResult<UserBean> result) {
        this.onLoginSuccess(result);
    }

    public void onLoginSuccess(ApiResult<UserBean> result) {
        if (presenter.view == null || result == null || result.getData() == null) {
            return;
        }

        AccountHelper.get().saveUserConf(result.getData());

        // Fields are copied onto the caller's bean rather than replacing it, so the email,
        // password and device fields it already held stay in the bean given to onPasswordUpdated.
        this.bean.setUserId(result.getData().getUserId());
        bean.setAccessToken(result.getData().getAccessToken());
        bean.setNickName(result.getData().getNickName());
        bean.setUserImg(result.getData().getUserImg());
        bean.setIsMember(result.getData().getIsMember());
        bean.setMemberExpireTime(result.getData().getMemberExpireTime());

        presenter.view.onPasswordUpdated(bean);
    }

    public void onLoginFailure(ApiResult<UserBean> result) {
        if (presenter.view == null || result == null) {
            return;
        }

        // Saved config is cleared for every failure code; MORE_DEVICE_LOGIN gets a dialog, any
        // other code a tip message.
        AccountHelper.get().removeUserConf();
        switch (result.getCode()) {
            case Constant.MORE_DEVICE_LOGIN:
                presenter.view.showErrorDialog(result.getMsg());
                break;
            default:
                presenter.view.showTipMessage(result.getMsg());
                break;
        }
    }
}
