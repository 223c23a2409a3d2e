/*
 * Builds the options of an image load: its disk-cache strategy and whether the memory cache is
 * skipped.
 */
package unnamed;

public class ImageOptions extends RequestOptions {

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
