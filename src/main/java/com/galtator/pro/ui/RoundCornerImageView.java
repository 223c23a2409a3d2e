/*
 * Clips an image view to a rounded rectangle whose corner radius comes from a styled attribute or
 * from setScale, rebuilding the clip path on each onDraw.
 */
package com.galtator.pro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galtator.filedialog.ResourceIds;

public class RoundCornerImageView extends AppCompatImageView {
    /**
     * The path and rect are reused across draws so onDraw does not allocate.
     */
    private Path path = new Path();
    private RectF rect = new RectF(0, 0, 0, 0);

    private float cornerRadius;

    /**
     * Without attributes the radius stays 0, and the image draws as a plain rectangle.
     */
    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor the attributes are skipped and the radius stays 0.
        if (isInEditMode()) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.my_cornor_iv);
        cornerRadius = typedArray.getDimension(ResourceIds.StyleableRes.my_cornor_iv_scale, 0);
        typedArray.recycle();
    }

    public void setScale(int scale) {
        // The int is used as a radius in pixels; no invalidate is called, so the change appears at
        // the next redraw.
        cornerRadius = scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        rect.left = 0;
        rect.right = width;
        rect.bottom = height;
        rect.top = 0;
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        // The clip must be set before super.onDraw so the image is drawn only inside the rounded
        // shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
