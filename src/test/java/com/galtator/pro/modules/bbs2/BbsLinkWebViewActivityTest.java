package com.galtator.pro.modules.bbs2;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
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
import com.galtator.pro.modules.bbs2.detail.BbsDetailActivity;
import com.galtator.pro.modules.download.DownloadDatabase.DownloadContract;
import com.galtator.pro.modules.download.DownloadService;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.pro.modules.mydownload.MyDownloadActivity2;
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
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads: a post's link opens its page in the forum's web screen; the page hands the app a
 * file from the server, which lands in the downloads and the downloads list shows it finished.
 * The post screen is the one BbsHomeFragmentTest reaches from the start (forum tab, tap a post).
 */
@RunWith(RobolectricTestRunner.class)
public class BbsLinkWebViewActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startForApp();
    }

    @Test
    public void aPostsLinkDownloadsIntoTheList() throws Exception {
        // the loading spinner turns for ever: frames must not move the clock on by themselves
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        String fileUrl = System.getProperty("ggp.server.url") + "files/apps/org.example.notes.apk";
        long postId = addLinkPost("Notes for your VM", fileUrl);

        Intent openPost = new Intent(app, BbsDetailActivity.class).putExtra("intent.key.bbs.id", String.valueOf(postId));
        BbsDetailActivity detail = Robolectric.buildActivity(BbsDetailActivity.class, openPost).setup().get();
        until(() -> linkIn(detail.getWindow().getDecorView()) != null);
        TextView link = linkIn(detail.getWindow().getDecorView());
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent openPage = shadowOf(app).getNextStartedActivity();
        assertEquals(BbsLinkWebViewActivity.class.getName(), openPage.getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BbsLinkWebViewActivity page = Robolectric.buildActivity(BbsLinkWebViewActivity.class, openPage).setup().get();
        WebView web = page.findViewById(R.id.wv_commonWebView);
        assertEquals(fileUrl, shadowOf(web).getLastLoadedUrl());
        // The page's download link: the web view hands its address to the app's download listener.
        shadowOf(web).getDownloadListener().onDownloadStart(fileUrl, "", "attachment; filename=\"notes.apk\"",
                "application/vnd.android.package-archive", 0);
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("the download service was not started", service);
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        until(() -> finished(fileUrl) != null);
        DownloadInfo done = finished(fileUrl);
        assertEquals("notes.apk", done.title);
        try (InputStream in = new URL(fileUrl).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(done.fileName).toPath()));
        }

        detail.findViewById(R.id.iv_download).performClick();
        Intent openList = shadowOf(detail).getNextStartedActivity();
        MyDownloadActivity2 downloads = Robolectric.buildActivity(MyDownloadActivity2.class, openList).setup().get();
        // the first frame attaches the screen to its window; the pager then builds its page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = downloads.findViewById(R.id.lv);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("notes.apk", ((DownloadInfo) list.getAdapter().getItem(1)).title);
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

    private static long addLinkPost(String title, String url) {
        long postId = Long.parseLong(server.store.nextId());
        Map<String, Object> post = new HashMap<>();
        post.put("postId", postId);
        post.put("postType", 1);
        post.put("typeName", "Share");
        post.put("postTitle", title);
        post.put("postContent", "[{\"type\":1,\"spanDataList\":[{\"type\":0,\"text\":\"Get it here: \"},"
                + "{\"type\":1,\"text\":\"Notes\",\"url\":\"" + url + "\"}]}]");
        post.put("shortContent", "Get it here");
        post.put("pictureUrls", "");
        post.put("userId", Long.parseLong(server.store.nextId()));
        post.put("nickName", "writer");
        post.put("userImg", "");
        post.put("createTime", "2026-12-18 10:00:00");
        post.put("createTimeLong", System.currentTimeMillis());
        post.put("auditStatus", 1);
        post.put("presentationType", 1);
        post.put("isShowVoteResult", 0);
        post.put("isShowVoteStatus", 0);
        post.put("detailCount", 0);
        server.store.table("posts").add(post);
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
