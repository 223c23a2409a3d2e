package com.galtator.pro.modules.bbs2;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.modules.bbs2.detail.BbsDetailActivity;
import com.galtator.pro.modules.bbs2.index.BbsHomeFragmentTest;
import com.galtator.pro.modules.download.DownloadDatabase.DownloadContract;
import com.galtator.pro.modules.download.DownloadService;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.pro.modules.mydownload.InstallDialog;
import com.galtator.pro.modules.mydownload.MyDownloadActivity2;
import com.galtator.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Downloads: a post's link opens its page in the forum's web screen; the page hands the app a
 * file from the server, which lands in the downloads and the downloads list shows it finished.
 * From the start: the forum tab, a tap on the post.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsLinkWebViewActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerSupport.server();
    }

    @After
    public void tearDown() {
        StartApp.leaveApp();
    }

    @Test
    public void aPostsLinkDownloadsIntoTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String fileUrl = System.getProperty("ggp.server.url") + "files/apps/org.example.notes.apk";
        long postId = addLinkPost("Notes for your VM", fileUrl);

        MainActivity main = UserPath.main();
        BbsDetailActivity detail = BbsHomeFragmentTest.openPost(main, postId);
        until(() -> linkIn(detail.getWindow().getDecorView()) != null);
        TextView link = linkIn(detail.getWindow().getDecorView());
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BbsLinkWebViewActivity page = UserPath.follow(detail, BbsLinkWebViewActivity.class);
        WebView web = page.findViewById(R.id.wv_commonWebView);
        assertEquals(fileUrl, shadowOf(web).getLastLoadedUrl());
        // The page's download link: the web view hands its address to the app's download listener.
        shadowOf(web).getDownloadListener().onDownloadStart(fileUrl, "", "attachment; filename=\"notes.apk\"",
                "application/vnd.android.package-archive", 0);
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
            assertNotNull("the download service was not started", service);
        } while (!DownloadService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        until(() -> finished(fileUrl) != null);
        DownloadInfo done = finished(fileUrl);
        assertEquals("notes.apk", done.title);
        try (InputStream in = new URL(fileUrl).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(done.fileName).toPath()));
        }

        detail.findViewById(R.id.iv_download).performClick();
        MyDownloadActivity2 downloads = UserPath.follow(detail, MyDownloadActivity2.class);
        // the first frame attaches the screen to its window; the pager then builds its page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = downloads.findViewById(R.id.lv);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("notes.apk", ((DownloadInfo) list.getAdapter().getItem(1)).title);

        // its state icon: the install dialog; with no VM running it offers the phone itself, whose
        // package installer gets the file
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_state).performClick();
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install instanceof InstallDialog && install.isShowing());
        install.findViewById(R.id.tv_ok).performClick();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // the downloaded file, as the app's file provider hands it on
        assertEquals(app.getPackageName() + ".updateself", installer.getData().getAuthority());
        assertTrue(installer.getData().getPath().endsWith("/" + new File(done.fileName).getName()));
    }

    private static DownloadInfo finished(String url) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DownloadContract.CONTENT_URI, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                DownloadInfo info = new DownloadInfo(c);
                if (url.equals(info.uri) && DownloadContract.isCompleted(info.status)) return info;
            }
        }
        return null;
    }

    /** A post whose text holds a link to that address. */
    private static long addLinkPost(String title, String url) {
        long postId = BbsHomeFragmentTest.addPost(title, "[{\"type\":1,\"spanDataList\":[{\"type\":0,\"text\":\"Get it here: \"},"
                + "{\"type\":1,\"text\":\"Notes\",\"url\":\"" + url + "\"}]}]");
        server.store.find("posts", "postId", String.valueOf(postId)).put("presentationType", 1);
        return postId;
    }

    private static TextView linkIn(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            if (text.getSpans(0, text.length(), ClickableSpan.class).length > 0) return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = linkIn(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
