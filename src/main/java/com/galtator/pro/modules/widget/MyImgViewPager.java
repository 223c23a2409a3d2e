/*
 * The pager of the screenshot viewer: one picture a page.
 */
package com.galtator.pro.modules.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class MyImgViewPager extends ViewPager {

    public MyImgViewPager(Context context) {
        super(context);
    }

    public MyImgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
