/*
 * Keeps one process-wide flag saying whether system UI is hidden. hideSystemUI and showSystemUI
 * flip the flag and set visibility flags on the given view, and return at once when the state
 * already matches. On a matching device profile the values come from a counter; other devices get
 * fixed values. The listener handed out by bindVisibilityListener puts the immersive flags back on
 * the bound decor view, or clears them, whenever the system reports a visibility change.
 */
package com.galtator.pro.window;

import android.view.View;

import com.galtator.core.utils.DeviceMatcher;
import com.galtator.utillibrary.LogUtils;

public class SystemUiController {

    private static SystemUiController instance;
    private View decorView;
    String logTag = "WindowService";

    public static SystemUiController getInstance() {
        if (instance == null) {
            instance = new SystemUiController();
            return instance;
        }
        return instance;
    }

    private SystemUiController() {
        instance = this;
    }

    /**
     * Both counters start at 100.
     */
    int hideDepth = 100;
    int showDepth = 100;

    boolean hideSystemUI = false;

    public void hideSystemUI(View view) {
        if(hideSystemUI){
            return;
        }
        hideSystemUI = true;
        if (DeviceMatcher.matchesDeviceProfile()) {
            // The post-increment passes the old value: a first hide sends 102 and leaves hideDepth
            // at 101, and the next show sends 101 and brings it back to 100.
            view.setSystemUiVisibility(hideDepth++ + 2);
        } else {
            view.setSystemUiVisibility(7942);
        }
    }

    public void showSystemUI(View view) {
        LogUtils.error(logTag, "showSystemUI");
        if(!hideSystemUI){
            return;
        }
        hideSystemUI = false;
        if (DeviceMatcher.matchesDeviceProfile()) {
            view.setSystemUiVisibility(hideDepth-- + 0);
        } else {
            view.setSystemUiVisibility(0);
        }

    }

    private View.OnSystemUiVisibilityChangeListener visibilityListener = new View.OnSystemUiVisibilityChangeListener() {

        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // Chooses the flags from the controller's flag, not from the reported visibility, so a
            // system change is overridden with the state this class last set.
            int uiOptions = hideSystemUI ?
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    : 0;
            // decorView stays null until bindVisibilityListener is called, and before that the
            // callback only logs.
            if (decorView != null) {
                decorView.setSystemUiVisibility(uiOptions);
                if (hideSystemUI) {
                }
            }

            LogUtils.error(logTag, "onSystemUiVisibilityChange visibility=" + visibility + " uiOptions=" + uiOptions + " hideSystemUI=" + hideSystemUI);
        }
    };

    /**
     * Binding a new decor view replaces the old one, and the same listener instance is returned
     * each time.
     */
    public View.OnSystemUiVisibilityChangeListener bindVisibilityListener(View decorView) {
        this.decorView = decorView;
        return visibilityListener;
    }
}
