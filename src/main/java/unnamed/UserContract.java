package unnamed;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.UserBean;

/**
 * MVP接口约定类
 *
 */

public interface UserContract {
    // View
    interface UserView extends BaseView {
        void showUser(UserBean userBean);

        void showError(String msg);

        void showToast(String msg);

        void hideLoading();
    }

    // Presenter
    abstract class UserPresenter extends BasePresenter<UserView, UserModel> {
        /**
         * The model type UserModel declares no methods of its own.
         */
        public abstract void sendCode(String phone);

        public abstract void login(String username, String password);
    }

    // Model
    interface UserModel extends BaseModel {

    }
}
