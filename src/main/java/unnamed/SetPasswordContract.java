package unnamed;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.UserBean;

/**
 * MVP contract of the screen that sets a new password with an e-mailed code (SettingPwdActivity,
 * SetPasswordPresenter).
 */
public interface SetPasswordContract {

    interface PasswordView extends BaseView {
        void showError(String msg);

        void onCodeSent();

        void onCodeError(String msg);

        void showTipMessage(String tipMessage);

        void onPasswordUpdated(UserBean userBean);

        void showErrorDialog(String msg);

        void showPwdError(String msg);

        void showResetError(String msg);
    }

    interface PasswordModel extends BaseModel {
    }

    abstract class PasswordPresenter extends BasePresenter<PasswordView, PasswordModel> {
        public abstract void sendCode(String userEmail);

        public abstract void updatePassword(UserBean userBean);
    }
}
