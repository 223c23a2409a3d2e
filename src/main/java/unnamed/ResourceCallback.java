package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * ResourceCallback
 * <br>
 * Callback for a resource, with a holder for an Android Drawable
 */
public interface ResourceCallback<R> {

    /**
     * @param source resource
     * @param holder Holder for an android Drawable
     * @return result of the callback
     */
    boolean onResourceReady(R source, DrawableHolder holder);

    /**
     * Android Drawable Holder
     */
    interface DrawableHolder {

        /**
         * get current drawable
         * @return Drawable
         */
        @Nullable
        Drawable getDrawable();

        /**
         * set current drawable
         * @param drawable Drawable
         */
        void setDrawable(Drawable drawable);
    }

}
