/*
 * Switches view visibility while playing short 200 ms slide, fade or rotate animations. Each show
 * or hide method sets the final visibility first and then animates, so layout already reflects the
 * new state while the animation still draws the view. Each returns early when the view is already
 * in the requested state, so repeated calls do not replay the animation. The shorter overloads
 * fill in defaults and delegate to the full form.
 */
package com.galtator.utillibrary;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * @Description 切换动画.
 */
public class ViewAnimUtil {
    /**
     * 左移消失动画
     *
     * @param view view
     */
    public static void hideViewWithTranslation(View view) {
        // Slides the view left by its own width (offset 0 to -1). A view that is already INVISIBLE
        // is left alone rather than turned into GONE.
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            return;
        }
        view.setVisibility(View.GONE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        view.startAnimation(translateAnimation);
    }

    /**
     * 左移显示动画
     *
     * @param view view
     */
    public static void showViewWithTranslation(View view) {
        // Enters from one width to the right (offset 1 to 0), the same direction as the hide, so a
        // hide followed by a show reads as one leftward flow.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        view.startAnimation(translateAnimation);
    }

    /**
     * 渐现动画
     *
     * @param view view
     */
    public static void showViewWithAlpha(View view) {
        showViewWithAlpha(view, 1);
    }

    public static void showViewWithAlpha(View view, float targetAlpha) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Fades from 0 to targetAlpha, and fillAfter keeps the final value. A targetAlpha of 0.5
        // leaves the view half transparent after the animation, while its alpha property stays
        // unchanged.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, targetAlpha);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 隐藏动画
     *
     * @param view view
     */
    public static void hideViewWithAlpha(View view) {
        hideViewWithAlpha(view, null);
    }

    /**
     * 隐藏动画
     *
     * @param view      view
     * @param endAction 动画结束监听listener
     */
    public static void hideViewWithAlpha(View view, Animation.AnimationListener endAction) {
        hideViewWithAlpha(view, endAction, 1);
    }

    public static void hideViewWithAlpha(View view, float from) {
        hideViewWithAlpha(view, null, from);
    }

    /**
     * Fades from "from" to 0 without fillAfter, so the view, already GONE, stops drawing when the
     * animation ends. endAction may be null, in which case no listener is called.
     */
    public static void hideViewWithAlpha(View view, Animation.AnimationListener endAction, float from) {
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            return;
        }
        view.setVisibility(View.GONE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, 0);
        alphaAnimation.setAnimationListener(endAction);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(false);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 两个View之间的切换动画
     *
     * @param oldView old View, eg: {@link android.widget.ListView}
     * @param view    target View, eg: {@link android.widget.ListView}
     */
    public static void oldViewTransitionToTarget(View oldView, View view) {
        oldViewTransitionToTarget(oldView, view, true);
    }

    public static void oldViewTransitionToTarget(View oldView, View view, boolean left) {
        // Acts only when oldView is showing and view is not. If either view is already in its
        // target state, neither view changes.
        if (oldView.getVisibility() == View.GONE || oldView.getVisibility() == View.INVISIBLE) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        oldView.setVisibility(View.GONE);
        // With left true, the old view exits toward the left (0 to -1 width) while the new one
        // enters from the right (1 to 0). With left false both directions are mirrored.
        TranslateAnimation hideAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, left ? -1.0f : 1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        hideAction.setDuration(200);
        oldView.startAnimation(hideAction);

        TranslateAnimation showAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, left ? 1 : -1,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showAction.setDuration(200);
        view.startAnimation(showAction);
    }

    /**
     * 旋转View
     *
     * @param view     view
     * @param fromDeg  start deg
     * @param toDegree target deg
     */
    public static void rotateView(View view, int fromDeg, int toDegree) {
        // Rotates about the view's center, and fillAfter keeps the end angle. Visibility is
        // untouched, so rotating 0 to 180 leaves the view drawn upside down.
        RotateAnimation animation = new RotateAnimation(
                fromDeg, toDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

}
