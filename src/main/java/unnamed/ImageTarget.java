package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target that hands the loaded resource to onResourceReady. The screens that use it draw
 * the resource themselves, so no transition is passed on (the callback argument is null).
 */
public abstract class ImageTarget<T> extends CustomTarget<T> {

    public abstract void onResourceReady(@NonNull T resource, @Nullable ResourceCallback<? super T> callback);

    @Override
    public final void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        onResourceReady(resource, (ResourceCallback<? super T>) null);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
