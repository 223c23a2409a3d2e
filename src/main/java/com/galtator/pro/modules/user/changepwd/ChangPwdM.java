/*
 * Model for the password screens. Each method passes its request object straight to the
 * VMApiManager singleton and returns the UserBean Observable unchanged, so no subscribing,
 * threading or caching happens here.
 */
package com.galtator.pro.modules.user.changepwd;

import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.req.ReqAddNewPassword;
import com.galtator.pro.modules.req.ReqUpdateRetPassword;
import com.galtator.pro.network.VMApiManager;

import io.reactivex.Observable;

public class ChangPwdM implements ChangPwdMP.Model {

    @Override
    public Observable<UserBean> updateRetPassword(ReqUpdateRetPassword body) {
        return VMApiManager.getInstance().updateRetPassword(body);
    }

    @Override
    public Observable<UserBean> addNewPassword(ReqAddNewPassword reqAddNewPassword) {
        return VMApiManager.getInstance().addNewPassword(reqAddNewPassword);
    }
}
