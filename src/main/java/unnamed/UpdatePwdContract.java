package unnamed;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

/**
 * MVP contract of the forgotten-password screen (UpdatePwdActivity, EmailPresenter).
 */
public interface UpdatePwdContract {

    interface UpdatePwdView extends BaseView {
        void showEmailError(String msg);

        void showSendError(String msg);

        void onResetSuccess();
    }

    interface UpdatePwdModel extends BaseModel {
    }

    abstract class UpdatePwdPresenter extends BasePresenter<UpdatePwdView, UpdatePwdModel> {
        /** Checks that the address is registered, then has a code sent to it. */
        public abstract void requestReset(String email);
    }
}
