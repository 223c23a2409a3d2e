/*
 * The disk-cache choices for image loads, each naming Glide's DiskCacheStrategy.
 */
package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class CacheStrategy {

    public static final CacheStrategy ALL = new CacheStrategy(DiskCacheStrategy.ALL);
    public static final CacheStrategy NONE = new CacheStrategy(DiskCacheStrategy.NONE);
    public static final CacheStrategy AUTOMATIC = new CacheStrategy(DiskCacheStrategy.AUTOMATIC);
    public static final CacheStrategy DEFAULT = AUTOMATIC;

    final DiskCacheStrategy strategy;

    private CacheStrategy(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
