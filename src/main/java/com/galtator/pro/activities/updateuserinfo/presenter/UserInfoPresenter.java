/*
 * Sends the current user's nickname and optional picture as one update request. A reply with data
 * refreshes the stored account and the saved userImg and nickName preferences. Code 2017 is
 * handled apart from the view, as the comment there describes; other failures go to udpateFail.
 */
package com.galtator.pro.activities.updateuserinfo.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.ArrayMap;

import com.galtator.networklibrary.CommonResult;
import com.galtator.networklibrary.HttpUtils;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.updateuserinfo.contract.UserInfoContract;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.VMApiManager;
import com.galtator.pro.utils.Base64Utils;
import com.galtator.pro.utils.BitmapUtils;
import com.galtator.pro.utils.ToastUtils;
import com.galtator.utillibrary.GsonUtil;
import com.galtator.utillibrary.PreferencesUtil;

import java.util.Map;

public class UserInfoPresenter extends UserInfoContract.Presenter {

    @Override
    public void updateUserInfo(String nickName, Bitmap bitmap) {
        Map<String, Object> rspMap = new ArrayMap<>(2);
        // The user id is read from AccountHelper's stored config when the request is built.
        rspMap.put("userId", AccountHelper.get().getUserConf().getUserId());
        rspMap.put("nickName", nickName);
        // A bitmap goes through BitmapUtils.compressToBytes with JPEG format and then
        // Base64Utils.encodeBase64; with no bitmap the field is an empty string.
        rspMap.put("userImg", bitmap != null ? Base64Utils.encodeBase64(BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG)) : "");
        VMApiManager.getInstance().doRequestTORedFinger(new BaseHttpCallBack<CommonResult<UserBean>>() {
            @Override
            public void success(CommonResult<UserBean> rsp) {
                if (mView != null) {
                    // The loading dialog is dismissed first on both success and failure whenever a
                    // view is attached.
                    mView.dismissCommonLoadingDialog();
                }
                // Only a reply with data updates storage; the toast and updateSuccess still follow
                // when data is missing.
                if (rsp != null && rsp.getData() != null) {
                    AccountHelper.get().saveUserConf(rsp.getData());
                    PreferencesUtil.get().saveParam("userImg", rsp.getData().getUserImg());
                    PreferencesUtil.get().saveParam("nickName", rsp.getData().getNickName());
                }
                if (mView != null) {
                    MyApp.getInstance().toast("Setting Success");
                    mView.updateSuccess();
                }
            }

            @Override
            public void failure(CommonResult<UserBean> errorrsp) {
                if (mView != null) {
                    mView.dismissCommonLoadingDialog();
                }
                if (errorrsp != null) {
                    if (errorrsp.getCode() == 2017) {
                        //鉴权失败时，需把用户数据清除，退回到登陆界面
                        AccountHelper.get().removeUserConf();
                        // The application context lets the toast and login screen appear even with
                        // no view attached; FLAG_ACTIVITY_NEW_TASK is needed to start an activity
                        // from a non-activity context, and the early return skips udpateFail.
                        ToastUtils.showToast(MyApp.get().getApplicationContext(), errorrsp.getMessage());
                        Intent intent = new Intent(MyApp.get().getApplicationContext(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApp.get().getApplicationContext().startActivity(intent);
                        return;
                    }
                }

                if (mView != null && errorrsp != null) {
                    mView.udpateFail(errorrsp.getMessage());
                }
            }

        }, VMApiManager.apiSercive.updateUserinfo(HttpUtils.encry(GsonUtil.toJson(rspMap))));

    }
}
