/*
 * Logs a user in by email and password and registers the app with the WeChat SDK. login puts the
 * email and an MD5 of the password into a map, serializes it to JSON, encrypts it with a timestamp
 * and sends it through ApiClient. On success it saves the returned user before notifying the view;
 * on error it routes the result code to a view method. registerWechat sets the wxApi and
 * refreshReceiver fields, and detach reads refreshReceiver to unregister it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.ArrayMap;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.constant.Constant;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.Md5Util;
import com.galtator.utillibrary.JsonSerializer;

import java.util.Map;

public class EmailLoginPresenter extends LoginContract.LoginPresenter {

    private IWXAPI wxApi;
    private BroadcastReceiver refreshReceiver;

    @Override
    public void login(final String email, final String password) {
        // Empty input returns with no request and no view callback; a null argument would throw
        // here instead.
        if (email.isEmpty() || password.isEmpty()) {
            return;
        }
        Map<String, String> map = new ArrayMap<>(5);
        map.put("userEmail", email);
        // The server gets the MD5 of the password's bytes in the platform default charset, never
        // the plain text.
        map.put("password", Md5Util.byteArr2MD5(password.getBytes()));

        ApiClient.getInstance().subscribe(new SubscribedModel<ApiResult<UserBean>>(){
            @Override
            public void onSuccess(ApiResult<UserBean> result) {
                // The user is saved before the view check, so a login that completes after the
                // view is gone is still stored.
                if (result != null && result.getData() != null) {
                    AccountHelper.get().saveUserConf(result.getData());
                }
                if (view == null || result == null) {
                    return;
                }
                // The view receives the raw password, not the hash that was sent.
                view.onLoginSuccess(email,password);
            }

            @Override
            public void onError(ApiResult<UserBean> result) {
                if (view == null || result == null) {
                    return;
                }

                switch (result.getCode()) {
                    case Constant.LOGIN_PHONE_IS_NULL:
                    case Constant.LOGIN_PHONE_FALI:
                    case Constant.LOGIN_PHONE_MOBILE_ISEXISTS:
                        view.showAccountError(result.getMsg());
                        break;
                    case Constant.LOGIN_PASSWORD_IS_ERROR:
                    case Constant.LOGIN_PASSWORD_IS_NULL:
                    case Constant.LOGIN_PASSWORD_NOT_COMPLIANT:
                        view.showPwdError(result.getMsg());
                        break;
                    // Both cases show the same dialog and pass no server message.
                    case Constant.LOGIN_PASSWORD_ERROR_OVER_FIVE:
                    case Constant.LOGIN_USER_IS_FREEZE:
                        view.showPwdErrorDialog();
                        break;
                    case Constant.MORE_DEVICE_LOGIN:
                        view.showErrorDialog(result.getMsg());
                        break;
                    // Any code not listed above falls back to the general login error.
                    default:
                        view.showLoginError(result.getMsg());
                        break;
                }

            }
        }, ApiClient.apiService.login(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(map))));
    }

    @Override
    public void registerWechat() {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The SDK registration is repeated each time the refresh broadcast arrives.
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        };
        activity.registerReceiver(refreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void detach() {
        // The receiver is null if registerWechat never ran. Errors from unregistering are
        // swallowed so that super.detach always runs.
        if (refreshReceiver != null) {
            try {
                activity.unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
                // ignored
            }
        }
        super.detach();
    }
}
