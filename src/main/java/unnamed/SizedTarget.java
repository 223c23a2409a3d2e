package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A base class for an {@link ImageTarget2} with a fixed size that is reported immediately.
 *
 * @param <T> The type of resource that will be loaded.
 */
public abstract class SizedTarget<T> implements ImageTarget2<T> {
    /**
     * Integer.MIN_VALUE here requests the original size in Glide.
     */
    private final int width;
    private final int height;

    @Nullable
    private ImageRequest request;

    public SizedTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Constructor that accepts a width and height in px that are returned immediately from
     * {@link #getSize(SizeReadyCallback)}.
     *
     * @see #SizedTarget()
     */
    public SizedTarget(int width, int height) {
        // Each dimension must be positive or the original-size marker; anything else throws.
        if(!com.bumptech.glide.util.Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException(
                    "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                            + " width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Do nothing.
    }

    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {
        // The size is reported synchronously, so no callback is kept and removeCallback has
        // nothing to do.
        cb.onSizeReady(width, height);
    }

    @Override
    public final void removeCallback(@NonNull SizeReadyCallback cb) {
        // Do nothing.
    }

    @Override
    public final void setRequest(@Nullable ImageRequest imageRequest) {
        // Stores the request so getRequest can return it; it may be null.
        request = imageRequest;
    }

    @Nullable
    @Override
    public final ImageRequest getRequest() {
        return request;
    }
}
