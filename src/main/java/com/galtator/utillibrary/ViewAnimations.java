package com.galtator.utillibrary;

import android.view.View;

/**
 * ViewAnimator under the name AboutUsActivity calls it by; switchViews is its swapWithSlide.
 */
public class ViewAnimations extends ViewAnimator {

    public static void switchViews(View origin, View target, boolean left) {
        swapWithSlide(origin, target, left);
    }
}
