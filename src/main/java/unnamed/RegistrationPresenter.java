/*
 * Presenter for email sign-up. requestCode asks the server to email a code and reports through
 * SmsCodeCallback. verifyCode sends the account details with that code to register, and
 * RegistrationCallback handles the reply. Each request is JSON encrypted with a timestamp.
 */
package unnamed;

import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.Md5Util;
import com.galtator.utillibrary.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

public class RegistrationPresenter extends AccountContract.LoginPresenterBase {

    @Override
    public void verifyCode(UserBean userBean, String code) {
        // A null bean sends nothing and produces no callback.
        if (userBean != null) {
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("userEmail", userBean.getUserEmail());
            // The password goes out as the MD5 hash of its bytes in the platform default charset.
            hashMap.put("password", Md5Util.byteArr2MD5(userBean.getPassword().getBytes()));
            hashMap.put("systemVersion", userBean.getSystemVersion());
            hashMap.put("verCode", code);
            ApiClient.getInstance().execute(new RegistrationCallback(this, userBean), ApiClient.apiService.register(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(hashMap))));
        }
    }

    @Override
    public void requestCode(String userEmail) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userEmail", userEmail);
        // This map uses the key smsType, whereas EmailCodePresenter sends emailType to the same
        // sendEmail endpoint.
        map.put("smsType", "1");
        ApiClient.getInstance().execute(new SmsCodeCallback(this), ApiClient.apiService.sendEmail(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }
}
