/*
 * Checks whether an identifier is registered and requests a verification code for it, reporting
 * results to the attached view. The identifier travels under the userEmail key in both requests.
 * checkPhoneRegister can call getCode itself, so one check may send two requests.
 */
package com.galtator.pro.activities.updatepwd.presenter;

import com.galtator.networklibrary.CommonResult;
import com.galtator.networklibrary.HttpUtils;
import com.galtator.pro.activities.updatepwd.contract.UpdatePwdContract;
import com.galtator.pro.network.VMApiManager;
import com.galtator.utillibrary.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwdPresenter extends UpdatePwdContract.Presenter {
    @Override
    public void getCode(String phoneNumber) {
        Map<String, String> rspMap = new HashMap<>();
        // Uses the same sendMsgCode endpoint as SettingPwdPresenter.getCode, but keyed by
        // userEmail with emailType fixed at "2".
        rspMap.put("userEmail", phoneNumber);
        rspMap.put("emailType", "2");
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
    public void checkPhoneRegister(String phoneNumber) {
        Map<String, String> rspMap = new HashMap<>();
        rspMap.put("userEmail", phoneNumber);
        VMApiManager.getInstance().doRequestTORedFinger(new BaseHttpCallBack<CommonResult<Void>>() {
            @Override
            public void success(CommonResult<Void> rsp) {

            }

            @Override
            public void failure(CommonResult<Void> errorrsp) {
                if (mView != null && errorrsp != null) {
                    // Outcomes arrive as failure codes: 2009 goes to checkPhoneRegisterFail and
                    // stops, 2010 starts getCode for the same identifier, so the view next hears
                    // getCodeSuccess or getCodeFail, and any other code is reported as a failure
                    // with the server's message.
                    if (errorrsp.getCode() == 2009) {
                        if (mView != null && errorrsp != null) {
                            mView.checkPhoneRegisterFail(errorrsp.getMessage());
                        }
                        return;
                    } else if (errorrsp.getCode() == 2010) {
                        getCode(phoneNumber);
                        return;
                    } else {
                        mView.checkPhoneRegisterFail(errorrsp.getMessage());
                    }
                }
            }
        }, VMApiManager.apiSercive.checkPhoneRegister(HttpUtils.encry(GsonUtil.toJson(rspMap))));
    }
}
