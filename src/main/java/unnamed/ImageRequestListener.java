package unnamed;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;

public interface ImageRequestListener<R>
{
    /**
     * callback when load image failed
     * @param obj Source Data
     * @param imageTarget2 Associated with an Glide(Request), Provide Glide(Request)
     */
    boolean onLoadFailed(@Nullable LoadException e, Object obj, ImageTarget2<R> imageTarget2, boolean isFirst);

    boolean onResourceReady(R resource, Object obj, ImageTarget2<R> imageTarget2, DataSource dataSource, boolean isFirst);
}
