/*
 * Puts a loading overlay, with a spinning image and a message line, over a parent ViewGroup. Each
 * factory inflates one of three layouts without attaching it. attachToView and attachToViewAlt
 * find the parent through BaseDialog.findRootGroup, while attachToGroup uses the group it is
 * given. The constructor adds the layout to the parent at once and starts the spin. show fades the
 * overlay in and sets the back-press callback. dismiss fades it out and removes it from the parent
 * once the fade ends.
 */
package com.galtator.commonuilibrary;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtator.utillibrary.AnimationUtils;

/**
 * 加载悬浮提示操作类
 */

public class LoadingOverlay {

    private ViewGroup parentGroup;
    private InterceptKetEventLayout overlayLayout;
    private TextView messageView;

    private LoadingOverlay(ViewGroup parent, InterceptKetEventLayout layout) {
        parentGroup = parent;
        overlayLayout = layout;
        // Returning true consumes every touch on the overlay, so taps never reach the views
        // underneath while it is attached.
        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        ImageView spinner = overlayLayout.findViewById(R.id.iv_wait);
        // The pivot is the image centre (0.5 of its own size). 3600000 degrees over 8000000 ms is
        // 0.45 degrees per ms, or 450 degrees (1.25 turns) per second. The linear interpolator
        // keeps that speed constant, and the infinite restart makes the spin endless.
        Animation animation = new RotateAnimation(0f, 3600000f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(8000000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        spinner.startAnimation(animation);

        messageView = overlayLayout.findViewById(R.id.tv_loading_content);

        // The overlay is attached here, at construction, and not in show.
        parent.addView(overlayLayout);
    }

    public LoadingOverlay setMessage(String text) {
        messageView.setText(text);
        return this;
    }

    public void show() {
        showWithBackCallback(null);
    }

    /**
     * show() passes null, which replaces any callback set earlier.
     */
    public void showWithBackCallback(InterceptKetEventLayout.BackPressedCallback callback) {
        com.galtator.utillibrary.AnimationUtils.fadeIn(overlayLayout);
        overlayLayout.setOnBackPressedCallback(callback);
    }

    public void dismiss() {
        com.galtator.utillibrary.AnimationUtils.fadeOut(overlayLayout, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal waits for the fade-out to end, so the fade is seen before the view
                // leaves the hierarchy.
                parentGroup.removeView(overlayLayout);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static LoadingOverlay attachToView(View targetView) {
        ViewGroup rootParent = BaseDialog.findRootGroup(targetView);
        // Fails fast when no root group can be found for the view.
        if (rootParent == null) throw new IllegalArgumentException("invalid View");
        LayoutInflater inflater = LayoutInflater.from(targetView.getContext());
        // attachToRoot is false: the parent only supplies layout params, and the constructor does
        // the one addView.
        InterceptKetEventLayout layout = (InterceptKetEventLayout) inflater.inflate(R.layout.dialog_loading, rootParent, false);
        return new LoadingOverlay(rootParent, layout);
    }

    /**
     * Uses the given group as-is with the second layout, and does no null check.
     */
    public static LoadingOverlay attachToGroup(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        InterceptKetEventLayout layout = (InterceptKetEventLayout) inflater.inflate(R.layout.dialog_loading2, parent, false);
        return new LoadingOverlay(parent, layout);
    }

    public static LoadingOverlay attachToViewAlt(View targetView) {
        ViewGroup rootParent = BaseDialog.findRootGroup(targetView);
        if (rootParent == null) throw new IllegalArgumentException("invalid View");
        LayoutInflater inflater = LayoutInflater.from(targetView.getContext());
        InterceptKetEventLayout layout = (InterceptKetEventLayout) inflater.inflate(R.layout.dialog_loading3, rootParent, false);
        return new LoadingOverlay(rootParent, layout);
    }

}
