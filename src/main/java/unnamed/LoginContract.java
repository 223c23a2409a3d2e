package unnamed;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

/**
 * MVP contract of the login screen (LoginActivity, EmailLoginPresenter).
 */
public interface LoginContract {

    interface LoginView extends BaseView {
        void onLoginSuccess(String account, String pwd);

        void showPwdErrorDialog();

        void showErrorDialog(String errorMsg);

        void showLoginError(String errorMsg);

        void showAccountError(String errorMsg);

        void showPwdError(String errorMsg);
    }

    interface LoginModel extends BaseModel {
    }

    abstract class LoginPresenter extends BasePresenter<LoginView, LoginModel> {
        public abstract void login(String email, String password);

        public abstract void registerWechat();
    }
}
