/*
 * Declares the view callbacks, empty model and abstract presenter for updating the signed-in
 * user's nickname and picture.
 */
package com.galtator.pro.activities.updateuserinfo.contract;

import android.graphics.Bitmap;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

public interface UserInfoContract {
    interface View extends BaseView {
        void updateSuccess();

        void udpateFail(String data);
    }

    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * bitmap may be null, which sends an empty picture string.
         */
        public abstract void updateUserInfo(String nickName, Bitmap bitmap);
    }
}
