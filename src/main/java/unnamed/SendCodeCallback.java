/*
 * Reports the result of EmailCodePresenter.requestEmailCode to the view. Success calls
 * onCodeRequested. Failure logs the code and message, shows the message through onRequestFailed
 * and reports event 5. Both paths do nothing if the view is gone or the result is null.
 */
package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.network.EventReporter;
import com.galtator.utillibrary.LogUtils;

class SendCodeCallback extends BasePresenter<EmailContract.EmailView, EmailContract.EmailCodeModel>.SubscribedModel<ApiResult<Void>> {
    final EmailCodePresenter outer;

    SendCodeCallback(EmailCodePresenter emailCodePresenter) {
        emailCodePresenter.super();
        this.outer = emailCodePresenter;
    }

    @Override
    public void onSuccess(ApiResult<Void> apiResult) {
        onCodeSent(apiResult);
    }

    public void onCodeSent(ApiResult<Void> apiResult) {
        if (this.outer.view != null && apiResult != null) {
            this.outer.view.onCodeRequested();
        }
    }

    @Override
    public void onError(ApiResult<Void> apiResult) {
        onCodeFailed(apiResult);
    }

    public void onCodeFailed(ApiResult<Void> apiResult) {
        if (this.outer.view != null && apiResult != null) {
            LogUtils.debug("", apiResult.getCode() + " " + apiResult.getMsg());
            this.outer.view.onRequestFailed(apiResult.getMsg());
            // Event 5 is the same type RegisterCallback reports for the per-minute limit, so both
            // failures are counted alike.
            EventReporter.getInstance().reportTrailType(5);
        }
    }
}
