package com.galtator.gpdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Play expansion download as the downloader runs it: with no expansion file on the device it
 * starts the downloader service, connects to it and reports the service's states; the licence
 * check of the stand-in refuses, so the download ends unlicensed.
 */
@RunWith(RobolectricTestRunner.class)
// MyApp is not in the build yet: a plain Application until it is.
@Config(application = Application.class)
public class GooglePlayDownloaderTest {

    /** Robolectric gives activities no OBB folder; a device does. */
    public static class ObbActivity extends Activity {
        @Override
        public File getObbDir() {
            return new File(getCacheDir(), "obb");
        }
    }

    @Test
    public void missingExpansionFileStartsTheDownloadWhichEndsUnlicensed() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<SampleDownloaderService> service =
                Robolectric.buildService(SampleDownloaderService.class).create();
        Intent bind = new Intent(app, SampleDownloaderService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SampleDownloaderService.class), service.get().onBind(bind));
        Activity activity = Robolectric.buildActivity(ObbActivity.class).setup().get();

        final List<Integer> states = new ArrayList<>();
        GooglePlayDownloader downloader = new GooglePlayDownloader();
        downloader.setDownloadListener(new GooglePlayDownloader.OnGoogleDownloadListener() {
            @Override
            public void onDownloadProgress(long total, long progress, long remaining, float speed) {
            }

            @Override
            public void onDownloadStateChanged(int newState) {
                states.add(newState);
            }
        });
        downloader.start(activity);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SampleDownloaderService.class.getName(), started.getComponent().getClassName());

        downloader.connect();
        shadowOf(Looper.getMainLooper()).idle();
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(states.contains(IDownloaderClient.STATE_FETCHING_URL));
        assertEquals(IDownloaderClient.STATE_FAILED_UNLICENSED, (int) states.get(states.size() - 1));
    }
}
