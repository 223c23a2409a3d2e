package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The image loader handed to the picture picker: Glide loads each picture into its view. The
 * picker screens ask for it under several names; all give the same loader.
 */
public class GlideImageEngine implements ImageEngine {
    private static final GlideImageEngine INSTANCE = new GlideImageEngine();

    public static GlideImageEngine create() {
        return INSTANCE;
    }

    public static GlideImageEngine createEngine() {
        return INSTANCE;
    }

    public static GlideImageEngine defaultOptions() {
        return INSTANCE;
    }

    public static GlideImageEngine getDefault() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
