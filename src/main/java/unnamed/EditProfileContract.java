package unnamed;

import android.graphics.Bitmap;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BaseView;

public interface EditProfileContract {
    interface EditProfileView extends BaseView {
        void onProfileUpdated();
        void showMessage(String s);
    }

    interface EditProfileModel extends BaseModel {
    }

    abstract class EditProfilePresenter extends BasePresenter<EditProfileView, EditProfileModel> {
        public abstract void updateProfile(String nickName, Bitmap avatar);
    }
}
