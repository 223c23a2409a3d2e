/*
 * Declares the view callbacks, empty model and abstract presenter for a step that checks whether
 * an account identifier is registered and then requests a verification code for it.
 */
package com.galtator.pro.activities.updatepwd.contract;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

public interface UpdatePwdContract {
    interface View extends BaseView {
        void getCodeFail(String errormessage);

        void getCodeSuccess();

        void checkPhoneRegisterFail(String errormessage);
    }

    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getCode(String phoneNumber);

        public abstract void checkPhoneRegister(String phoneNumber);
    }

}
