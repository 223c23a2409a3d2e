/*
 * Reports the result of RegistrationPresenter.requestCode to the login view. Success calls
 * onSendCodeSuccess, and failure passes the server message to onSendCodeError. Both paths need a
 * live view and a non-null result, and unlike SendCodeCallback this callback reports no event.
 */
package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;

class SmsCodeCallback extends BasePresenter<AccountContract.LoginView, AccountContract.Model>.SubscribedModel<ApiResult<Void>> {
    final RegistrationPresenter outer;

    SmsCodeCallback(RegistrationPresenter registrationPresenter) {
        registrationPresenter.super();
        this.outer = registrationPresenter;
    }

    @Override
    public void onSuccess(ApiResult<Void> apiResult) {
        onSmsCodeSent(apiResult);
    }

    public void onSmsCodeSent(ApiResult<Void> apiResult) {
        if (this.outer.view != null && apiResult != null) {
            this.outer.view.onSendCodeSuccess();
        }
    }

    @Override
    public void onError(ApiResult<Void> apiResult) {
        onSmsCodeFailed(apiResult);
    }

    public void onSmsCodeFailed(ApiResult<Void> apiResult) {
        if (this.outer.view != null && apiResult != null) {
            this.outer.view.onSendCodeError(apiResult.getMsg());
        }
    }
}
