/*
 * Receives the result of the SMS code request made by SmsLoginPresenter and passes it to the
 * presenter's current view: a delivered result calls onCodeSent, and an error shows the result's
 * message.
 */
package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;

class CodeSubscriber extends BasePresenter<UserContract.UserView, UserContract.UserModel>.SubscribedModel<ApiResult<Void>> {

    final SmsLoginPresenter presenter;

    @Override
    public void onError(ApiResult<Void> bean) {
        handleCodeFailure(bean);
    }

    @Override
    public void onNext(ApiResult<Void> voidApiResult) {
        handleCodeSent(voidApiResult);
    }

    public void handleCodeSent(ApiResult<Void> voidApiResult) {
        // The view may already be detached, and a null result is dropped silently.
        if (presenter.view != null && voidApiResult != null) {
            ((UserContract.UserView) presenter.view)
                    .onCodeSent();
        }
    }

    public void handleCodeFailure(ApiResult<Void> bean) {
        if (presenter.view != null && bean != null) {
            ((UserContract.UserView) presenter.view).showError(bean.getMsg());
        }
    }

    CodeSubscriber(SmsLoginPresenter presenter) {
        // The qualified super call binds this inner SubscribedModel to the given presenter.
        presenter.super();
        this.presenter = presenter;
    }
}
