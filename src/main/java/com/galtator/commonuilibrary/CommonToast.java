/*
 * Shows a short text message that fades in, waits, fades out and removes itself, drawn as a
 * TextView inside the app's own views. make() finds a FrameLayout or ConstraintLayout above a
 * given view, or makeInGroup takes a ViewGroup directly. The constructor builds the centred TextView and
 * adds it hidden with params suited to that parent. show() fades it in and posts the hide after
 * length milliseconds; when the fade-out ends the view is removed, so each instance shows once.
 */
package com.galtator.commonuilibrary;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.galtator.utillibrary.ScreenUtil;
import com.galtator.utillibrary.ViewAnimUtil;

public class CommonToast {
    /**
     * Both lengths are in milliseconds and are the delay between starting the fade-in and starting
     * the fade-out, so the toast is on screen a little longer.
     */
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 4500;
    private TextView tvToast;
    private int length;
    private ViewGroup parent;

    public CommonToast(final ViewGroup parent, String text, int length) {
        this.length = length;
        this.parent = parent;
        tvToast = new TextView(parent.getContext());

        FrameLayout.LayoutParams frameLayoutParams = null;
        ConstraintLayout.LayoutParams constraintLayoutParams = null;

        // Only FrameLayout and ConstraintLayout parents get params built here; make() only returns
        // those types, but makeInGroup accepts any ViewGroup.
        if (parent instanceof FrameLayout) {
            frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 32dp on each side keeps the toast off the screen edges; the max width below reserves
            // the same space.
            frameLayoutParams.setMarginStart(ScreenUtil.dip2px(parent.getContext(), 32));
            frameLayoutParams.setMarginEnd(ScreenUtil.dip2px(parent.getContext(), 32));
            frameLayoutParams.gravity = Gravity.CENTER;
        } else if (parent instanceof ConstraintLayout) {
            constraintLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Tying all four sides to the parent centres the toast, matching the CENTER gravity
            // used for FrameLayout.
            constraintLayoutParams.topToTop = ConstraintSet.PARENT_ID;
            constraintLayoutParams.startToStart = ConstraintSet.PARENT_ID;
            constraintLayoutParams.endToEnd = ConstraintSet.PARENT_ID;
            constraintLayoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        }

        int padding = ScreenUtil.dip2px(parent.getContext(), 10);
        tvToast.setGravity(Gravity.CENTER);
        tvToast.setText(text);
        tvToast.setTextSize(14);
        tvToast.setTextColor(Color.WHITE);
        tvToast.setBackground(parent.getContext().getDrawable(R.drawable.bg_common_gray_full_alpha_14));
        tvToast.setPadding(padding, padding, padding, padding);
        // Hidden until show(), so adding it here does not make it appear.
        tvToast.setVisibility(View.GONE);
        // Screen width minus 32dp twice; for example, if 32dp is 96px on a 1080px-wide screen, the
        // text wraps at 1080 - 192 = 888px.
        tvToast.setMaxWidth(ScreenUtil.getWidth(parent.getContext()) - ScreenUtil.dip2px(parent.getContext(), 32) * 2);

        // Whichever params object was built is used; other parent types use their default params.
        if (frameLayoutParams == null && constraintLayoutParams == null) {
            parent.addView(tvToast);
        } else {
            parent.addView(tvToast, frameLayoutParams == null ? constraintLayoutParams : frameLayoutParams);
        }
    }

    public void show() {
        ViewAnimUtil.showViewWithAlpha(tvToast);
        // The delay runs on the toast's own handler queue and starts from the moment show() is
        // called.
        tvToast.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtil.hideViewWithAlpha(tvToast, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removing the view at the end makes the toast one-shot; calling show()
                        // again on the same instance would not bring it back.
                        parent.removeView(tvToast);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, length);
    }

    public static CommonToast make(View anySufUidView, String text) {
        return make(anySufUidView, text, LENGTH_SHORT);
    }

    /**
     * @param length LENGTH_SHORT或LENGTH_LONG这两个，可以其他
     */
    public static CommonToast make(View anySufUidView, String text, int length) {
        // A null view or one with no FrameLayout or ConstraintLayout above it makes this throw
        // IllegalArgumentException.
        ViewGroup parent = findSuitableParent(anySufUidView);
        if (parent == null) {
            throw new IllegalArgumentException("invalid View");
        }
        return new CommonToast(parent, text, length);
    }

    /**
     * 寻找合适的ViewGroup
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            // Unlike CommonDialog's search, a ConstraintLayout also counts, so the toast may land
            // in a ConstraintLayout when no content frame is found. The last match found going up,
            // the outermost, is kept as the fallback.
            if (view instanceof FrameLayout || view instanceof ConstraintLayout) {
                if (view.getId() == android.R.id.content) {
                    // Fastpath
                    return (ViewGroup) view;
                }
                // Fallback
                fallback = (ViewGroup) view;
            }
            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        // No content view found, so use the outermost FrameLayout/ConstraintLayout (or null)
        return fallback;
    }

    /**
     * Uses the given ViewGroup as is, with no parent search.
     */
    public static CommonToast makeInGroup(ViewGroup viewGroup, String text) {
        return new CommonToast(viewGroup, text, LENGTH_SHORT);
    }

    public static CommonToast makeLongInGroup(ViewGroup viewGroup, String text) {
        return new CommonToast(viewGroup, text, LENGTH_LONG);
    }
}
