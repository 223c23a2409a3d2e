package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options built the way the app's image code asks for them.
 */
public class ImageOptions extends RequestOptions {

    public static ImageOptions forCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageOptions) new ImageOptions().diskCacheStrategy(strategy);
    }
}
