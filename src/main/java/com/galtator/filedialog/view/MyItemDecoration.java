/*
 * Spaces and sizes items of a three-column RecyclerView grid, making each item a square sized from
 * the parent width and giving the first row a fixed top margin instead of the spacing gap.
 */
package com.galtator.filedialog.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 第一行不用设置顶部间隙
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int firstRowMargin;

    public MyItemDecoration(Context context, int spacing) {
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, context.getResources().getDisplayMetrics());
        this.firstRowMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (position == 0 || position == 1 || position == 2) { // 判断是否为首行
            params.topMargin = firstRowMargin;
            view.setLayoutParams(params);
        } else {
            // A recycled view may have been a first-row view, so a leftover top margin is cleared
            // before the normal gap is applied.
            if (params.topMargin > 0) {
                params.topMargin = 0;
                view.setLayoutParams(params);
            }
            outRect.top = spacing;
        }
        ViewGroup.LayoutParams params2 = view.getLayoutParams();
        // Three equal squares fit beside the spacing and first-row margin, e.g. a 1080px parent,
        // 48px margin and 24px spacing give (1080 - 48 - 72) / 3 = 320px.
        int w = (parent.getWidth() - firstRowMargin - spacing * 3) / 3;
        params2.height = w;
        params2.width = w;
        view.setLayoutParams(params2);
        outRect.left = spacing;
    }
}
