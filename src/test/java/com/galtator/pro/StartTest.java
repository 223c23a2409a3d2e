package com.galtator.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.gpdownloader.SampleDownloaderService;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.utillibrary.base.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The program's start: MyApp runs, and a new user's first start ends on the main screen's VM list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The app's backend: the stand-in server, started before the Application so the app's base URL points at it. */
    @BeforeClass
    public static void backend() throws Exception {
        ServerSupport.server();
    }

    @Test
    public void firstStartShowsTheVmList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.galtator.pro.MyApp", app.getClass().getName());
        // BaseApplication.onCreate ran (MyApp.onCreate calls it first)
        assertSame(app, BaseApplication.getInstance());

        MainActivity main = StartApp.startToMain();
        View list = main.findViewById(R.id.rv_vm_list);
        assertTrue("the main screen shows no VM list", list.isShown());
    }

    @Test
    public void withoutTheExpansionFileTheStoreDownloadIsRefusedAndTheSplashOffersRetry() throws Exception {
        StartApp.leaveApp();
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // the store's download service, bound as Android binds it
        ServiceController<SampleDownloaderService> service =
                Robolectric.buildService(SampleDownloaderService.class).create();
        Intent bind = new Intent(app, SampleDownloaderService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SampleDownloaderService.class), service.get().onBind(bind));
        // external storage is there, the expansion file is not
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        File[] left = app.getObbDir().listFiles();
        for (File file : left == null ? new File[0] : left) {
            file.delete();
        }

        Activity splash = StartApp.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        boolean downloadStarted = false;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            downloadStarted |= SampleDownloaderService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue("the splash started no store download", downloadStarted);
        service.startCommand(0, 1);
        View status = StartApp.waitForView(splash, R.id.tv_download_status, 5000);

        // the licence check of the store refuses: the download fails, and the splash offers retry
        // and exit; no ROM came in and the privacy terms do not open
        assertNotNull("the splash shows no download state", status);
        assertEquals(app.getString(R.string.dialog_download_failed), ((TextView) status).getText().toString());
        View retry = ((View) status.getParent().getParent()).findViewById(R.id.tv_common_dialog_positive);
        assertTrue("no retry", retry.isShown());
        assertFalse(new File(app.getApplicationInfo().dataDir, "rom/android71_6410000").exists());
        ((View) status.getParent().getParent()).findViewById(R.id.tv_common_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("exit left the splash open", splash.isFinishing());
    }
}
