/*
 * Sends three requests through VMApiManager and reports each outcome to the attached view.
 * updatePwd submits the new password with a verification code and, only on success, chains into
 * loginUser with the same UserBean. loginUser stores the returned account through AccountHelper
 * and copies it into that bean. Each request body is a string map converted to JSON by GsonUtil
 * and passed through HttpUtils.encry.
 */
package com.galtator.pro.activities.updatepwd.presenter;

import com.galtator.networklibrary.CommonResult;
import com.galtator.networklibrary.HttpUtils;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.updatepwd.contract.SettingPwdContract;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.VMApiManager;
import com.galtator.pro.utils.MD5;
import com.galtator.utillibrary.GsonUtil;
import com.galtator.utillibrary.Log;

import java.util.HashMap;
import java.util.Map;

public class SettingPwdPresenter extends SettingPwdContract.Presenter {
    @Override
    public void getCode(String phoneNumber) {
        // The sendMsgCode body holds the phone number and a fixed smsType of "2".
        Map<String, String> rspMap = new HashMap<>();
        rspMap.put("mobilePhone", phoneNumber);
        rspMap.put("smsType", "2");
        VMApiManager.getInstance().doRequestTORedFinger(new BaseHttpCallBack<CommonResult<Void>>() {
            @Override
            public void success(CommonResult<Void> rsp) {
                if (mView != null && rsp != null) {
                    mView.getCodeSuccess();
                }
            }

            @Override
            public void failure(CommonResult<Void> errorrsp) {
                if (mView != null && errorrsp != null) {
                    mView.getCodeFail(errorrsp.getMessage());
                }
            }
        }, VMApiManager.apiSercive.sendMsgCode(HttpUtils.encry(GsonUtil.toJson(rspMap))));
    }

    @Override
    public void updatePwd(UserBean userBean) {
        // A null userBean sends nothing and calls no view method, so the view gets no feedback.
        if (userBean != null) {
            Map<String, String> rspMap = new HashMap<>();
            rspMap.put("userEmail", userBean.getUserEmail());
            // The password is sent as MD5.getMessageDigest of its bytes in the platform default
            // charset; a null password throws here before any request.
            rspMap.put("password", MD5.getMessageDigest(userBean.getPassword().getBytes()));
            rspMap.put("phoneBrand", userBean.getPhoneBrand());
            rspMap.put("phoneModel", userBean.getPhoneModel());
            rspMap.put("systemVersion", userBean.getSystemVersion());
            // The login request sends this same field set without verCode.
            rspMap.put("verCode", userBean.getSmsVerCode());
            Log.e("binlog", "info=" + userBean.getUserEmail());
            VMApiManager.getInstance().doRequestTORedFinger(new BaseHttpCallBack<CommonResult<UserBean>>() {
                @Override
                public void success(CommonResult<UserBean> rsp) {
                    if (rsp != null) {
                        // Success passes the same UserBean, whose plain password loginUser digests
                        // again, so the login uses the password just set; loginUser does its own
                        // mView check.
                        loginUser(userBean);
                    }
                }

                @Override
                public void failure(CommonResult<UserBean> errorrsp) {
                    if (mView != null && errorrsp != null) {
                        // Codes 2007 and 2008 go to firstFail and every other code to secondFail;
                        // updatePwdFail then follows with the same message, so the view gets two
                        // calls per failure.
                        if (errorrsp.getCode() == 2007 || errorrsp.getCode() == 2008) {
                            mView.firstFail(errorrsp.getMessage());
                        } else {
                            mView.secondFail(errorrsp.getMessage());
                        }
                        mView.updatePwdFail(errorrsp.getMessage());
                    }
                }

            }, VMApiManager.apiSercive.updatePwd(HttpUtils.encry(GsonUtil.toJson(rspMap))));
        }
    }

    @Override
    public void loginUser(UserBean userBean) {
        if (userBean != null) {
            Map<String, String> rspMap = new HashMap<>();
            rspMap.put("userEmail", userBean.getUserEmail());
            rspMap.put("password", MD5.getMessageDigest(userBean.getPassword().getBytes()));

            rspMap.put("phoneBrand", userBean.getPhoneBrand());
            rspMap.put("phoneModel", userBean.getPhoneModel());
            rspMap.put("systemVersion", userBean.getSystemVersion());
            VMApiManager.getInstance().doRequestTORedFinger(new BaseHttpCallBack<CommonResult<UserBean>>() {
                @Override
                public void success(CommonResult<UserBean> rsp) {
                    // A reply without a data payload, or with no attached view, triggers nothing:
                    // no storage and no view call.
                    if (mView != null && rsp != null && rsp.getData() != null) {
                        // Stores the server's UserBean, then copies six of its fields into the
                        // caller's bean, so the view receives the server's id, token, name, image
                        // and membership values.
                        AccountHelper.get().saveUserConf(rsp.getData());
                        userBean.setUserId(rsp.getData().getUserId());
                        userBean.setAccessToken(rsp.getData().getAccessToken());
                        userBean.setNickName(rsp.getData().getNickName());
                        userBean.setUserImg(rsp.getData().getUserImg());
                        userBean.setIsMember(rsp.getData().getIsMember());
                        userBean.setMemberExpireTime(rsp.getData().getMemberExpireTime());
                        mView.loginSuccess(userBean);
                    }
                }

                @Override
                public void failure(CommonResult<UserBean> errorrsp) {
                    if (mView != null && errorrsp != null) {
                        // Each failure seen while a view is attached clears the stored account
                        // first; code 2025 then goes to moredeviceLogin and every other code to
                        // loginFail, both with the server's message.
                        AccountHelper.get().removeUserConf();
                        if (errorrsp.getCode() != 2025) {
                            mView.loginFail(errorrsp.getMessage());
                        } else {
                            mView.moredeviceLogin(errorrsp.getMessage());
                        }
                    }
                }
            }, VMApiManager.apiSercive.loginUser(HttpUtils.encry(GsonUtil.toJson(rspMap))));
        }
    }
}
