/*
 * Abstract image target that remembers the request handed to it and gives empty bodies for every
 * lifecycle and load callback, so subclasses override only the callbacks they need.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

@Deprecated
public abstract class BaseTarget<Z> implements ImageTarget2<Z> {
    /**
     * Holds whatever request was last set, null included; getRequest returns this same reference.
     */
    private ImageRequest request;

    @Override
    public void setRequest(@Nullable ImageRequest request) {
        this.request = request;
    }

    @Override
    @Nullable
    public ImageRequest getRequest() {
        return this.request;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
