/*
 * Adapts a decoder that yields Drawables into one that yields Bitmaps for android.resource URIs.
 * The Object-typed overrides cast their source to Uri and forward to the typed overloads. decode
 * first runs the wrapped Drawable decoder, then passes its Drawable, the target size and the
 * BitmapProvider to DrawableBitmapConverter.convert.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public class AndroidResourceUriDecoder implements com.bumptech.glide.load.ResourceDecoder {

    private final DrawableResourceDecoder drawableDecoder;
    private final BitmapProvider bitmapProvider;

    /**
     * Any source that is not a Uri makes this cast throw ClassCastException.
     */
    @Override
    public boolean handles(@NonNull Object source, @NonNull com.bumptech.glide.load.Options options) throws IOException {
        return handles((Uri) source, options);
    }

    @Override
    @Nullable
    public ResourceHolder decode(@NonNull Object source, int width, int height,
                            @NonNull com.bumptech.glide.load.Options options) throws IOException {
        return decode((Uri) source, width, height, options);
    }

    public AndroidResourceUriDecoder(DrawableResourceDecoder drawableDecoder, BitmapProvider bitmapProvider) {
        this.drawableDecoder = drawableDecoder;
        this.bitmapProvider = bitmapProvider;
    }

    public boolean handles(@NonNull Uri source, @NonNull com.bumptech.glide.load.Options options) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(source.getScheme());
    }

    @Nullable
    public ResourceHolder<Bitmap> decode(@NonNull Uri source, int width, int height,
                               @NonNull com.bumptech.glide.load.Options options) {
        ResourceHolder<Drawable> resource = drawableDecoder.decode(source, width, height, options);

        // A null from the Drawable decoder passes straight through as null, with no conversion
        // attempted.
        if (resource == null) {
            return null;
        }
        Drawable resourceDrawable = resource.get();
        return DrawableBitmapConverter.convert(bitmapProvider, resourceDrawable, width, height);
    }
}
