/*
 * Plays short 200 ms view animations that switch visibility immediately and then run a slide, fade
 * or rotation on top. Every method except rotate returns early when the view is already in its end
 * state, so repeated calls do not restart the animation.
 */
package com.galtator.utillibrary;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class ViewAnimator {
    /**
     * Visibility is set to GONE before the animation starts. The animation still draws the view
     * sliding left by its own width (0 to -1 relative to itself) while it leaves.
     */
    public static void hideWithSlide(View v) {
        if (v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE) {
            return;
        }
        v.setVisibility(View.GONE);

        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0
        );

        ta.setDuration(200);
        v.startAnimation(ta);
    }

    public static void fadeIn(View v) {
        fadeIn(v, 1);
    }
    /**
     * target is the end alpha; for example, 0.5f fades from transparent to half opaque. Fill-after
     * keeps that alpha once the animation ends.
     */
    public static void fadeIn(View v,float target) {
        if (v.getVisibility() == View.VISIBLE) {
            return;
        }
        v.setVisibility(View.VISIBLE);

        AlphaAnimation ta = new AlphaAnimation(0, target);

        ta.setDuration(200);
        ta.setFillAfter(true);
        v.startAnimation(ta);
    }

    public static void fadeOut(View v) {
        fadeOut(v, null);
    }

    public static void fadeOut(View v, Animation.AnimationListener listener) {
        fadeOut(v,listener,1);
    }

    public static void fadeOut(View v, float from) {
        fadeOut( (View) v, null, from);
    }

    /**
     * from is the starting alpha. Fill-after is off, so the view does not stay pinned at alpha 0
     * when it is shown again. listener may be null and is told when the fade ends.
     */
    public static void fadeOut(View v, Animation.AnimationListener listener, float from) {
        if (v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE) {
            return;
        }
        v.setVisibility(View.GONE);

        AlphaAnimation ta = new AlphaAnimation(from, 0);
        ta.setAnimationListener(listener);

        ta.setDuration(200);
        ta.setFillAfter(false);
        v.startAnimation(ta);
    }


    public static void swapWithSlide(View origin,View target){
        swapWithSlide(origin,target,true);
    }
    /**
     * Runs only when origin is shown and target is hidden. With isleft true, origin slides out to
     * the left (0 to -1) while target enters from the right (1 to 0); false mirrors both
     * directions.
     */
    public static void swapWithSlide(View origin,View target,boolean isleft) {
        if (origin.getVisibility() == View.GONE || origin.getVisibility() == View.INVISIBLE||target.getVisibility()==View.VISIBLE) {
            return;
        }
        target.setVisibility(View.VISIBLE);
        origin.setVisibility(View.GONE);
        // 执行两个动画,分别隐藏和显示
        {
            TranslateAnimation ta = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, isleft?-1f:1f,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0
            );

            ta.setDuration(200);
            origin.startAnimation(ta);
        }
        {

            TranslateAnimation ta = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,isleft? 1f:-1f,
                    Animation.RELATIVE_TO_SELF,0 ,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0
            );
            ta.setDuration(200);
            target.startAnimation(ta);
        }

    }

    /**
     * Rotates about the view's centre (0.5, 0.5 relative to itself) from 'from' to 'to' degrees.
     * Fill-after keeps the final angle.
     */
    public static void rotate(View v, int from, int to) {

        RotateAnimation ra = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(200);
        ra.setFillAfter(true);
        v.startAnimation(ra);

    }


}
