package unnamed;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;

public interface ImageRequestListener<R>
{
    /**
     * callback when load image failed
     * @param model Source Data
     * @param target Associated with an Glide(Request), Provide Glide(Request)
     */
    boolean onLoadFailed(@Nullable LoadException e, Object model, ImageTarget2<R> target, boolean isFirst);

    boolean onResourceReady(R resource, Object model, ImageTarget2<R> target, DataSource dataSource, boolean isFirst);
}
