/*
 * Wraps a Bitmap that is already decoded in a resource object without reading or resampling
 * anything. The generic handles and decode entry points cast the untyped source to Bitmap and
 * delegate to acceptBitmap and toResource. The wrapper reports its size from the bitmap's byte
 * count and does nothing on recycle.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Passes an already decoded {@link android.graphics.Bitmap} through, wrapping it in a resource.
 */
public final class BitmapDecoder implements com.bumptech.glide.load.ResourceDecoder {
    /**
     * Casts the source to Bitmap first, so any other source type throws ClassCastException here
     * instead of returning false.
     */
    @Override
    public boolean handles(@NonNull Object source, @NonNull com.bumptech.glide.load.Options options) throws IOException {
        return acceptBitmap((Bitmap) source, options);
    }

    /**
     * Goes through the same cast as handles, then hands the requested width and height on to
     * toResource.
     */
    @Override
    public Resource decode(@NonNull Object source, int width, int height, @NonNull com.bumptech.glide.load.Options options) throws IOException {
        return toResource((Bitmap) source, width, height, options);
    }

    /**
     * Accepts every Bitmap regardless of options, so handles is true for any Bitmap source.
     */
    public boolean acceptBitmap(@NonNull Bitmap bitmap, @NonNull com.bumptech.glide.load.Options options) {
        return true;
    }

    /**
     * Ignores width, height and options and wraps the bitmap at its current size; a request for
     * 100x100 on a 400x400 bitmap still yields 400x400.
     */
    public Resource<Bitmap> toResource(@NonNull Bitmap bitmap, int width, int height, @NonNull com.bumptech.glide.load.Options options) {
        return new BitmapResource(bitmap);
    }

    private static final class BitmapResource implements Resource {
        private final Bitmap bitmap;

        @NonNull
        @Override
        public Object get() {
            return getBitmap();
        }

        BitmapResource(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @NonNull
        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @NonNull
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public int getSize() {
            // The byte size is computed from the bitmap by Glide's utility, so it tracks the
            // bitmap's dimensions and config.
            return com.bumptech.glide.util.Util.getBitmapByteSize(bitmap);
        }

        /**
         * Because nothing happens here, releasing this resource never recycles or pools the
         * bitmap; its owner keeps responsibility for it.
         */
        @Override
        public void recycle() {
            // Do nothing.
        }
    }
}
