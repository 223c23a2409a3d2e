package com.galtator.pro.modules.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galtator.pro.modules.download.DownloadDatabase.DownloadContract;
import com.galtator.pro.modules.download.DownloadDatabase.DownloadRequest;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * Downloads: an address the stand-in server does not have ends in an error, as the download list
 * reads the row, instead of a finished download.
 */
@RunWith(RobolectricTestRunner.class)
// MyApp is not in the build yet: a plain Application until it is.
@Config(application = Application.class)
public class DownloadServiceTest {
    private StubServer server;
    private String baseUrl;
    private Context context;
    private DownloadDatabase db;

    @Before
    public void setUp() throws Exception {
        server = new StubServer("");
        baseUrl = server.start(0);
        context = RuntimeEnvironment.getApplication();
        db = new DownloadDatabase(context.getContentResolver(), context.getPackageName());
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long enqueueApp(String url, long appId) {
        DownloadRequest request = new DownloadRequest(Uri.parse(url));
        request.setTitle("Notes");
        request.setIdentifier(appId);
        request.setMimeType("application/vnd.android.package-archive");
        return db.enqueue(context, request);
    }

    private DownloadInfo waitForEnd(long id) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            try (Cursor c = context.getContentResolver().query(DownloadContract.CONTENT_URI, null,
                    "_id=?", new String[]{String.valueOf(id)}, null)) {
                c.moveToFirst();
                DownloadInfo info = new DownloadInfo(c);
                if (DownloadContract.isCompleted(info.status) || DownloadContract.isError(info.status)) {
                    return info;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("download did not end");
    }

    @Test
    public void missingFileEndsInAnError() throws Exception {
        long id = enqueueApp(baseUrl + "files/apps/no.such.app.apk", 999);

        DownloadInfo info = waitForEnd(id);

        assertTrue(DownloadContract.isError(info.status));
    }
}
