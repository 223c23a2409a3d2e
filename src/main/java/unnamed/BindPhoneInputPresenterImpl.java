package unnamed;

import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether the number may be bound to the signed-in account; if so the confirm
 * screen follows. A network failure (code -2) is a request error, a refusal a verify error.
 */
public class BindPhoneInputPresenterImpl extends BindPhoneInputContract.InputPresenter {

    @Override
    public void checkPhone(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("mobilePhone", phone);
        ApiClient.getInstance().executeRequest(new SubscribedModel<ApiResult<Void>>() {
            @Override
            public void onSuccess(ApiResult<Void> result) {
                if (view != null) view.navigateToConfirm();
            }

            @Override
            public void onError(ApiResult<Void> result) {
                if (view == null || result == null) return;
                if (result.getCode() == -2) {
                    view.onRequestError(result.getMsg());
                } else {
                    view.onVerifyError(result.getMsg());
                }
            }
        }, ApiClient.apiService.checkWeixinBindMobile(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }
}
