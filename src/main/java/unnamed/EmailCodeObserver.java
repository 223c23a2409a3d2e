package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;

class EmailCodeObserver extends BasePresenter<EmailContract.View, EmailContract.Model>.SubscribedModel<ApiResult<Void>> {
    final EmailPresenter presenter;

    EmailCodeObserver(EmailPresenter emailPresenter) {
        emailPresenter.super();
        presenter = emailPresenter;
    }


    @Override
    public void onSuccessResult(ApiResult<Void> bool) {
        // Success only hides loading. A null result leaves the view unchanged.
        if (presenter.view != null && bool != null) {
            ((EmailContract.View) presenter.view).hideLoading();
        }
    }

    @Override
    public void onFailure(ApiResult<Void> throwable) {
        // Failure here uses showFailure, while the email check uses showError.
        if (presenter.view != null && throwable != null) {
            ((EmailContract.View) presenter.view).showFailure(throwable.getMsg());
        }
    }
}
