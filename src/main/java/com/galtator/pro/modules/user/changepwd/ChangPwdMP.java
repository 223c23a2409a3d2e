/*
 * Contract between the password presenter and its view and model. The Model returns UserBean
 * Observables for the two password requests, and the View gets the UserBean through a callback
 * when a request succeeds.
 */
package com.galtator.pro.modules.user.changepwd;

import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.mvp.IBaseView;
import com.galtator.pro.modules.req.ReqAddNewPassword;
import com.galtator.pro.modules.req.ReqUpdateRetPassword;

import io.reactivex.Observable;

public class ChangPwdMP {

    interface View extends IBaseView{
        void updateRetPasswordSuccess(UserBean data);
        void addNewPasswordSuccess(UserBean data);
    }
    interface Model {
        Observable<UserBean> updateRetPassword(ReqUpdateRetPassword body);

        Observable<UserBean> addNewPassword(ReqAddNewPassword reqAddNewPassword);
    }
}
