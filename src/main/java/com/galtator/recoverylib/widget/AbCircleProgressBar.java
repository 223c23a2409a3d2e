/*
 * Draws a circular progress ring: a flat track with thin edge lines and a faint filled inner disc,
 * a gradient arc running clockwise from the top, a glowing knob at the arc's end, and small
 * bubbles that rise from the knob. setProgress stores a target and starts a 500 ms animator. Each
 * frame of that animator goes through BarAnimationListener into updateProgress, which writes the
 * shown progress and redraws. A separate endless pulse animator, started by startPulseAnimation,
 * drives the knob's glow radius and adds bubbles to a shared list that onDraw moves and prunes
 * each frame. onMeasure must run before drawing, because it sets the width, radius, centre and
 * gradient that onDraw reads.
 */
package com.galtator.recoverylib.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Bubble;

/**
 * 自定义环形进度条
 */
public class AbCircleProgressBar extends View {

    /**
     * progress is the value actually drawn. fromProgress and toProgress are the endpoints of the
     * current progress animation.
     */
    private int progress = 0;
    private int fromProgress = 0;
    private int toProgress = 0;
    private int max = 100;


    private Paint trackPaint = null;
    private Paint progressPaint = null;
    private Paint highlightPaint = null;
    private SweepGradient sweepGradient;
    /**
     * The first and last colours are the same, so the sweep gradient has no visible seam where its
     * angle wraps at the 3 o'clock position.
     */
    private int[] gradientColors = { Color.parseColor("#02E4FF"),
            Color.parseColor("#64F6FF"), Color.parseColor("#03E5FF"),
            Color.parseColor("#02E4FF") };
    private String trackColor = "#9DB9FB";
    private int borderColor = 0xFFD2D1C4;
    /**
     * Both defaults are replaced before drawing: strokeWidth in the constructor and radius in
     * onMeasure.
     */
    private int strokeWidth = 30;
    private int radius = 120;
    private EmbossMaskFilter embossFilter = null;
    float[] embossDirection = { 1, 1, 1 };
    float embossAmbient = 0.4f;
    float embossSpecular = 6;
    float embossRadius = 3.5f;
    private BlurMaskFilter blurFilter = null;

    private ProgressListener progressListener = null;
    private boolean shouldClear = false;
    private int viewWidth;
    private int trackSize;
    private int measuredHeight;
    private int centerY;

    private Paint dotPaint;
    /**
     * A CopyOnWriteArrayList, because the pulse animator's update listener adds bubbles while
     * onDraw iterates over the list and removes from it.
     */
    private List<Bubble> bubbles;
    private RectF arcBounds;

    private Paint bubblePaint;
    private int glowRadius = 10;
    private ValueAnimator pulseAnimator;
    private ValueAnimator progressAnimator;

    /**
     * Stays null until the first onDraw. The pulse listener checks for null before using it as a
     * bubble origin.
     */
    private float[] knobPosition;
    private int dotRadius;
    private Random random;
    private TimeInterpolator progressInterpolator = new AccelerateDecelerateInterpolator();

    private TimeInterpolator animInterpolator = new AccelerateDecelerateInterpolator();

    public AbCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setDither(true);
        trackPaint.setStrokeJoin(Paint.Join.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setDither(true);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);

        arcBounds = new RectF();
        //设置绘制阴影
        embossFilter = new EmbossMaskFilter(embossDirection, embossAmbient,
                embossSpecular, embossRadius);
        blurFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID);
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.parseColor("#FFFFFF"));
        highlightPaint.setAlpha(80);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(0xFFFFFFFF);
        dotPaint.setStyle(Paint.Style.FILL);
        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(Color.parseColor("#1DE7FE"));
        bubblePaint.setAlpha(200);
        // Converted with dpToPx, which truncates. At density 3, 12.5 dp gives 37 px rather than
        // 37.5.
        strokeWidth = dpToPx(12.5f);
        dotRadius = dpToPx(4);
        random = new Random();
        bubbles = new CopyOnWriteArrayList<>();
        post(new ProgressRunnable(this));
        // Software rendering lets the BlurMaskFilter glows on the arc and knob render, since
        // hardware acceleration does not apply mask filters.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is used. The height is derived from the width and ignores
        // heightMeasureSpec. Example with width 1080 at density 3: trackSize = 1080 - 360 = 720,
        // radius = 360 - 37 = 323, height = 646 + 37 + 315 = 998, centerY = 499 + 135 = 634.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        trackSize = viewWidth - dpToPx(120);
        radius = (trackSize / 2) - strokeWidth;
        measuredHeight = radius * 2 + strokeWidth + dpToPx(105);
        centerY = measuredHeight / 2 + dpToPx(45);
        setMeasuredDimension(viewWidth, measuredHeight);
        // The gradient is rebuilt on every measure because its centre depends on viewWidth and
        // centerY.
        sweepGradient = new SweepGradient(viewWidth / 2, centerY, gradientColors, null);
    }

    public int dpToPx(float dp) {
        // The int cast truncates the scaled value rather than rounding it.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shouldClear) {
            canvas.drawColor(Color.TRANSPARENT);
            shouldClear = false;
        }
        //轨道
        trackPaint.setColor(Color.parseColor(trackColor));
        trackPaint.setStrokeWidth(strokeWidth);
        // The track is stroked along the circle of radius radius, so half the stroke width lies on
        // each side of that circle.
        canvas.drawCircle(viewWidth / 2, centerY, radius, trackPaint);
        //轨道两边细线
        trackPaint.setStrokeWidth(0.5f);
        trackPaint.setColor(borderColor);
        // These two hairlines sit just outside the outer and inner edges of the track stroke. The
        // next call fills the whole inner disc with translucent white, because highlightPaint
        // keeps the default FILL style.
        canvas.drawCircle(viewWidth / 2, centerY, radius + (strokeWidth / 2f) + 0.5f, trackPaint);
        canvas.drawCircle(viewWidth / 2, centerY, radius - (strokeWidth / 2f) - 0.5f, trackPaint);
        canvas.drawCircle(viewWidth / 2, centerY, radius - (strokeWidth / 2f) - 1f, highlightPaint);
        //进度绘制
        progressPaint.setShader(sweepGradient);
        progressPaint.setMaskFilter(blurFilter);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        arcBounds.set(viewWidth / 2 - radius, centerY - radius, viewWidth / 2 + radius, centerY + radius);
        // The arc starts at -90 degrees, which is 12 o'clock, and sweeps clockwise. Example:
        // progress 25 of max 100 gives a 90-degree sweep that ends at 3 o'clock.
        canvas.drawArc(arcBounds, -90,
                360 * ((float) progress / max), false,
                progressPaint);

        updateKnobPosition();

        //小圆点绘制
        dotPaint.reset();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(0xFFFFFFFF);
        dotPaint.setStyle(Paint.Style.FILL);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.SOLID);
        dotPaint.setMaskFilter(blurMaskFilter);
        canvas.drawCircle(knobPosition[0], knobPosition[1], dotRadius, dotPaint);

        //气泡效果绘制，这部分要开启软件渲染，开销有点大
        for (Bubble bubble : bubbles) {
            // A bubble rises by getRiseSpeed each frame and is dropped once its height would reach zero or
            // below.
            if (bubble.getCenterY() - bubble.getRiseSpeed() <= 0) {
                bubbles.remove(bubble);
            } else {
                int index = bubbles.indexOf(bubble);
                // Horizontal drift by getDrift is clamped so the bubble centre stays at least its
                // radius from either side.
                if (bubble.getCenterX() + bubble.getDrift() <= bubble.getRadius()) {
                    bubble.setCenterX(bubble.getRadius());
                } else if (bubble.getCenterX() + bubble.getDrift() >= viewWidth - bubble.getRadius()) {
                    bubble.setCenterX(viewWidth - bubble.getRadius());
                } else {
                    bubble.setCenterX(bubble.getCenterX() + bubble.getDrift());
                }
                bubble.setCenterY(bubble.getCenterY() - bubble.getRiseSpeed());
                // The bubble was mutated in place, so this set only stores the same object back at
                // its current index.
                bubbles.set(index, bubble);
                canvas.drawCircle(bubble.getCenterX(), bubble.getCenterY(), bubble.getRadius(), bubblePaint);
            }
        }
    }

    private void updateKnobPosition() {
        float angle = 2.0f * (float) Math.PI;
        if ((this.progress > 0) && (this.progress < this.max)) {
            // Converts progress to radians. Example: 25 of 100 gives 0.25 × 2π ≈ 1.571. When
            // progress is 0 or at or above max, the full-circle value 2π is used.
            angle = (float) ((float) this.progress / this.max * 0.017453292519943295D * 360.0D);
        }
        float x = 0;
        float y = 0;
        if ((angle >= 0.0F) && (angle <= 90.0F)) {
            // With x = centre + sin(angle)·r and y = centre − cos(angle)·r, angle 0 maps to the
            // top of the circle and growing angles move clockwise, which matches the direction of
            // the arc.
            x = (float) (viewWidth / 2 + Math.sin(angle) * this.radius);
            y = (float) (centerY - Math.cos(angle) * this.radius);
        } else if ((angle > 90.0F) && (angle <= 180.0F)) {
            x = (float) (viewWidth / 2 + Math.cos(angle) * this.radius);
            y = (float) (centerY + Math.sin(angle) * this.radius);
        } else if ((angle > 180.0F) && (angle <= 270.0F)) {
            x = (float) (viewWidth / 2 - Math.sin(angle) * this.radius);
            y = (float) (centerY + Math.cos(angle) * this.radius);
        } else if ((angle > 270.0F) && (angle <= 360.0F)) {
            x = (float) (viewWidth / 2 - Math.sin(angle) * this.radius);
            y = (float) (centerY - Math.cos(angle) * this.radius);
        }

        if (null == knobPosition)
            knobPosition = new float[2];
        knobPosition[0] = x;
        knobPosition[1] = y;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ending and then cancelling stops frame updates, so a detached view no longer invalidates
        // itself or spawns bubbles.
        if (null != pulseAnimator && pulseAnimator.isRunning()) {
            pulseAnimator.end();
            pulseAnimator.cancel();
        }
        if (null != progressAnimator && progressAnimator.isRunning()) {
            progressAnimator.end();
            progressAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    final void startPulseAnimation() {
        if (null != pulseAnimator && pulseAnimator.isRunning()) {
            pulseAnimator.end();
            pulseAnimator.cancel();
        }
        // The glow radius goes from dotRadius up by 50 and back down over 5 s, and repeats without
        // end. Every frame redraws the view.
        pulseAnimator = ValueAnimator.ofInt(dotRadius, dotRadius + 50, dotRadius).setDuration(5000);
        pulseAnimator.setInterpolator(progressInterpolator);
        pulseAnimator.setRepeatCount(-1); // infinite repeat!
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                glowRadius = (int) valueAnimator.getAnimatedValue();
                // New bubbles appear only while progress is strictly between 10 and 90, fewer than
                // 10 exist, and the knob has been placed.
                if (bubbles.size() < 10 && null != knobPosition && (progress > 10 && progress < 90)) {
                    int parameter = random.nextInt(100);
                    int mode = random.nextInt(20);
                    float x = random.nextFloat() * 5;
                    float y = random.nextFloat() - 0.5f;
                    // The radius is 1 to 19, the rise speed is 1 to 5 px per frame, and the drift
                    // is 0 to 1, so bubbles only drift rightward. The odds that all four tests
                    // pass on a frame are about 0.49 × 0.95 × 0.8 × 0.5 ≈ 0.19.
                    if (mode > 0 && x > 1 && y > 0 && parameter > 50) {
                        Bubble bubble = new Bubble();
                        bubble.setRadius(mode);
                        bubble.setRiseSpeed(x);
                        bubble.setCenterX(knobPosition[0]);
                        bubble.setCenterY(knobPosition[1]);
                        bubble.setDrift(2 * y);
                        bubbles.add(bubble);
                    }
                }
                invalidate();
            }
        });
        pulseAnimator.start();
    }

    private void startProgressAnimation() {
        // Ending a running animation fires a last update at its end value. The shown progress
        // therefore jumps to the previous target, and the new animation starts from there.
        if (null != progressAnimator && progressAnimator.isRunning()) {
            progressAnimator.end();
            progressAnimator.cancel();
        }
        this.fromProgress = progress;
        progressAnimator = ValueAnimator.ofInt(fromProgress, toProgress).setDuration(500);
        progressAnimator.setInterpolator(animInterpolator);
        progressAnimator.setRepeatCount(0);
        progressAnimator.addUpdateListener(new BarAnimationListener(this));
        progressAnimator.start();
    }

    /**
     * 动画更新时更新进度
     *
     * @param animation the animation which drives this update
     */
    final void updateProgress(ValueAnimator animation) {
        progress = (int) animation.getAnimatedValue();
        invalidate();
    }

    public void setRadius(int radius) {
        // onMeasure recomputes radius from the width, so a value set here holds only until the
        // next measure.
        this.radius = radius;
    }

    public void setMax(int max) {
        // The drawn sweep and the knob angle both divide by max.
        this.max = max;
    }

    public void setProgress(int progress) {
        this.toProgress = progress;
        startProgressAnimation();
        if (progressListener != null) {
            // This compares the new target, not the shown progress, so the listener sees the value
            // before the animation runs.
            if (this.max <= progress) {
                progressListener.onFinish();
            }else{
                progressListener.onProgress(progress);
            }
            
        }
    }

    public void setOnProgressListener( ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
