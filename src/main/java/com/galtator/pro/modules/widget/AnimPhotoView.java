/*
 * The picture of the screenshot viewer. It knows the rectangle of the thumbnail it was opened
 * from: transformOut shrinks the picture back into that rectangle while the background fades
 * (reported through OnAlphaChangeListener), then reports the end. A tap goes to the
 * OnViewTapListener; a downward fling asks the OnTransformOutListener to close.
 */
package com.galtator.pro.modules.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.luck.picture.lib.photoview.OnViewTapListener;

public class AnimPhotoView extends ImageView {
    public enum Status {
        STATE_IN, STATE_OUT
    }

    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    public interface OnTransformOutListener {
        void onTransformOut();
    }

    public interface MyTransformListener {
        void onTransformCompleted(Status status);
    }

    private static final long TRANSFORM_MS = 250;

    private Rect thumbRect;
    private boolean transforming;
    private OnViewTapListener tapListener;
    private OnAlphaChangeListener alphaListener;
    private OnTransformOutListener transformOutListener;
    private final GestureDetector gestures;

    public AnimPhotoView(Context context) {
        this(context, null);
    }

    public AnimPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(AnimPhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (velocityY > Math.abs(velocityX) && transformOutListener != null && canExit()) {
                    transformOutListener.onTransformOut();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        alphaListener = listener;
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        transformOutListener = listener;
    }

    public void setThumbRect(Rect rect) {
        thumbRect = rect;
    }

    /** False while the closing animation runs. */
    public boolean canExit() {
        return !transforming;
    }

    /** Shrinks into the thumbnail's rectangle (or just fades without one), then reports STATE_OUT. */
    public void transformOut(final MyTransformListener listener) {
        transforming = true;
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        final float toScaleX = thumbRect == null || getWidth() == 0 ? 1f : thumbRect.width() / (float) getWidth();
        final float toScaleY = thumbRect == null || getHeight() == 0 ? 1f : thumbRect.height() / (float) getHeight();
        final float toX = thumbRect == null ? 0 : thumbRect.centerX() - (loc[0] + getWidth() / 2f);
        final float toY = thumbRect == null ? 0 : thumbRect.centerY() - (loc[1] + getHeight() / 2f);
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(TRANSFORM_MS);
        anim.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            setScaleX(1f + (toScaleX - 1f) * f);
            setScaleY(1f + (toScaleY - 1f) * f);
            setTranslationX(toX * f);
            setTranslationY(toY * f);
            if (alphaListener != null) {
                alphaListener.onAlphaChange((int) (255 * (1f - f)));
            }
        });
        anim.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                transforming = false;
                if (listener != null) {
                    listener.onTransformCompleted(Status.STATE_OUT);
                }
            }
        });
        anim.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
