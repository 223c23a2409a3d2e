/*
 * Shows a blocking loading overlay with a spinning icon and optional text, built like
 * CommonDialog. A make method inflates one of three loading layouts and the constructor adds it to
 * the chosen parent and starts the spin. show() fades the overlay in and registers an optional
 * back-press handler, and dismiss() fades it out, then removes it. The overlay swallows all
 * touches and never closes itself, so the caller must call dismiss().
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

import com.galtator.utillibrary.ViewAnimUtil;

public class CommonLoadingDialog {
    private ViewGroup mParent;
    private InterceptKetEventLayout mSelf;
    private TextView tvLoadingContent;

    private CommonLoadingDialog(ViewGroup parent, InterceptKetEventLayout self) {
        this.mParent = parent;
        this.mSelf = self;
        // Consumes every touch so nothing underneath responds and a tap never closes the overlay,
        // unlike CommonDialog.
        self.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ImageView ivWait = mSelf.findViewById(R.id.iv_wait);
        // 3,600,000 degrees is exactly 10,000 turns, so when a cycle ends and restarts at 0 the
        // icon is at the same angle and does not jump. The pivot at 0.5, 0.5 of its own size spins
        // it around its centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 3600000, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Very long single cycle, giving a steady continuous spin
        rotateAnimation.setDuration(8000000);
        // Linear speed is 3,600,000 / 8,000,000 = 0.45 degrees per ms, i.e. 450 degrees or 1.25
        // turns per second. A full cycle lasts about 133 minutes before it restarts.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        ivWait.startAnimation(rotateAnimation);
        tvLoadingContent = mSelf.findViewById(R.id.tv_loading_content);
        // Added to the parent here, so every make call adds one overlay, which only dismiss()
        // takes away again.
        parent.addView(mSelf);
    }

    public CommonLoadingDialog setLoadingContent(String loadingContent) {
        tvLoadingContent.setText(loadingContent);
        return this;
    }

    /**
     * 展示Dialog
     */
    public void show() {
        show(null);
    }

    public void show(InterceptKetEventLayout.OnBackPressedCallback onBackPressedCallback) {
        ViewAnimUtil.showViewWithAlpha(mSelf);
        // With show() the callback is null, so back presses get no handler here; pass one to react
        // to back.
        mSelf.setOnBackPressedCallback(onBackPressedCallback);
    }

    /**
     * 隐藏dialog
     */
    public void dismiss() {
        ViewAnimUtil.hideViewWithAlpha(mSelf, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal happens only after the fade ends, so the overlay keeps blocking touches
                // during the fade-out.
                mParent.removeView(mSelf);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public static CommonLoadingDialog make(View anySufUidView) {
        // Reuses CommonDialog's parent search, so the overlay covers the content frame or the
        // outermost FrameLayout above the given view.
        ViewGroup parent = CommonDialog.findSuitableParent(anySufUidView);
        if (parent == null) {
            throw new IllegalArgumentException("invalid View");
        }
        LayoutInflater inflater = LayoutInflater.from(anySufUidView.getContext());
        InterceptKetEventLayout inflate = (InterceptKetEventLayout) inflater
                .inflate(R.layout.dialog_loading, parent, false);
        return new CommonLoadingDialog(parent, inflate);
    }

    /**
     * Adds to the given ViewGroup directly, with no parent search and no null check, so it can
     * cover just one area of the screen.
     */
    public static CommonLoadingDialog makeInGroup(ViewGroup viewGroup) {
        InterceptKetEventLayout inflate = (InterceptKetEventLayout) LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.dialog_loading2, viewGroup, false);
        return new CommonLoadingDialog(viewGroup, inflate);
    }

    public static CommonLoadingDialog make3(View anySufUidView) {
        ViewGroup parent = CommonDialog.findSuitableParent(anySufUidView);
        if (parent == null) {
            throw new IllegalArgumentException("invalid View");
        }
        InterceptKetEventLayout inflate = (InterceptKetEventLayout) LayoutInflater.from(anySufUidView.getContext())
                .inflate(R.layout.dialog_loading3, parent, false);
        return new CommonLoadingDialog(parent, inflate);
    }
}
