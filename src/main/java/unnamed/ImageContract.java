package unnamed;

import android.graphics.Bitmap;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BaseView;

public interface ImageContract {
    interface ImageView2 extends BaseView {
        void hideLoading4();
        void showMessage(String s);
    }

    interface ImageModel extends BaseModel {
    }

    abstract class ImagePresenter extends BasePresenter<ImageView2, ImageModel> {
        public abstract void showImage(String url, Bitmap bitmap);
    }
}
