/*
 * Runs the email password-reset flow. requestReset first checks the address with the server, and
 * EmailCheckObserver calls sendEmailCode when that check answers with code 2010. Each request's
 * parameters are turned into JSON, encrypted with a timestamp, and sent through the shared
 * ApiClient with an observer bound to this presenter.
 */
package unnamed;

import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 发送邮件代理人
 *
 */

public class EmailPresenter extends UpdatePwdContract.UpdatePwdPresenter {


    public void sendEmailCode(String email) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userEmail", email);
        paramsMap.put("emailType", "2");
        ApiClient.getInstance().executeRequest(new EmailCodeObserver(this), ApiClient.apiService.sendEmail(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(paramsMap))));
    }

    @Override
    public void requestReset(String email) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userEmail", email);

        ApiClient.getInstance()
                .executeRequest(new EmailCheckObserver(this, email), ApiClient.apiService.checkMobile(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(paramsMap))));
    }

}
