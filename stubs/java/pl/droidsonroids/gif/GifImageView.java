/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif), whose GIF decoder is
 * native code built for Android devices alone and so can't run here. It is an ImageView whose
 * picture from android:src plays as a GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = getDrawable();
        if (drawable != null && !(drawable instanceof GifDrawable)) {
            setImageDrawable(new GifDrawable(drawable));
        }
    }
}
