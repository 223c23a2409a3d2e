package unnamed;

import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SMS code to the number, then binds the number to the signed-in account with that code.
 */
public class BindPhoneConfirmPresenterImpl extends BindPhoneConfirmContract.ConfirmPresenter {

    @Override
    public void sendCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("mobilePhone", phone);
        map.put("smsType", "3");
        ApiClient.getInstance().executeRequest(new SubscribedModel<ApiResult<Void>>() {
            @Override
            public void onSuccess(ApiResult<Void> result) {
                if (view != null) view.onCodeSent();
            }

            @Override
            public void onError(ApiResult<Void> result) {
                if (view != null && result != null) view.onRequestError(result.getMsg());
            }
        }, ApiClient.apiService.sendSmsCode(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }

    @Override
    public void bindPhone(String phone, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("mobilePhone", phone);
        map.put("smsVerCode", code);
        ApiClient.getInstance().executeRequest(new SubscribedModel<ApiResult<UserBean>>() {
            @Override
            public void onSuccess(ApiResult<UserBean> result) {
                if (view != null && result.getData() != null) view.onBindSuccess(result.getData());
            }

            @Override
            public void onError(ApiResult<UserBean> result) {
                if (view != null && result != null) view.onVerifyError(result.getMsg());
            }
        }, ApiClient.apiService.bindWeixinMobile(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }
}
