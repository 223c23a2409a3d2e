package com.galtator.pro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtator.pro.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.ui.protocol.WebViewActivity;
import com.galtator.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The about page as a signed-in user opens it (the start, the profile tab, "about us"): the app's
 * version, the thanks page and back, the privacy policy in the app's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        StartApp.leaveApp();
    }

    @Test
    public void aboutShowsVersionThanksAndPolicy() throws Exception {
        MainActivity main = UserPath.main();
        UserPath.signedIn(server, main, "u-about");
        main.findViewById(R.id.cl_profile_about_us).performClick();
        AboutUsActivity about = UserPath.follow(main, AboutUsActivity.class);

        // the version the app is installed as
        assertEquals(String.format(about.getString(R.string.set_vmos_about5),
                about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName),
                ((TextView) about.findViewById(R.id.set_about_ver)).getText().toString());

        // the thanks page, then back to the about page (the first back does not leave)
        about.findViewById(R.id.btn_go_thanks).performClick();
        assertEquals("Thanks to users", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        about.findViewById(R.id.iv_back).performClick();
        assertEquals("About Us", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(!about.isFinishing());

        about.findViewById(R.id.set_about_but_privacy).performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(about.getString(R.string.splash_4), policy.getStringExtra("title"));

        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }
}
