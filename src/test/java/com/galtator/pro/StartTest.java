package com.galtator.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.galtator.ggp.R;
import com.galtator.utillibrary.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: MyApp runs, and the launcher shows the splash screen with its way in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndShowsTheSplashScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.galtator.pro.MyApp", app.getClass().getName());
        // BaseApplication.onCreate ran (MyApp.onCreate calls it first)
        assertSame(app, BaseApplication.getInstance());

        Activity screen = StartApp.startToScreen();
        assertEquals("com.galtator.pro.activities.splash.SplashActivity", screen.getClass().getName());
        View enter = screen.findViewById(R.id.tv_enter_vmos_pro);
        assertTrue("the splash screen shows no way in", enter.isShown());
    }
}
