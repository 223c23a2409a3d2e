package unnamed;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

/**
 * MVP contract of the VIP detail screen (VipDetailActivity, UserInfoPresenterImpl).
 */
public interface UserInfoContract {

    interface UserInfoView extends BaseView {
        /** Reloads the user after the page reports a finished order. */
        void fetchUserInfo();
    }

    interface UserInfoModel extends BaseModel {
    }

    abstract class UserInfoPresenter extends BasePresenter<UserInfoView, UserInfoModel> {
        public abstract void loadUserInfo();
    }
}
