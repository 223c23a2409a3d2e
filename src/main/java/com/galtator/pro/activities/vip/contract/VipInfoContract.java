/*
 * Defines the view, model and presenter roles for the membership screen; the presenter reports a
 * completed payment back to its View through onPaySuccess.
 */
package com.galtator.pro.activities.vip.contract;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

public interface VipInfoContract {

    interface View extends BaseView {
        void onPaySuccess();
    }

    interface Model extends BaseModel {

    }

    abstract class Presenter extends BasePresenter<VipInfoContract.View, Model> {
        //支付成功后获取用户信息
        public abstract void getUserInfoAfterPaySuccess();
    }
}
