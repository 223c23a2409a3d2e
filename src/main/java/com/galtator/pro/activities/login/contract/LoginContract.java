/*
 * MVP contract for login: the presenter offers account-password login plus WeChat registration and
 * authorization, and the view gets a separate callback for each outcome, including distinct
 * account, password, loginFiveFail and other-device failures.
 */
package com.galtator.pro.activities.login.contract;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

public interface LoginContract {

    interface View extends BaseView {
        void loginUserNoFail(String message);

        void loginUserPwdFail(String message);

        void loginFail(String message);

        void loginSuccess(String mUserAccount, String mUserPasswd);

        void loginFiveFail();

        void requestedWxLogin();

        void wxLoginSuccess();

        void wxLoginFailure(String message);

        void moredeviceLogin(String message);

        void startProgress();
    }

    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void loginUser(String userAccount, String userPasswd);

        /**
         * Must run before loginWithWeChat in the presenter, since it creates the API object that
         * method uses.
         */
        public abstract void regToWx();

        public abstract void loginWithWeChat();


    }
}
