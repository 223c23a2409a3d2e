/*
 * Drives a phone-binding input screen with two server calls. checkPhone checks the number and, on
 * success, calls sendSmsCode, which requests a code and moves the view to the confirm step. Each
 * request turns a parameter map into JSON, passes it through DesCrypto.encryptWithTimestamp and
 * hands the call to ApiClient.execute with a callback. Errors reach the view with the server's
 * message.
 */
package unnamed;

import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

public class SmsPresenter extends BindPhoneInputContract.InputPresenter {
    public void sendSmsCode(final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", phone);
        // smsType "3" is sent as is; checkPhone requests no type.
        params.put("smsType", "3");
        // onSuccess and onError only forward to handleSuccess and handleError. Both return at once
        // when the view is null or the result is null, so a reply that comes after the view is
        // gone does nothing.
        ApiClient.getInstance().execute(new SubscribedModel<ApiResult<Void>>() {
                    @Override
                    public void onError(ApiResult<Void> voidApiResult) {
                        handleError(voidApiResult);

                    }

                    @Override
                    public void onSuccess(ApiResult<Void> result) {
                        handleSuccess(result);
                    }

                    public void handleSuccess(ApiResult<Void> result) {
                        if (view == null || result == null) return;
                        view.navigateToConfirm();
                    }

                    public void handleError(ApiResult<Void> result) {
                        if (view == null || result == null) return;
                        view.onRequestError(result.getMsg());

                    }
                },
                ApiClient.apiService.sendSmsCode(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(params)))
        );
    }

    @Override
    public void checkPhone(final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", phone);
        ApiClient.getInstance().execute(new SubscribedModel<ApiResult<Void>>() {
                    @Override
                    public void onError(ApiResult<Void> voidApiResult) {
                        handleError(voidApiResult);

                    }

                    @Override
                    public void onSuccess(ApiResult<Void> result) {
                        handleSuccess(result);
                    }

                    // Success runs no view or result check. It goes straight to sendSmsCode with
                    // the same phone, and that call's own callback does the checks.
                    public void handleSuccess(ApiResult<Void> result) {
                        sendSmsCode(phone);
                    }

                    public void handleError(ApiResult<Void> result) {
                        if (view == null || result == null) return;
                        view.onVerifyError(result.getMsg());

                    }
                },
                ApiClient.apiService.checkWeixinBindMobile(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(params)))
        );
    }

}
