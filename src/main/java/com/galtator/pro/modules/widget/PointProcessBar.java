/*
 * Draws a horizontal progress track of steps: one circle per label with its text below, joined by
 * line segments. setData stores the labels and the current index, measures every label with
 * labelPaint and computes a wrap height, then requests layout and a redraw. onDraw draws nothing
 * until both the labels and their bounds exist. Steps before the current index are filled circles,
 * the current step is a ring with a white dot and a colored label, and later steps are grey rings.
 * All sizes are fixed pixel values and are not scaled by density.
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

public class PointProcessBar extends View {
    private int activeColor = Color.parseColor("#48B2F8");
    private int lightColor = Color.parseColor("#1ca8b0d9");
    private int shadowColor = Color.parseColor("#5c030f09");
    private Paint activeLabelPaint;
    private Paint labelPaint;
    private Paint inactiveLinePaint;
    private Paint progressLinePaint;
    private Paint inactiveCirclePaint;
    private Paint activeRingPaint;
    private Paint activeDotPaint;
    private Paint activeCirclePaint;
    /**
     * Stroke widths come from lineWidth and offsetY, so those fields must be set before this runs.
     * Every constructor calls it.
     */
    private void initPaints(){
        inactiveLinePaint = new Paint();
        progressLinePaint = new Paint();
        inactiveCirclePaint = new Paint();
        labelPaint = new Paint();
        activeRingPaint = new Paint();
        activeLabelPaint = new Paint();
        activeDotPaint = new Paint();
        activeCirclePaint = new Paint();

        inactiveLinePaint.setColor(inactiveColor);
        inactiveLinePaint.setStyle(Paint.Style.FILL);
        inactiveLinePaint.setStrokeWidth(lineWidth);
        inactiveLinePaint.setAntiAlias(true);

        progressLinePaint.setColor(activeColor);
        progressLinePaint.setStyle(Paint.Style.FILL);
        progressLinePaint.setStrokeWidth(lineWidth);
        progressLinePaint.setAntiAlias(true);

        inactiveCirclePaint.setColor(inactiveColor);
        inactiveCirclePaint.setStyle(Paint.Style.STROKE);
        inactiveCirclePaint.setStrokeWidth(17);
        inactiveCirclePaint.setAntiAlias(true);

        activeRingPaint.setColor(activeColor);
        activeRingPaint.setStyle(Paint.Style.STROKE);
        activeRingPaint.setStrokeWidth(offsetY);
        activeRingPaint.setAntiAlias(true);

        activeDotPaint.setStyle(Paint.Style.FILL);
        activeDotPaint.setStrokeWidth(5);
        activeDotPaint.setAntiAlias(true);
        activeDotPaint.setColor(Color.WHITE);

        activeCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        activeCirclePaint.setColor(activeColor);
        activeCirclePaint.setAntiAlias(true);
        activeCirclePaint.setStrokeWidth(offsetY);

        labelPaint.setTextSize(labelSize);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        activeLabelPaint.setTextSize(labelSize);
        activeLabelPaint.setColor(activeColor);
        activeLabelPaint.setAntiAlias(true);
        activeLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    int inactiveColor = Color.parseColor("#E3E4E6");
    List<Rect> textBounds;
    /**
     * Builds one Rect per label, in label order, and onDraw reads them by index; the labels must
     * not contain nulls. Both label paints share labelSize, so one measurement serves either
     * paint.
     */
    private void measureLabels(){
        textBounds = new ArrayList<>();
        for (String label : labels) {
            Rect textBound = new Rect();
            labelPaint.getTextBounds(label,0,label.length(),textBound);
            textBounds.add(textBound);
        }
    }

    int measuredHeight;

    /**
     * The height reaches the baseline of the first label: circleSize + labelGap + offsetY + half
     * of its text height. With the defaults and a 30px tall label, that is 50 + 40 + 17 + 15 =
     * 122.
     */
    private void computeHeight(){
        if(textBounds == null || textBounds.size() == 0){
            measuredHeight = (int) (circleSize + labelGap + offsetY);
        }else{
            measuredHeight = (int) (circleSize + labelGap + offsetY + (textBounds.get(0).height() / 2));
        }
}

    /**
     * Width is always the spec size. Height uses measuredHeight whenever its mode is AT_MOST, as
     * with wrap_content, and the given size otherwise. Before setData runs, measuredHeight is 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        if (wmode == MeasureSpec.AT_MOST && hmode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(wSize, measuredHeight);
        } else if (wmode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(wSize, hSize);
        } else if (hmode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(wSize, measuredHeight);
        } else {
            setMeasuredDimension(wSize, hSize);
        }
    }

    int pointCount;
    float pointSpacing;
    float lineWidth = 7;
    float circleSize = 50;
    float offsetY = 17;
    float dotRadius = 15;
    float labelSize = 35;
    float labelGap = 40;

    float startMargin = 30;
    /**
     * Copied from startMargin once, when the object is built, so later changes to startMargin do
     * not reach it. It pulls the last circle left, as startMargin pushes the first circle right.
     */
    float endMargin = startMargin;

    List<String> labels = new ArrayList<>();
    /**
     * Circle edges filled in by onDraw: the right edge of the first circle, the left and right
     * edges of each middle circle, and the left edge of the last. Each pair at indices i - 1 and i
     * therefore spans the gap between two neighbouring circles.
     */
    List<Float> segmentX = new ArrayList<>();
    @Override
    protected void onDraw(Canvas canvas) {
        segmentX.clear();
        if(labels == null || labels.isEmpty() || textBounds == null || textBounds.isEmpty()){
            return;
        }
        pointCount = labels.size();
        // Spreads the centers evenly over the width minus one circle. With a width of 1050 and
        // five labels, the spacing is 1000 / 4 = 250, which gives centers at 55, 275, 525, 775 and
        // 995 once the margins are applied.
        pointSpacing = (getWidth() - circleSize) / (pointCount - 1);
      for(int i = 0;i < pointCount;i++){
          float cx = 0;
          float cy = 0;
          if(i == 0){
              cx = circleSize/2 + i*pointSpacing + startMargin;
              // All circles share one center line, and offsetY keeps the top of the ring stroke
              // inside the view.
              cy = circleSize / 2 + offsetY;
              segmentX.add(cx+circleSize/2);
          }else if(i == labels.size() - 1){
              cx = i*pointSpacing + circleSize/2 - endMargin;
              cy = circleSize / 2 + offsetY;
              segmentX.add(cx-circleSize/2);
          }else{
              cx = i*pointSpacing + circleSize/2;
              cy = circleSize / 2 + offsetY;
              segmentX.add(cx-circleSize/2);
              segmentX.add(cx+circleSize/2);
          }
          // getCurrentIndex() is unboxed here, so this is a numeric comparison.
          if(getCurrentIndex() == i){
              canvas.drawCircle(cx,cy,circleSize/2,activeRingPaint);
              canvas.drawCircle(cx,cy,dotRadius,activeDotPaint);
              canvas.drawText(labels.get(i),cx,(float) (circleSize + labelGap + offsetY + (textBounds.get(i).height() / 2.0)),activeLabelPaint);
          }else{
              // Steps before the current one are filled circles; steps after it are grey rings
              // with grey labels.
              Paint paint = getCurrentIndex() > i ? activeCirclePaint : inactiveCirclePaint;
              canvas.drawCircle(cx,cy,circleSize/2,paint);
              canvas.drawText(labels.get(i),cx,(float) (circleSize + labelGap + offsetY + (textBounds.get(i).height() / 2.0)),labelPaint);
          }
      }
        // 画线条
      int cc = 1;
      // cc numbers the segments from 1, and segment cc joins points cc - 1 and cc. A segment takes
      // the active color when the current index is at least cc: with index 2, segments 1 and 2 are
      // colored and the rest are grey.
      for(int i = 1;i < segmentX.size() && !segmentX.isEmpty();i+=2){
          // 起始点
          if(getCurrentIndex() >= cc){
              // Each segment starts 8px past the edge of the left circle and ends at the edge of
              // the right circle.
              canvas.drawLine(segmentX.get(i-1)+8,circleSize/2+offsetY,segmentX.get(i),circleSize/2+offsetY,progressLinePaint);
          }else {
              canvas.drawLine(segmentX.get(i-1)+8,circleSize/2+offsetY,segmentX.get(i),circleSize/2+offsetY,inactiveLinePaint);
          }
          cc++;
      }
    }

    /**
     * Starts at 0, so the first step is current until setData changes it.
     */
    Integer currentIndex = 0;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PointProcessBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    public PointProcessBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PointProcessBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public PointProcessBar(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Null or empty labels keep the previous list, but the index is still replaced. requestLayout
     * is needed because the height depends on the measured labels, and invalidate redraws the view
     * with the new state.
     */
    public void setData(List<String> labels, Integer index){
        if(labels != null && !labels.isEmpty()){
            this.labels = labels;
        }
        this.currentIndex = index;
        measureLabels();
        computeHeight();
        requestLayout();
        invalidate();
    }

    public Integer getCurrentIndex() {
        return currentIndex;
    }
}
