/*
 * Builds SMS code and login requests as JSON maps, encrypts them with
 * DesCrypto.encryptWithTimestamp and sends them through ApiClient. CodeSubscriber or
 * LoginSubscriber then handles each response.
 */
package unnamed;

import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

public class SmsLoginPresenter extends UserContract.UserPresenter {

    @Override
    public void sendCode(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobilePhone", phone);
        // smsType is sent as the string "3", not as a number.
        map.put("smsType", "3");
        ApiClient.buildService()
                .executeRequest(new CodeSubscriber(this), ApiClient.apiService.sendSmsCode(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }

    @Override
    public void login(String phone, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobilePhone", phone);
        map.put("smsVerCode", code);
        ApiClient.buildService().executeRequest(new LoginSubscriber(this), ApiClient.apiService.login(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }
}
