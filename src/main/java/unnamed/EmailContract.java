package unnamed;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

/**
 * MVP contract of the registration e-mail screen (RegisterActivity, EmailCodePresenter).
 */
public interface EmailContract {

    interface EmailView extends BaseView {
        void onEmailRegistered(String message);

        void onRegisterError(String msg);

        void onCodeRequested();

        void onRequestFailed(String msg);
    }

    interface EmailModel extends BaseModel {
    }

    /** The screen's model (EmailCodeModelImpl). */
    interface EmailCodeModel extends EmailModel {
    }

    abstract class EmailPresenterBase extends BasePresenter<EmailView, EmailCodeModel> {
        /** Checks that the address is free, then has a code sent to it. */
        public abstract void requestCode(String userEmail);
    }
}
