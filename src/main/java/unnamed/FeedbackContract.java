/*
 * The feedback screen's contract: the view told how a submission ended, the presenter that
 * submits it (FeedbackSubmitter) and the model (FeedbackModelImpl, which holds nothing).
 */
package unnamed;

import android.graphics.Bitmap;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.FeedbackBean;

public interface FeedbackContract {

    interface SubmitView extends BaseView {
        void onSubmitFailed(String error);

        void onSubmitSuccess();
    }

    interface FeedbackModel extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<SubmitView, FeedbackModel> {
        /** Sends the feedback, with the picture when there is one, to the backend. */
        public abstract void submitFeedback(FeedbackBean feedbackBean, Bitmap bitmap);
    }
}
