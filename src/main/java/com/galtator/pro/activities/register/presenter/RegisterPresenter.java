/*
 * Runs the first registration step. checkPhoneRegister asks the server about an email, and its
 * failure callback picks by result code whether to request a code or report an error. Requests
 * follow the same map, JSON, HttpUtils.encry and VMApiManager path as the code-entry presenter,
 * with small ArrayMaps as bodies.
 */
package com.galtator.pro.activities.register.presenter;

import android.util.ArrayMap;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.networklibrary.CommonResult;
import com.galtator.networklibrary.HttpUtils;
import com.galtator.pro.activities.register.contract.RegisterContract;
import com.galtator.pro.network.EventPoster;
import com.galtator.pro.network.VMApiManager;
import com.galtator.utillibrary.GsonUtil;
import com.galtator.utillibrary.Log;

import java.util.Map;

public class RegisterPresenter extends RegisterContract.Presenter {

    @Override
    public void getCode(String userEmail) {
        Log.d("DebugLog", "onGetCode   userEmail = " + userEmail);

        // ArrayMap is sized for exactly the two fields put below.
        Map map = new ArrayMap(2);
        map.put("userEmail", userEmail);
        map.put("emailType", "1");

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
                    Log.d("DebugLog", result.getCode()+" "+result.getMessage());
                    mView.getCodeFail(result.getMessage());
                    // A failed code request also posts register event 5, the same event as the
                    // 2003 branch in checkPhoneRegister.
                    EventPoster.get().postRegister(5);
                }
            }
        }, VMApiManager.apiSercive.sendMsgCode(HttpUtils.encry(GsonUtil.toJson(map))));
    }
    @Override
    public void checkPhoneRegister(String email) {
        Map<String,String> map = new ArrayMap(1);
        map.put("userEmail",email);
        VMApiManager.getInstance().doRequestTORedFinger(new BaseHttpCallBack<CommonResult<Void>>() {
            @Override
            public void success(CommonResult<Void> result) {
                // A success response only logs its code and gives the view no callback. The flow
                // moves on to a code request only through the 2009 branch below.
                Log.e("register","successcode="+result.getCode());
            }

            @Override
            public void failure(CommonResult<Void> result) {
                // A null view or result drops the failure. Otherwise 2009 requests a code, and
                // 2003 reports an SMS failure with event 5. Codes 2010 and 2002, and every other
                // code, report a check failure with event 4.
                if (mView != null && result != null) {
                    if (result.getCode()==2009) {
                        // The code request reuses the same email, and its outcome reaches the view
                        // through getCodeSuccess or getCodeFail.
                        getCode(email);
                    }
                    else if (result.getCode() == 2010) {
                        // This check repeats the outer guard, so it always passes inside this
                        // branch.
                        if (mView != null && result != null) {
                            mView.checkPhoneRegisterFail(result.getMessage());
                        }
                        EventPoster.get().postRegister(4);
                    }
                    else if (result.getCode()==2003) {
                        if (mView != null && result != null) {
                            mView.smsFail(result.getMessage());
                            EventPoster.get().postRegister(5);
                        }
                    }
                    else if (result.getCode() == 2002) {
                        mView.checkPhoneRegisterFail(result.getMessage());
                        EventPoster.get().postRegister(4);
                    }
                    else {
                        mView.checkPhoneRegisterFail(result.getMessage());
                        EventPoster.get().postRegister(4);
                    }
                }
            }
        }, VMApiManager.apiSercive.checkPhoneRegister(HttpUtils.encry(GsonUtil.toJson(map))));
    }


}
