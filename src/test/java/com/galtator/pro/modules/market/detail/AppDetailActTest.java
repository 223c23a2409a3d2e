package com.galtator.pro.modules.market.detail;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.modules.download.DownloadDatabase.DownloadContract;
import com.galtator.pro.modules.download.DownloadService;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/**
 * An app's detail page in the market: it shows the server's entry for the app id it is opened
 * with, and its download button fetches the app's file from the server into the downloads.
 * (Nothing in the build opens the market's pages from the main screen.)
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.startForApp();
    }

    @Test
    public void showsAndDownloadsTheApp() throws Exception {
        // the loading spinner turns for ever: frames must not move the clock on by themselves
        ShadowChoreographer.setPaused(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AppDetailAct.class)
                .putExtra("key.intent.detail.appID", 102L);
        AppDetailAct screen = Robolectric.buildActivity(AppDetailAct.class, open).setup().get();
        TextView name = screen.findViewById(R.id.tv_name);
        until(() -> "Notes".contentEquals(name.getText()));

        screen.findViewById(R.id.tv_download).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the download service was not started", service);
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        until(() -> finished(102L) != null);
        String url = System.getProperty("ggp.server.url") + "files/apps/org.example.notes.apk";
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(finished(102L).fileName).toPath()));
        }
    }

    private static DownloadInfo finished(long appId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DownloadContract.CONTENT_URI, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                DownloadInfo info = new DownloadInfo(c);
                if (info.appId == appId && DownloadContract.isCompleted(info.status)) return info;
            }
        }
        return null;
    }
}
