package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Given a {@link android.widget.ImageView} and the desired resource class, returns an
 * {@link unnamed.ViewTarget}
 * that can wrap the given view for the given class.
 */
public class ImageViewTargetFactory {

    @SuppressWarnings("unchecked")
    @NonNull
    public <Z> ViewTarget<ImageView, Z> buildTarget(@NonNull ImageView view,
            @NonNull Class<Z> clazz) {
        // Bitmap must match exactly, but any Drawable subtype maps to the drawable target. Every
        // other class throws, so callers must transcode first.
        if (Bitmap.class.equals(clazz)) {
            return (ViewTarget<ImageView, Z>) new BitmapImageViewTarget(view);
        } else if (Drawable.class.isAssignableFrom(clazz)) {
            return (ViewTarget<ImageView, Z>) new DrawableImageViewTarget(view);
        } else {
            throw new IllegalArgumentException(
                    "Unhandled class: " + clazz + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
