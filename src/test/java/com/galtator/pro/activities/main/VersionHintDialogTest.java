package com.galtator.pro.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galtator.pro.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The version hint the main screen shows after the start: it stays until its button is tapped, and
 * once tapped it is not shown again for this version when the main screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionHintDialogTest {

    @After
    public void tearDown() {
        StartApp.leaveApp();
    }

    @Test
    public void hintIsShownOncePerVersion() throws Exception {
        MainActivity main = UserPath.main();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof UpdateDialog);
        assertTrue(hint.isShowing());
        assertEquals(main.getString(R.string.main_update_version_hint),
                ((TextView) hint.findViewById(R.id.tv_dialog_version_content)).getText().toString());

        // back does not close it; its button does
        hint.onBackPressed();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.tv_dialog_version_btn).performClick();
        assertFalse(hint.isShowing());

        // the user leaves the main screen and comes back: no hint this time
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(hint, ShadowDialog.getLatestDialog());
        assertFalse(hint.isShowing());
    }
}
