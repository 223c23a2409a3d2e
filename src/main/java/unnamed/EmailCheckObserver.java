/*
 * Handles the server's answer to the email check in the password-reset flow, acting through
 * EmailPresenter. Success does nothing. On error, code 2010 makes the presenter send a reset code
 * to the same address, while 2009 and every other code show the server's message as an email
 * error. Nothing happens when the view is gone or the result is null.
 */
package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;

class EmailCheckObserver extends BasePresenter<UpdatePwdContract.UpdatePwdView, UpdatePwdContract.UpdatePwdModel>.SubscribedModel<ApiResult<Void>> {
    final EmailPresenter presenter;
    final String email;

    EmailCheckObserver(EmailPresenter emailPresenter, String email) {
        emailPresenter.super();
        presenter = emailPresenter;
        this.email = email;
    }


    @Override
    public void onSuccess(ApiResult<Void> apiResult) {
    }

    @Override
    public void onError(ApiResult<Void> apiResult) {
        if (presenter.view != null && apiResult != null) {
            if (apiResult.getCode() == 2009) {
                if (presenter.view != null && apiResult != null) {
                    ((UpdatePwdContract.UpdatePwdView) presenter.view).showEmailError(apiResult.getMsg());
                }

            } else if (apiResult.getCode() == 2010) {
                presenter.sendEmailCode(email);
            } else {
                ((UpdatePwdContract.UpdatePwdView) presenter.view).showEmailError(apiResult.getMsg());
            }
        }
    }
}
