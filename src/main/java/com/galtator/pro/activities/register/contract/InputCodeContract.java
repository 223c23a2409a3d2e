/*
 * Declares the model, view and presenter roles for the code-entry step. The presenter requests a
 * code, registers a user with an entered code, or logs a user in. The view receives each outcome
 * through a success callback or a failure callback carrying the server message.
 */
package com.galtator.pro.activities.register.contract;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.UserBean;

public interface InputCodeContract {

    public interface Model extends BaseModel {

    }

    public interface View extends BaseView {
        void loginFail(String message);

        void loginSuccess(UserBean bean);

        void regiserFail(String message);

        void getCodeSuccess();

        void getCodeFail(String message);
    }

    public abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void loginUser(UserBean user);

        public abstract void getCode(String userEmail);

        public abstract void registerUser(UserBean user,String verCode);

    }

}
