/*
 * Custom view that draws a round progress indicator: a light disc, a grey arc sweeping clockwise
 * from the top by progress over maxProgress, and the value as percentage text in the centre.
 * onMeasure fixes the size and ring radius, onDraw paints from them, and setProgress stores a
 * value and redraws.
 */
package com.galtator.filedialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public class FileCircleProgressBar extends View {

    private int viewWidth;
    private int viewHeight;

    /**
     * Starts at 100 of 100, so the ring is full until setProgress is called.
     */
    private int progress = 100;
    private int maxProgress = 100;

    private Paint ringPaint = null;
    private Paint backgroundPaint = null;
    private int ringWidth = 30;
    private int radius = 120;
    private RectF arcRect;
    private float textSize;
    private Paint textPaint;
    // 需要清空画布
    private boolean needClear = false;

    public FileCircleProgressBar(Context context) {
        this(context, null);
    }

    public FileCircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FileCircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#CCCCCC"));//设置圆环的颜色
        ringPaint.setAntiAlias(true);
        ringPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setDither(true);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        arcRect = new RectF();

        // 画笔背景
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#F7F7F7"));
        ringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0f, getResources().getDisplayMetrics());

        // 文字画笔
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics()));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        // Leaves room for the stroke inside the view width, e.g. a 120px wide view with a 6px ring
        // gives radius 54, and the stroke's outer edge at 57.
        radius = viewWidth / 2 - ringWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needClear) {
            canvas.drawColor(Color.TRANSPARENT);
            needClear = false;
        }


        //绘制圆形
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius + ringWidth / 2, backgroundPaint);
        //画最外层的大圆环
        ringPaint.setStrokeWidth(ringWidth); //设置圆环的宽度
        // The arc bounds trace the stroke centre circle; starting at -90 degrees puts the start at
        // the top, and 45 of 100 sweeps 360 * 0.45 = 162 degrees. maxProgress is the divisor, so
        // it must be non-zero.
        arcRect.set(viewWidth / 2 - radius, viewHeight / 2 - radius, viewWidth / 2 + radius, viewHeight / 2 + radius);
        //绘制进度
        canvas.drawArc(arcRect, -90, 360 * (progress / (float) maxProgress), false, ringPaint);  //根据进度画圆弧
        //绘制百分比
        String percentStr = progress + "%";
        float txtWidth = textPaint.measureText(percentStr);
        // Centres the text horizontally by its measured width and lowers the baseline by a third
        // of the text size so it sits near the vertical centre.
        canvas.drawText(percentStr, viewWidth / 2.0f - txtWidth / 2, viewHeight / 2.0f + textSize / 3, textPaint);
    }

    /**
     * Holds only until the next measure pass, which recomputes radius from the width; it does not
     * request a redraw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setMax(int max) {
        this.maxProgress = max;
    }

    /**
     * Unlike setMax, calls invalidate so onDraw repaints with the new value; the value is not
     * clamped to the maximum here.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();//刷新View
    }
}
