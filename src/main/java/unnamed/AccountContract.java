package unnamed;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.UserBean;

/**
 * MVP contract of the registration code screen (InputCodeActivity, RegistrationPresenter).
 */
public interface AccountContract {

    interface LoginView extends BaseView {
        void onSendCodeError(String message);

        void onSendCodeSuccess();

        void onVerifyError(String message);

        void onVerifySuccess(UserBean userBean);
    }

    /** The screen's model. */
    interface Model extends BaseModel {
    }

    abstract class LoginPresenterBase extends BasePresenter<LoginView, Model> {
        public abstract void requestCode(String userEmail);

        public abstract void verifyCode(UserBean userBean, String code);
    }
}
