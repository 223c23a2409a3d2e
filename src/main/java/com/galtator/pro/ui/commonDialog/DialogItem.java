/*
 * Plain holder for one dialog entry: resource id, drawable, text and click listener.
 */
package com.galtator.pro.ui.commonDialog;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DialogItem {
    public int resouceId;
    public Drawable drawable;
    public CharSequence text;
    public View.OnClickListener listener;
}
