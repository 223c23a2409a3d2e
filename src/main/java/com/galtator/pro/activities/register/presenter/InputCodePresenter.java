/*
 * Sends the login, registration and code-request calls for the code-entry screen and routes each
 * response to the view. Each method builds a plain map of request fields, serializes it with
 * GsonUtil and passes it through HttpUtils.encry. The resulting API call and a callback then go to
 * VMApiManager. A successful login or registration copies server-issued fields into the caller's
 * UserBean and reports that same object through loginSuccess. Registration also saves the returned
 * data through AccountHelper and posts a register event.
 */
package com.galtator.pro.activities.register.presenter;

import android.util.Log;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.CommonResult;
import com.galtator.networklibrary.HttpUtils;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.register.contract.InputCodeContract;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.EventPoster;
import com.galtator.pro.network.VMApiManager;
import com.galtator.pro.utils.MD5;
import com.galtator.utillibrary.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class InputCodePresenter extends InputCodeContract.Presenter {

    @Override
    public void loginUser(UserBean userBean) {
        // A null bean is ignored: no request is sent and no view callback fires.
        if (userBean != null) {
            Map map = new HashMap();
            map.put("userEmail", userBean.getUserEmail());
            // The password is sent as an MD5 digest of its bytes in the platform default charset,
            // so a null password throws here before any request.
            map.put("password", MD5.getMessageDigest(userBean.getPassword().getBytes()));
            map.put("systemVersion",userBean.getSystemVersion());
            // The body is the JSON of the map after HttpUtils.encry; the callback runs when
            // VMApiManager delivers the response.
            VMApiManager.getInstance().doRequestTORedFinger(new BaseHttpCallBack<CommonResult<UserBean>>() {
                @Override
                public void success(CommonResult<UserBean> result) {
                    // A null view or null result drops the response with no callback at all.
                    if (mView != null && result != null) {
                        // With no data the bean still reaches loginSuccess, carrying only what the
                        // caller set.
                        if (result.getData()!=null) {
                            // The caller's bean is updated in place, so the view gets back the
                            // object it passed in, now holding the id, token, nickname, image and
                            // membership fields.
                            userBean.setUserId(result.getData().getUserId());
                            userBean.setAccessToken(result.getData().getAccessToken());
                            userBean.setNickName(result.getData().getNickName());
                            userBean.setUserImg(result.getData().getUserImg());
                            userBean.setIsMember(result.getData().getIsMember());
                            userBean.setMemberExpireTime(result.getData().getMemberExpireTime());
                        }
                        mView.loginSuccess(userBean);
                    }
                }

                @Override
                public void failure(CommonResult<UserBean> result) {
                    if (mView != null && result != null) {
                        mView.loginFail(result.getMessage());
                    }
                }
            }, VMApiManager.apiSercive.loginUser(HttpUtils.encry(GsonUtil.toJson(map))));
        }
    }

    @Override
    public void registerUser(UserBean userBean, String verCode) {
        if (userBean != null) {
            Map map = new HashMap();
            map.put("userEmail", userBean.getUserEmail());
            map.put("password", MD5.getMessageDigest(userBean.getPassword().getBytes()));
            map.put("systemVersion",userBean.getSystemVersion());
            map.put("verCode",verCode);
            VMApiManager.getInstance().doRequestTORedFinger(new BaseHttpCallBack<CommonResult<UserBean>>() {
                @Override
                public void success(CommonResult<UserBean> result) {
                    if (result!=null){
                        // Returned user data is saved through AccountHelper before the bean is
                        // updated and the view is notified.
                        AccountHelper.get().saveUserConf(result.getData());
                        if (result.getData()!=null){
                            // Only id, token, nickname and image are copied here; membership
                            // fields stay as the caller set them.
                            userBean.setUserId(result.getData().getUserId());
                            userBean.setAccessToken(result.getData().getAccessToken());
                            userBean.setNickName(result.getData().getNickName());
                            userBean.setUserImg(result.getData().getUserImg());
                        }
                        // A successful registration is reported through loginSuccess, so the view
                        // handles it as a completed login.
                        mView.loginSuccess(userBean);
                        // Register event 6 is posted after the view has been notified.
                        EventPoster.get().postRegister(6);
                    }

                }

                @Override
                public void failure(CommonResult<UserBean> result) {
                    // Logs the message and code, or null when there is no result, before the
                    // guarded view callback.
                    Log.d("DebugLog", "failure: "+(result != null ? result.getMessage()+" Code "+result.getCode() : null));
                    if (mView != null && result != null) {
                        mView.regiserFail(result.getMessage());
                    }
                }
            }, VMApiManager.apiSercive.registerUser(HttpUtils.encry(GsonUtil.toJson(map))));
        }


    }

    @Override
    public void getCode(String userEmail) {
        // The email is not null-checked; HashMap accepts a null value and sends it as is.
        Map mapCode = new HashMap();
        mapCode.put("userEmail",userEmail);
        // The type is sent as smsType "1", while RegisterPresenter's getCode sends emailType "1"
        // to the same endpoint.
        mapCode.put("smsType","1");
        VMApiManager.getInstance().doRequestTORedFinger(new BaseHttpCallBack<CommonResult<Void>>() {
            @Override
            public void success(CommonResult<Void> result) {
                if (mView != null && result != null) {
                    mView.getCodeSuccess();
                }
            }

            @Override
            public void failure(CommonResult<Void> result) {
                if (mView != null && result != null) {
                    mView.getCodeFail(result.getMessage());
                }
            }
        }, VMApiManager.apiSercive.sendMsgCode( HttpUtils.encry(GsonUtil.toJson(mapCode))));
    }


}
