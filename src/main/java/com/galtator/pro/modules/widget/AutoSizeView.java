/*
 * A row that keeps its height at its width times a scale, so a row of one, two or three pictures
 * keeps the pictures' proportions whatever the screen width.
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoSizeView extends LinearLayout {
    /** Height over width; 0 leaves the height to the layout. */
    private float scale;

    public AutoSizeView(Context context) {
        super(context);
    }

    public AutoSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scale > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
