/*
 * Options for one image load, handed to Glide's RequestBuilder.apply or RequestManager.applyDefaultRequestOptions.
 */
package unnamed;

public class RequestOptions extends com.bumptech.glide.request.RequestOptions {

    /** Stores images on disk as strategy says. */
    public RequestOptions diskCacheStrategy(CacheStrategy strategy) {
        return (RequestOptions) diskCacheStrategy(strategy.strategy);
    }
}
