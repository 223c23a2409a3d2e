/*
 * Forwards the result of the SMS code request to the set-password presenter's view: success calls
 * onCodeSent, failure passes the result message to onCodeError.
 */
package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;

class SmsCallback extends BasePresenter<SetPasswordContract.PasswordView, SetPasswordContract.PasswordModel>.SubscribedModel<ApiResult<Void>> {

    final SetPasswordPresenter presenter;

    SmsCallback(SetPasswordPresenter presenter) {
        // The parent is an inner class of BasePresenter, so it must be bound to this presenter
        // instance.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onError(ApiResult<Void> result) {
        this.onSmsError(result);
    }

    @Override
    public void onSuccess(ApiResult<Void> result) {
        this.onSmsSent(result);
    }

    public void onSmsSent(ApiResult<Void> result) {
        // Does nothing once the view is detached or no result arrived.
        if (presenter.view == null || result == null) {
            return;
        }
        presenter.view.onCodeSent();
    }

    public void onSmsError(ApiResult<Void> result) {
        if (presenter.view == null || result == null) {
            return;
        }
        presenter.view.onCodeError(result.getMsg());
    }
}
