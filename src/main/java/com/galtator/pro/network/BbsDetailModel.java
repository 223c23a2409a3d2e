package com.galtator.pro.network;

import android.os.Build;

import com.galtator.networklibrary.NetworkConfig;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;

/**
 * The app's network settings, read by ApiClient on each initConfig. The backend's address is a
 * setting: the system property ggp.server.url (the start command and the tests set it to the
 * stand-in server on this machine), else the loopback address. The key that DesCrypto encrypts
 * request bodies with is the setting ggp.server.deskey, shared with that server. The user's fields
 * come from the signed-in profile that AccountHelper keeps.
 */
public class BbsDetailModel extends NetworkConfig {

    public static final String KEY_BASE_URL = "ggp.server.url";
    public static final String KEY_DES_KEY = "ggp.server.deskey";

    private UserBean user() {
        return AccountHelper.get().getUserConf();
    }

    @Override
    public String getBaseUrl() {
        return System.getProperty(KEY_BASE_URL, "http://127.0.0.1:8080/");
    }

    @Override
    public String getDesKey() {
        // DESede needs a key of at least 24 bytes
        return System.getProperty(KEY_DES_KEY, "local-backend-request-key");
    }

    @Override
    public String getPlatformTag() {
        return "android";
    }

    @Override
    public String getChannel() {
        return "official";
    }

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public String getOpenId() {
        return user().getWeChatOpenId();
    }

    @Override
    public String getSignSecret() {
        return "";
    }

    @Override
    public String getVersionCode() {
        try {
            return String.valueOf(MyApp.getAppContext().getPackageManager()
                    .getPackageInfo(MyApp.getAppContext().getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public String getEmail() {
        return user().getUserEmail();
    }

    @Override
    public String getAccessToken() {
        return user().getAccessToken();
    }

    @Override
    public String getAuthType() {
        return "";
    }

    @Override
    public String getUserId() {
        return user().getUserId();
    }

    @Override
    public String getAndroidApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @Override
    public String getMobilePhone() {
        return user().getMobilePhone();
    }
}
