/*
 * Implements PwdRemote by forwarding each request to the shared ApiClient instance: changePassword
 * goes to updateRetPassword and setPassword to addNewPassword, returning their Observables
 * unchanged.
 */
package com.galtator.pro.modules.user.changepwd;

import com.galtator.pro.bean.UserBean;
import com.galtator.pro.network.ApiClient;

import io.reactivex.Observable;

import unnamed.AccountUpdateRequest;
import unnamed.NewPasswordRequest;

public class PwdRemoteImpl implements ChangePwdContract.PwdRemote {

    @Override
    public Observable<UserBean> changePassword(AccountUpdateRequest body) {
        return ApiClient.getInstance().updateRetPassword(body);
    }

    @Override
    public Observable<UserBean> setPassword(NewPasswordRequest body) {
        return ApiClient.getInstance().addNewPassword(body);
    }

}
