/*
 * Declares the roles for the first registration step. The presenter checks whether an email may
 * register and can request a code for it. The view receives the code result, or a check failure or
 * SMS failure message.
 */
package com.galtator.pro.activities.register.contract;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

public interface RegisterContract {

    public interface Model extends BaseModel {

    }

    public interface View extends BaseView {
        void checkPhoneRegisterFail(String message);
        void smsFail(String message);
        void getCodeSuccess();
        void getCodeFail(String message);
    }

    public abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getCode(String userEmail);
        public abstract void checkPhoneRegister(String userEmail);


    }

}
