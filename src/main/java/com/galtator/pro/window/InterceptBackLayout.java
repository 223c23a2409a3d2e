/*
 * Builds a ConstraintLayout that lets one listener take key events before the input method sees
 * them. Setting the listener also makes the layout focusable and requests focus, which key events
 * need in order to reach it.
 */
package com.galtator.pro.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class InterceptBackLayout extends ConstraintLayout {
    public InterceptBackLayout(Context context) {
        super(context);
    }

    public InterceptBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface KeyEventListener {
        boolean onKeyEvent(KeyEvent event);
    }

    private KeyEventListener keyEventListener;


    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Once a listener is set, the default pre-IME dispatch is skipped entirely, and the
        // listener's return value decides whether the event counts as consumed.
        if (keyEventListener != null) {
            return keyEventListener.onKeyEvent(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setDispatchKeyEventListener(KeyEventListener listener) {
        keyEventListener = listener;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }
}
