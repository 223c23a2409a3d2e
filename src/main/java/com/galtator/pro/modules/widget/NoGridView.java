/*
 * A GridView that always measures its height as AT_MOST a very large size. In that mode GridView
 * sums all of its rows, so it reports its full content height instead of a scrolling window.
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoGridView extends GridView {

    public NoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoGridView(Context context) {
        super(context);
    }

    public NoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size inside the bits that a MeasureSpec leaves for size.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,mExpandSpec);
    }
}
