package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The image loader handed to the picture picker: Glide loads each picture into its view. The
 * picker screens ask for it under several names; all give the same loader.
 */
public class PictureOptions implements ImageEngine {
    private static final PictureOptions INSTANCE = new PictureOptions();

    public static PictureOptions create() {
        return INSTANCE;
    }

    public static PictureOptions createEngine() {
        return INSTANCE;
    }

    public static PictureOptions defaultOptions() {
        return INSTANCE;
    }

    public static PictureOptions getDefault() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
