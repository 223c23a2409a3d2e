/*
 * Declares the view callbacks, empty model and abstract presenter for a screen that requests a
 * verification code, sets a new password and then logs in with it.
 */
package com.galtator.pro.activities.updatepwd.contract;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.UserBean;

public interface SettingPwdContract {
    interface View extends BaseView {
        void getCodeFail(String errormessage);

        void getCodeSuccess();

        void updatePwdFail(String errormessage);

        void loginFail(String errormessage);

        void loginSuccess(UserBean userBean);

        void moredeviceLogin(String data);

        /**
         * firstFail and secondFail split password-update failures by error code, and the presenter
         * calls one of them before updatePwdFail.
         */
        void firstFail(String message);

        void secondFail(String message);
    }

    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getCode(String phoneNumber);

        public abstract void updatePwd(UserBean userBean);

        public abstract void loginUser(UserBean userBean);
    }

}
