/*
 * Stand-in for the split-box code input of an outside library (com.king.view.splitedittext) that
 * no registry serves: a plain single-line EditText under that name, holding the password as
 * typed.
 */
package com.king.view.splitedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SplitEditText extends AppCompatEditText {

    public SplitEditText(Context context) {
        super(context);
    }

    public SplitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
