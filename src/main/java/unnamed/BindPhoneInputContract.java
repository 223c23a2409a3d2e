package unnamed;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

/**
 * MVP contract of the first bind-phone screen: the number is checked before a code is sent.
 */
public interface BindPhoneInputContract {

    interface InputView extends BaseView {
        void navigateToConfirm();

        void onVerifyError(String msg);

        void onRequestError(String msg);
    }

    interface InputModel extends BaseModel {
    }

    abstract class InputPresenter extends BasePresenter<InputView, InputModel> {
        public abstract void checkPhone(String phone);
    }
}
