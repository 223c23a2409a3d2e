package unnamed;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.UserBean;

/**
 * MVP contract of the second bind-phone screen: an SMS code is sent and the number bound with it.
 */
public interface BindPhoneConfirmContract {

    interface ConfirmView extends BaseView {
        void onCodeSent();

        void onVerifyError(String msg);

        void onRequestError(String msg);

        void onBindSuccess(UserBean userBean);
    }

    interface ConfirmModel extends BaseModel {
    }

    abstract class ConfirmPresenter extends BasePresenter<ConfirmView, ConfirmModel> {
        public abstract void sendCode(String phone);

        public abstract void bindPhone(String phone, String code);
    }
}
