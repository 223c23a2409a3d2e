package com.galtator.commonuilibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Root layout that takes BACK before the IME and hands it to the dialog.
 */
public class InterceptKetEventLayout extends ConstraintLayout {
    private BackPressedCallback backPressedCallback;

    public InterceptKetEventLayout(Context context) {
        super(context);
    }

    public InterceptKetEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptKetEventLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Consumes every BACK event, down and up, even with no callback set, so BACK never reaches the
     * host while this has focus. Only the up event invokes the callback.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backPressedCallback != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                backPressedCallback.onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    public interface BackPressedCallback {
        void onBackPressed();
    }

    /** The BackPressedCallback under the name other callers use. */
    public interface OnBackPressedCallback extends BackPressedCallback {
    }

    /**
     * Focus is required; without it the layout receives no key events.
     */
    public void setOnBackPressedCallback(BackPressedCallback backPressedCallback) {
        this.backPressedCallback = backPressedCallback;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
    }
}
