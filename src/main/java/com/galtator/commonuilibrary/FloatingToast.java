/*
 * Shows a short text message as a centred overlay view that fades in, stays for a set time and
 * fades out. The make factories pick the parent: either the view group passed in, or the root
 * found by walking up from a view. The constructor builds a hidden TextView and adds it to that
 * parent with centring layout params. show starts the fade-in and schedules the fade-out, after
 * which the view is removed from the parent.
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

import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.ViewAnimUtils;

public class FloatingToast {
    private TextView messageView;
    private ViewGroup parent;
    private int durationMs;

    /**
     * Layout params depend on the parent type. A FrameLayout centres by gravity with 32 dp side
     * margins. A ConstraintLayout centres by constraining all four edges to the parent. Any other
     * parent gets its default params through addView(view).
     */
    public FloatingToast(ViewGroup parent, String message, int durationMs) {
        this.durationMs = durationMs;
        this.parent = parent;
        messageView = new TextView(parent.getContext());
        FrameLayout.LayoutParams layoutParams = null;
        ConstraintLayout.LayoutParams constraintParams = null;
        if (parent instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(DisplayUtils.dp2px(parent.getContext(), 32.0F));
            layoutParams.setMarginEnd(DisplayUtils.dp2px(parent.getContext(), 32.0F));
            layoutParams.gravity = Gravity.CENTER;
        } else if (parent instanceof ConstraintLayout) {
            constraintParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            constraintParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            constraintParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            constraintParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            constraintParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        int padding = DisplayUtils.dp2px(parent.getContext(), 10.0F);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        messageView.setTextSize(14);
        messageView.setTextColor(Color.WHITE);
        messageView.setBackground(parent.getContext().getDrawable(R.drawable.bg_common_gray_full_alpha_14));
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setVisibility(View.GONE);
        // Keeps the text inside the 32 dp margins on both sides. If 32 dp were 96 px on a 1080 px
        // screen, the cap would be 1080 - 192 = 888 px, and longer text wraps.
        messageView.setMaxWidth(DisplayUtils.getScreenWidth(parent.getContext()) - DisplayUtils.dp2px(parent.getContext(), 32.0F) * 2);
        if (layoutParams == null && constraintParams == null) {
            parent.addView(messageView);
        } else {
            parent.addView(messageView, layoutParams == null ? constraintParams : layoutParams);
        }
    }

    public void show() {
        ViewAnimUtils.fadeIn(messageView);
        // The timer starts when fadeIn is called, not when it finishes.
        messageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtils.fadeOut(messageView, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Detaching only after the animation ends lets the fade-out play fully.
                        parent.removeView(messageView);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, durationMs);
    }

    /**
     * The default duration is 2000 ms; makeLong with a ViewGroup uses 4500 ms.
     */
    public static FloatingToast make(View view, String message) {
        return make(view, message, 2000);
    }

    public static FloatingToast make(View view, String message, int durationMs) {
        ViewGroup root = findRootGroup(view);
        if (root == null) {
            throw new IllegalArgumentException("invalid View");
        } else {
            return new FloatingToast(root, message, durationMs);
        }
    }

    /**
     * Same upward walk as BaseDialog.findRootGroup, except that a ConstraintLayout also counts as
     * a candidate root.
     */
    private static ViewGroup findRootGroup(View view) {
        ViewGroup root = null;
        while (true) {
            if (view instanceof FrameLayout || view instanceof ConstraintLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                } else {
                    root = (ViewGroup) view;
                }

            }
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    view = null;
                }
            }
            if (view == null) {
                return root;
            }
        }
    }

    /**
     * Uses parent as it is, with no search. An argument typed as ViewGroup selects this overload
     * over make(View, String) because it is the more specific one.
     */
    public static FloatingToast make(ViewGroup parent, String message) {
        return new FloatingToast(parent, message, 2000);
    }

    public static FloatingToast makeLong(ViewGroup parent, String message) {
        return new FloatingToast(parent, message, 4500);
    }
}
