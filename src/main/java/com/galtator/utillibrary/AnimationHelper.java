package com.galtator.utillibrary;

import android.view.View;

/**
 * ViewAnimator under the name some screens call it by, with crossFade: one view fades out as the other fades in.
 */
public class AnimationHelper extends ViewAnimator {

    public static void crossFade(View from, View to) {
        fadeOut(from);
        fadeIn(to);
    }
}
