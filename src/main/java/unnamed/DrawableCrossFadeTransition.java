/*
 * Cross-fades from the drawable currently shown to a newly loaded one. It stacks both in a
 * TransitionDrawable and starts the fade for the configured duration.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * 实现drawable渐变
 */
public class DrawableCrossFadeTransition implements ResourceCallback<Drawable> {
    private final int duration;
    private final boolean crossFadeEnabled;

    public DrawableCrossFadeTransition(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public boolean transition(Drawable current, ResourceCallback.DrawableHolder callback) {
        Drawable previous = callback.getDrawable();
        if (previous == null) {
            // When nothing is shown yet, a transparent layer takes the old image's place, so the
            // new image fades in from empty.
            previous = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable result = new TransitionDrawable(new Drawable[] { previous, current });
        result.setCrossFadeEnabled(crossFadeEnabled);
        result.startTransition(duration);
        callback.setDrawable(result);
        // Returns true because the holder's drawable has just been replaced with the transition.
        return true;
    }
}
