/*
 * Options for one image load, handed to Glide's RequestBuilder.apply.
 */
package unnamed;

import com.bumptech.glide.request.BaseRequestOptions;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {

    /** Stores images on disk as strategy says. */
    public RequestOptions diskCacheStrategy(CacheStrategy strategy) {
        return diskCacheStrategy(strategy.strategy);
    }
}
