package com.galtator.recoverylib.widget;

import android.animation.ValueAnimator;

/**
 * 实现ValueAnimator的更新监听器
 */
class BarAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Holds the bar strongly for as long as the animator keeps this listener.
     */
    private final AbCircleProgressBar bar;

    public BarAnimationListener(AbCircleProgressBar bar) {
        this.bar = bar;
    }
   
    /**
     * <p>
     * Notifies the occurrence of another frame of the animation.
     * </p>
     *
     * @param animation the animation which drives this update
     */
    @Override
    public void onAnimationUpdate( ValueAnimator animation) {
        // Each frame passes the animated int through to the bar, which redraws.
        this.bar.updateProgress(animation);
    }
}
