/*
 * Receives the result of the feedback request that FeedbackSubmitter sends. Success tells the
 * submitter's view onSubmitSuccess. On an error whose code equals Constant.LOGIN_CHECK, it clears
 * the user configuration, shows the message and opens LoginActivity. Other errors pass their
 * message to onSubmitFailed.
 */
package unnamed;

import android.content.Intent;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.constant.Constant;
import com.galtator.pro.utils.ToastUtils;

class FeedbackSubmitCallback extends BasePresenter<FeedbackContract.SubmitView, FeedbackContract.FeedbackModel>.SubscribedModel<ApiResult<Void>> {
    final FeedbackSubmitter submitter;

    FeedbackSubmitCallback(FeedbackSubmitter feedbackSubmitter) {
        // SubscribedModel is an inner class of BasePresenter, so this qualified constructor call
        // binds it to the submitter as its enclosing presenter.
        feedbackSubmitter.super();
        this.submitter = feedbackSubmitter;
    }

    @Override
    public void onSuccess(ApiResult<Void> voidApiResult) {
        handleSuccess(voidApiResult);
    }

    @Override
    public void onError(ApiResult<Void> voidApiResult) {
        handleError(voidApiResult);
    }

    public void handleSuccess(ApiResult<Void> voidApiResult) {
        // Nothing is shown when the presenter holds no view.
        if (null != submitter.view) {
            submitter.view.onSubmitSuccess();
        }
    }

    public void handleError(ApiResult<Void> voidApiResult) {

        if (null != voidApiResult &&
                voidApiResult.getCode() == Constant.LOGIN_CHECK) {
            //清除用户配置并跳转登录页
            AccountHelper.get().removeUserConf();
            ToastUtils.showToast(MyApp.getInstance2().getApplicationContext(), voidApiResult.getMsg());
            Intent intent = new Intent(MyApp.getInstance2().getApplicationContext(), LoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getInstance2().getApplicationContext().startActivity(intent);
            return;
        }
        // A null result is ignored, so the view hears nothing.
        if (null != submitter.view &&
                null != voidApiResult) {
            submitter.view.onSubmitFailed(voidApiResult.getMsg());
        }
    }
}
