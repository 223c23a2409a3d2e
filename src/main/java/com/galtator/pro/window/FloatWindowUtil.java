/*
 * Hides and restores the system bars for a given view, and supplies a listener that reapplies the
 * current choice when system UI visibility changes. The hideSystemUI flag is the shared state:
 * hideSystemUI and showSystemUI flip it and do nothing if it already has the wanted value, while
 * the listener reads it. One instance is created on the first getInstance call.
 */
package com.galtator.pro.window;

import android.view.View;

import com.galtator.utillibrary.ManufacturerMatchUtil;
import com.galtator.utillibrary.Log;

public class FloatWindowUtil {
    private static FloatWindowUtil floatWindowUtil;

    String TAG = WindowService.class.getSimpleName();

    public static FloatWindowUtil getInstance() {
        if (floatWindowUtil == null) {
            floatWindowUtil = new FloatWindowUtil();
        }
        return floatWindowUtil;
    }

    private FloatWindowUtil() {
        floatWindowUtil = this;
    }

    /**
     * Shifted by one on each hide and show in the matched-device branch: hide passes 102 and
     * leaves 101, then show passes 101 and leaves 100.
     */
    int flagGap = 100;
    int hideCode = 100;

    public void hideSystemUI(View view) {
        if (hideSystemUI) {
            return;
        }
        hideSystemUI = true;
        // 隐藏状态栏和导航栏
        if (ManufacturerMatchUtil.isMeizuX8()) {
            view.setSystemUiVisibility(flagGap++ + 2);
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void showSystemUI(final View mView) {
        Log.e(TAG, "showSystemUI");
        if (!hideSystemUI) {
            return;
        }
        hideSystemUI = false;
        if (ManufacturerMatchUtil.isMeizuX8()) {
            mView.setSystemUiVisibility(flagGap--);
        } else {
            mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }


    boolean hideSystemUI = false;

    private View.OnSystemUiVisibilityChangeListener onSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // When hidden, the flags are reapplied with LOW_PROFILE added; otherwise 0 clears
            // them.
            int uiOptions = hideSystemUI ? View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0;

            // Targets only the view from the latest getOnSystemUiVisibilityChangeListener call,
            // because the one listener instance is shared.
            if (view != null) {
                view.setSystemUiVisibility(uiOptions);
            }
            Log.e(TAG, "onSystemUiVisibilityChange visibility=" + visibility + " uiOptions=" + uiOptions + " hideSystemUI=" + hideSystemUI);
        }
    };

    private View view;

    public View.OnSystemUiVisibilityChangeListener getOnSystemUiVisibilityChangeListener(View view) {
        this.view = view;
        return onSystemUiVisibilityChangeListener;
    }
}
