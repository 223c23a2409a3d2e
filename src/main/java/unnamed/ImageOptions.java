/*
 * Builds the options of an image load: its disk-cache strategy and whether the memory cache is
 * skipped.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public class ImageOptions extends RequestOptions {

    /** Options that apply the transformation to every picture loaded with them. */
    public static ImageOptions create(Transformation<Bitmap> transformation) {
        return (ImageOptions) new ImageOptions().transform(transformation);
    }

    public static ImageOptions withTransform(Transformation<Bitmap> transformation) {
        return create(transformation);
    }

    public static ImageOptions transformOf(Transformation<Bitmap> transformation) {
        return create(transformation);
    }

    public static ImageOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return create(transformation);
    }

    public static ImageOptions transform(RoundedCornersTransform transformation) {
        return create(transformation);
    }

    public static ImageOptions forCacheStrategy(CacheStrategy strategy) {
        return (ImageOptions) new ImageOptions().diskCacheStrategy(strategy);
    }

    private CacheStrategy cacheStrategy = CacheStrategy.DEFAULT;

    public ImageOptions setCacheStrategy(CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
        return this;
    }

    public ImageRequest build(boolean skipMemoryCache) {
        ImageRequest request = new ImageRequest();
        request.diskCacheStrategy(cacheStrategy).skipMemoryCache(skipMemoryCache);
        return request;
    }
}
