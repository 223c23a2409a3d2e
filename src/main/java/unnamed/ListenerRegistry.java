/*
 * The feedback screen's contract: the view told how a submission ended, the presenter that
 * submits it (FeedbackSubmitter) and the model (NoOpCallback, which holds nothing).
 */
package unnamed;

import android.graphics.Bitmap;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.FeedbackBean;

public interface ListenerRegistry {

    interface SubmitView extends BaseView {
        void onSubmitFailed(String error);

        void onSubmitSuccess();
    }

    interface Listener extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<SubmitView, Listener> {
        /** Sends the feedback, with the picture when there is one, to the backend. */
        public abstract void submitFeedback(FeedbackBean feedbackBean, Bitmap bitmap);
    }
}
