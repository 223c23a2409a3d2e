package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;

class LoginCallback extends BasePresenter<LoginContract.LoginView, LoginContract.LoginModel>.Callback<ApiResult<UserBean>> {

    final UserBean bean;
    final RegisterPresenter presenter;

    LoginCallback(RegisterPresenter registerPresenter, UserBean userBean) {
        registerPresenter.super();
        this.presenter = registerPresenter;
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

        this.bean.setUserId(result.getData().getUserId());
        bean.setAccessToken(result.getData().getAccessToken());
        bean.setNickName(result.getData().getNickName());
        bean.setUserImg(result.getData().getUserImg());
        bean.setIsMember(result.getData().getIsMember());
        bean.setMemberExpireTime(result.getData().getMemberExpireTime());

        presenter.view.onLoginSuccess(bean);
    }

    public void onLoginFailure(ApiResult<UserBean> result) {
        if (presenter.view == null || result == null) {
            return;
        }

        AccountHelper.get().removeUserConf();
        switch (result.getCode()) {
            case 2025:
                presenter.view.showLoginBlocked(result.getMsg());
                break;
            default:
                presenter.view.onLoginFailed(result.getMsg());
                break;
        }
    }
}
