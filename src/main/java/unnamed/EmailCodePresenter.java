/*
 * Sends email-code requests for the email registration screen. requestCode first checks the
 * address through checkMobile, and RegisterCallback may then call requestEmailCode, which asks the
 * server to send the code and reports back through SendCodeCallback. Both requests serialize a
 * small map to JSON and encrypt it with a timestamp before sending.
 */
package unnamed;

import android.util.ArrayMap;

import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;

import java.util.Map;

public class EmailCodePresenter extends EmailContract.EmailPresenterBase {

    public void requestEmailCode(String userEmail) {
        LogUtils.debug("", "onGetCode   userEmail = " + userEmail);
        Map<String, String> map = new ArrayMap<>(2);
        map.put("userEmail", userEmail);
        map.put("emailType", "1");
        ApiClient.getInstance().execute(new SendCodeCallback(this), ApiClient.apiService.sendEmail(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }

    @Override
    public void requestCode(String userEmail) {
        Map<String, String> map = new ArrayMap<>(1);
        map.put("userEmail", userEmail);
        ApiClient.getInstance().execute(new RegisterCallback(this, userEmail), ApiClient.apiService.checkMobile(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }
}
