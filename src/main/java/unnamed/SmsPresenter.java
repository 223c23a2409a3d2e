package unnamed;

import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

public class SmsPresenter extends SmsContract.Presenter {
    /**
     * The parameters are serialized to JSON and encrypted with a timestamp before the request is
     * sent.
     */
    public void sendSmsCode(final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", phone);
        // smsType "3" is sent as is; checkPhoneRegistered requests no type.
        params.put("smsType", "3");
        ApiClient.buildService().execute(new SubscribedModel<ApiResult<Void>>() {
                    @Override
                    public void onError(ApiResult<Void> voidApiResult) {
                        handleError(voidApiResult);

                    }

                    @Override
                    public void onSuccess(ApiResult<Void> result) {
                        handleSuccess(result);
                    }

                    public void handleSuccess(ApiResult<Void> result) {
                        // The callback may arrive after the view is gone, and then the result is
                        // dropped.
                        if (view == null || result == null) return;
                        ((SmsContract.View) view).onSmsSent();
                    }

                    public void handleError(ApiResult<Void> result) {
                        if (view == null || result == null) return;
                        ((SmsContract.View) view).showError(result.getMsg());

                    }
                },
                ApiClient.apiService.fetchSmsCode(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(params)))
        );
    }

    @Override
    public void checkPhoneRegistered(final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", phone);
        ApiClient.buildService().execute(new SubscribedModel<ApiResult<Void>>() {
                    @Override
                    public void onError(ApiResult<Void> voidApiResult) {
                        handleError(voidApiResult);

                    }

                    @Override
                    public void onSuccess(ApiResult<Void> result) {
                        handleSuccess(result);
                    }

                    public void handleSuccess(ApiResult<Void> result) {
                        // A code is requested only after the registration check succeeds, for the
                        // same number.
                        sendSmsCode(phone);
                    }

                    public void handleError(ApiResult<Void> result) {
                        // A failed check is shown through showMessage, not showError.
                        if (view == null || result == null) return;
                        ((SmsContract.View) view).showMessage(result.getMsg());

                    }
                },
                ApiClient.apiService.fetchPhoneRegistered(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(params)))
        );
    }

}
