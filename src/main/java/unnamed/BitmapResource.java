package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

/** A {@link Resource} wrapping a {@link Bitmap}. */
public class BitmapResource implements Resource<Bitmap>, Initializable {
    private final Bitmap bitmap;
    private final BitmapPool bitmapPool;

    /**
     * Returns a new {@link BitmapResource} wrapping the given {@link Bitmap} if the Bitmap is non-null or
     * null if the given Bitmap is null.
     *
     * @param bitmap The Bitmap to wrap.
     * @param bitmapPool A non-null {@link BitmapPool}.
     */
    @Nullable
    public static BitmapResource obtain(@Nullable Bitmap bitmap, @NonNull BitmapPool bitmapPool) {
        if (bitmap == null) {
            return null;
        } else {
            return new BitmapResource(bitmap, bitmapPool);
        }
    }

    /**
     * Constructor for a BitmapResource.
     *
     * @param bitmap The non-null Bitmap containing the image.
     * @param bitmapPool A non-null {@link BitmapPool} to re-use the {@link Bitmap} when the resource
     *     is released.
     */
    public BitmapResource(@NonNull Bitmap bitmap, @NonNull BitmapPool bitmapPool) {
        this.bitmap = Preconditions.checkNotNull(bitmap, "Bitmap must not be null");
        this.bitmapPool = Preconditions.checkNotNull(bitmapPool, "BitmapPool must not be null");
    }

    @NonNull
    @Override
    public Class<Bitmap> getResourceClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public Bitmap get() {
        return bitmap;
    }

    @Override
    public int getSize() {
        // The reported size is the bitmap's byte size as computed by Glide's Util.
        return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public void recycle() {
        // The bitmap goes back to the pool for reuse, so it should not be used through this
        // resource afterward.
        bitmapPool.put(bitmap);
    }

    @Override
    public void initialize() {
        // Lets the bitmap build its drawing caches before its first draw.
        bitmap.prepareToDraw();
    }
}
