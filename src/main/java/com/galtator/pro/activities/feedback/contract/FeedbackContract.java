/*
 * MVP contract for feedback: the model is empty, the presenter submits a FeedBackBean with an
 * optional image, and the view hears back through either a success callback or a failure message.
 */
package com.galtator.pro.activities.feedback.contract;

import android.graphics.Bitmap;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.FeedBackBean;

public interface FeedbackContract {

    interface View extends BaseView {
        void feedBackFail(String msg);

        void feedBackSuccess();
    }

    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * 意见反馈
         */
        public abstract void feedBack(FeedBackBean feedBackBean, Bitmap feedbackImg);


    }
}
