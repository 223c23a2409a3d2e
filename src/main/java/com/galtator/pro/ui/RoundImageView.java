package com.galtator.pro.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded image view under the name the profile screen and its binding use.
 */
public class RoundImageView extends RoundCornerImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
