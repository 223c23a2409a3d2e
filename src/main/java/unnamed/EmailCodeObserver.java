/*
 * Handles the answer to sending a reset email code. Success tells the view the reset went through,
 * and an error shows the server's message as a send error. Both paths skip the view when it is
 * detached or the result is null.
 */
package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;

class EmailCodeObserver extends BasePresenter<UpdatePwdContract.UpdatePwdView, UpdatePwdContract.UpdatePwdModel>.SubscribedModel<ApiResult<Void>> {
    final EmailPresenter presenter;

    EmailCodeObserver(EmailPresenter emailPresenter) {
        emailPresenter.super();
        presenter = emailPresenter;
    }


    @Override
    public void onSuccess(ApiResult<Void> apiResult) {
        if (presenter.view != null && apiResult != null) {
            ((UpdatePwdContract.UpdatePwdView) presenter.view).onResetSuccess();
        }
    }

    @Override
    public void onError(ApiResult<Void> apiResult) {
        if (presenter.view != null && apiResult != null) {
            ((UpdatePwdContract.UpdatePwdView) presenter.view).showSendError(apiResult.getMsg());
        }
    }
}
