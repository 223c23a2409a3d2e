package com.galtator.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi") // a plain screen: the helper needs no app start
public class DisplayUtilsTest {

    /**
     * Screens make their window immersive (dark status bar text, navigation hidden on request) and
     * size views in dp; the start's content width goes through the screen size, whose window
     * service name is hidden: it must not stop the start.
     */
    @Test
    public void immersiveWindowAndSizesForScreens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();

        DisplayUtils.applyImmersiveFlags(window, true, true);

        int flags = window.getDecorView().getSystemUiVisibility();
        int expected = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        assertEquals(expected, flags);
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());

        DisplayUtils.applyImmersiveFlags(window, false, false);
        assertEquals(0, window.getDecorView().getSystemUiVisibility()
                & (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

        assertEquals(64, DisplayUtils.dpToPx(activity, 32f));
        // hidden service name: no window manager; the width is the resources' (which dialogs size
        // themselves by), the other sizes stay 0 instead of failing
        assertEquals(640, DisplayUtils.getScreenWidth(activity.getApplicationContext()));
        assertEquals(0, DisplayUtils.getScreenHeight(activity));
        assertEquals(0, DisplayUtils.getNavigationBarHeight(activity));
    }
}
