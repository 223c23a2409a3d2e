/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the frames of an
 * animation, played in a loop from start(). GifImageView makes one from its picture.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public class GifDrawable extends AnimationDrawable {

    private static final int FRAME_MILLIS = 100;

    GifDrawable(Drawable picture) {
        if (picture instanceof AnimationDrawable) {
            AnimationDrawable frames = (AnimationDrawable) picture;
            for (int i = 0; i < frames.getNumberOfFrames(); i++) {
                addFrame(frames.getFrame(i), frames.getDuration(i));
            }
        } else {
            addFrame(picture, FRAME_MILLIS);
        }
        setOneShot(false);
    }
}
