/*
 * Drives login in two ways. loginUser MD5-hashes the password, encrypts the JSON request and sends
 * it through VMApiManager; it saves the returned user and maps server error codes to specific view
 * callbacks. regToWx creates and registers the WeChat API, plus a receiver that re-registers it on
 * refresh broadcasts, and loginWithWeChat then sends an authorization request through that API.
 * detach unregisters the receiver before the base detach.
 */
package com.galtator.pro.activities.login.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.ArrayMap;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galtator.networklibrary.CommonResult;
import com.galtator.networklibrary.HttpUtils;
import com.galtator.pro.MyApp;
import com.galtator.pro.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.contract.LoginContract;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.VMApiManager;
import com.galtator.pro.utils.MD5;
import com.galtator.utillibrary.AppUtil;
import com.galtator.utillibrary.GsonUtil;

public class LoginPresenter extends LoginContract.Presenter {

    /**
     * Created in regToWx and used by loginWithWeChat and the receiver, so regToWx has to be called
     * first.
     */
    private IWXAPI api;
    private BroadcastReceiver receiver;

    public LoginPresenter() {
    }

    @Override
    public void loginUser(String userAccount, String userPasswd) {

        // An empty account or password sends nothing and gives the view no callback; a null
        // argument would throw here.
        if (userAccount.isEmpty()||userPasswd.isEmpty()){
            return;
        }

        ArrayMap queryMap = new ArrayMap(5);
        queryMap.put("userEmail", userAccount);
        // Only the MD5 digest of the password bytes goes into the request, while the plain
        // password is handed back to the view on success.
        queryMap.put("password", MD5.getMessageDigest(userPasswd.getBytes()));

        VMApiManager.getInstance().doRequestTORedFinger((new BaseHttpCallBack<CommonResult<UserBean>>(){
            @Override
            public void success(CommonResult<UserBean> bean) {
                if (bean != null && bean.getData() != null) {
                    // The user is saved only when data is present, but loginSuccess still fires
                    // for any non-null result, even with null data.
                    AccountHelper.get().saveUserConf(bean.getData());
                }
                if (mView != null&&bean!=null) {
                    mView.loginSuccess(userAccount, userPasswd);
                }
            }
            @Override
            public void failure(CommonResult<UserBean> bean) {
                if (mView != null&&bean!=null) {
                    int errCode = bean.getCode();
                    // Example: code 2013 goes to loginUserPwdFail, 2014 to loginFiveFail, and an
                    // unlisted code such as 2017 falls through to loginFail.
                    switch (errCode) {
                        case 2000:
                        case 2001:
                        case 2010:
                            mView.loginUserNoFail(bean.getMessage());
                            break;
                        case 2012:
                        case 2014:
                            mView.loginFiveFail();
                            break;
                        case 2011:
                        case 2013:
                        case 2018:
                            mView.loginUserPwdFail(bean.getMessage());
                            break;
                        case 2025:
                            mView.moredeviceLogin(bean.getMessage());
                            break;
                        default:
                            mView.loginFail(bean.getMessage());
                            break;
                    }
                }
            }
        }), VMApiManager.apiSercive.loginUser(HttpUtils.encry(GsonUtil.toJson(queryMap))));

    }

    @Override
    public void regToWx() {
        api = WXAPIFactory.createWXAPI(mAct, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Registers the app id again whenever the refresh broadcast arrives.
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        };

        mAct.registerReceiver(receiver,
                new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void loginWithWeChat() {
        if (AppUtil.isAppInstalled("com.tencent.mm")) {
            // Progress is shown before sendReq and requestedWxLogin follows it; this method only
            // reports that the request was sent, not its result.
            mView.startProgress();
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
            mView.requestedWxLogin();

        } else {
            MyApp.get().toast(mAct.getString(R.string.wechat_not_installed));
        }
    }


    @Override
    protected void detach() {
        if (receiver != null) {
            try {
                // Unregistering throws if the receiver is no longer registered; the exception is
                // swallowed so the base detach still runs.
                mAct.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.detach();
    }
}
