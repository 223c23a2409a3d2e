/*
 * Handles the result of the email existence check started by EmailCodePresenter.requestCode, and
 * keeps the email so that it can go on to the code request. Success only logs the code, and all
 * branching is in the error path. A not-exists code triggers requestEmailCode, an exists code
 * tells the view the email is registered, and rate-limit or other codes report failures. Event
 * type 5 marks the per-minute limit and type 4 the other failures.
 */
package unnamed;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.constant.Constant;
import com.galtator.pro.network.EventReporter;
import com.galtator.utillibrary.LogUtils;

class RegisterCallback extends BasePresenter<EmailContract.EmailView, EmailContract.EmailCodeModel>.SubscribedModel<ApiResult<Void>> {
    final String userEmail;
    final EmailCodePresenter outer;

    RegisterCallback(EmailCodePresenter emailCodePresenter, String userEmail) {
        emailCodePresenter.super();
        this.outer = emailCodePresenter;
        this.userEmail = userEmail;
    }

    @Override
    public void onSuccess(ApiResult<Void> apiResult) {
        onRegisterSucceeded(apiResult);
    }

    public void onRegisterSucceeded(ApiResult<Void> apiResult) {
        LogUtils.error("register", "successcode=" + apiResult.getCode());
    }

    @Override
    public void onError(ApiResult<Void> apiResult) {
        handleRegisterResult(apiResult);
    }

    public void handleRegisterResult(ApiResult<Void> apiResult) {
        // Nothing happens when the view is gone or the result is null, and no event is reported
        // either.
        if (this.outer.view != null && apiResult != null) {
            // A missing account is the outcome registration needs, so it arrives as an error code
            // and continues straight to sending the code, with no event reported.
            if (apiResult.getCode() == Constant.LOGIN_PHONE_MOBILE_NOT_ISEXISTS) {
                this.outer.requestEmailCode(this.userEmail);
            } else if (apiResult.getCode() != Constant.LOGIN_PHONE_MOBILE_ISEXISTS) {
                // The per-minute limit goes to onRequestFailed, while the daily limit and any
                // other code go to onRegisterError.
                if (apiResult.getCode() == Constant.LOGIN_PHONE_SMS_OVER_MINUTE) {
                    if (this.outer.view != null && apiResult != null) {
                        this.outer.view.onRequestFailed(apiResult.getMsg());
                        EventReporter.getInstance().reportTrailType(5);
                    }
                } else if (apiResult.getCode() == Constant.LOGIN_PHONE_SMS_OVER_DAY) {
                    this.outer.view.onRegisterError(apiResult.getMsg());
                    EventReporter.getInstance().reportTrailType(4);
                } else {
                    this.outer.view.onRegisterError(apiResult.getMsg());
                    EventReporter.getInstance().reportTrailType(4);
                }
            } else {
                if (this.outer.view != null && apiResult != null) {
                    this.outer.view.onEmailRegistered(apiResult.getMsg());
                }
                EventReporter.getInstance().reportTrailType(4);
            }
        }
    }
}
