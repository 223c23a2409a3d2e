package unnamed;

import android.graphics.Bitmap;

import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BaseView;

public interface ImageContract {
    interface ImageView extends BaseView {
        void hideImageLoading();
        void showMessage(String s);
    }

    interface ImageModel extends BaseModel {
    }

    abstract class ImagePresenter extends BasePresenter<ImageView, ImageModel> {
        public abstract void showImage(String url, Bitmap bitmap);
    }
}
