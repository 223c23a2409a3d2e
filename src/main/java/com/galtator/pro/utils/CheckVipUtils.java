/*
 * Posts ROM-type events and checks membership. checkVip sends users who are not logged in to
 * LoginActivity; otherwise it fetches user info and reports through OnCheckVipCallback. A
 * successful fetch also stores the user config in AccountHelper, so later code sees the refreshed
 * account.
 */
package com.galtator.pro.utils;

import android.content.Intent;

import com.galtator.mvplibrary.DefaultPresenter;
import com.galtator.networklibrary.CommonResult;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.network.EventPoster;
import com.galtator.pro.network.VMApiManager;

/**
 * 检查vip
 */

public class CheckVipUtils {


    /**
     * romType values 1 to 11 each post their own event code, 12 and 13 share one code, and any
     * other value posts nothing.
     */
    public static void postEvent(int romType, RomInfo romInfo) {
        switch (romType) {
            case 1:
                EventPoster.get().postAppEvent("7001", romInfo);
                break;
            case 2:
                EventPoster.get().postAppEvent("7002", romInfo);
                break;
            case 3:
                EventPoster.get().postAppEvent("7003", romInfo);
                break;
            case 4:
                EventPoster.get().postAppEvent("7004", romInfo);
                break;
            case 5:
                EventPoster.get().postAppEvent("7005", romInfo);
                break;
            case 6:
                EventPoster.get().postAppEvent("7006", romInfo);
                break;
            case 7:
                EventPoster.get().postAppEvent("7007", romInfo);
                break;
            case 8:
                EventPoster.get().postAppEvent("7008", romInfo);
                break;
            case 9:
                EventPoster.get().postAppEvent("7009", romInfo);
                break;
            case 10:
                EventPoster.get().postAppEvent("7010", romInfo);
                break;
            case 11:
                EventPoster.get().postAppEvent("7011", romInfo);
                break;
            case 12:
            case 13:
                EventPoster.get().postAppEvent("7012", romInfo);
                break;
        }
    }


    /**
     * 检查vip
     */
    public static void checkVip(final OnCheckVipCallback listener) {
        // The listener is never called in this branch. FLAG_ACTIVITY_NEW_TASK is required because
        // the activity is started from the application context, not from an Activity.
        if (AccountHelper.get().notLogin()) {
            Intent intent = new Intent(MyApp.get().getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.get().getApplicationContext().startActivity(intent);
            return;
        }
        // The request is built by apiSercive.getUserInfo() and passed to doRequestTORedFinger
        // together with this callback.
        VMApiManager.getInstance().doRequestTORedFinger(new DefaultPresenter.DefaultHttpCallBack<CommonResult<UserBean>>() {
            @Override
            public void success(CommonResult<UserBean> data) {
                // The user config is saved before the null checks run. The callback receives true
                // only when getIsMember() equals 1.
                AccountHelper.get().saveUserConf(data.getData());
                if (data != null && listener != null && data.getData() != null) {
                    listener.onVipChecked(data.getData().getIsMember()==1);
                }
            }

            @Override
            public void failure(CommonResult<UserBean> data) {
                // Code 2017 clears the stored user config, shows the server message and reopens
                // login, without calling the listener. Every other failure, including a null
                // result, calls onCheckFail when a listener is given.
                if (data != null && data.getCode() == 2017) {
                    AccountHelper.get().removeUserConf();
                    ToastUtil.showToast(MyApp.get().getApplicationContext(), data.getMessage());
                    Intent intent = new Intent(MyApp.get().getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.get().getApplicationContext().startActivity(intent);
                } else {
                    if (listener != null){
                        listener.onCheckFail();
                    }

                }
            }
        }, VMApiManager.apiSercive.getUserInfo());
    }

}
