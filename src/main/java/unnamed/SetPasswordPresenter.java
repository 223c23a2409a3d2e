/*
 * Sends the requests of the set-password flow. Each method fills a string map, turns it into JSON,
 * encrypts it with a timestamp and subscribes a callback to the matching API call. The update
 * callback calls login on success, and the login callback hands the final user to the view. So one
 * updatePassword can lead to two requests in a row.
 */
package unnamed;

import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.Md5Util;
import com.galtator.utillibrary.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordPresenter extends SetPasswordContract.PasswordPresenter {

    @Override
    public void sendCode(String mail) {
        Map<String, String> info = new HashMap<>();
        info.put("mobilePhone", mail);
        info.put("smsType", "2");

        ApiClient.getInstance().subscribe(new SmsCallback(this), ApiClient.apiService.sendEmail(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(info))));
    }



    @Override
    public void updatePassword(UserBean userBean) {
        // A null bean sends nothing. getPassword must not return null, because getBytes is called
        // on it.
        if (userBean == null) return;
        Map<String, String> info = new HashMap<>();
        info.put("userEmail", userBean.getUserEmail());
        // The password goes out as byteArr2MD5 of its bytes, which getBytes() takes in the
        // platform default charset.
        info.put("password", Md5Util.byteArr2MD5(userBean.getPassword().getBytes()));
        info.put("phoneBrand", userBean.getPhoneBrand());
        info.put("phoneModel", userBean.getPhoneModel());
        info.put("systemVersion", userBean.getSystemVersion());
        // verCode is the only field this request sends that login does not.
        info.put("verCode", userBean.getSmsVerCode());

        ApiClient.getInstance().subscribe(new PasswordUpdateCallback(this, userBean), ApiClient.apiService.updatePassword(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(info))));
    }


    /**
     * PasswordUpdateCallback calls this after a successful update. It sends the same fields as
     * updatePassword except verCode, hashing the bean's password again.
     */
    public void login(UserBean userBean) {
        if (userBean == null) return;
        Map<String, String> info = new HashMap<>();
        info.put("userEmail", userBean.getUserEmail());
        info.put("password", Md5Util.byteArr2MD5(userBean.getPassword().getBytes()));
        info.put("phoneBrand", userBean.getPhoneBrand());
        info.put("phoneModel", userBean.getPhoneModel());
        info.put("systemVersion", userBean.getSystemVersion());

        ApiClient.getInstance().subscribe(new PasswordLoginCallback(this, userBean), ApiClient.apiService.login(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(info))));
    }
}
