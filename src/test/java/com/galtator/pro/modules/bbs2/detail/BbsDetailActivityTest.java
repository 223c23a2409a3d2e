package com.galtator.pro.modules.bbs2.detail;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.modules.bbs2.index.BbsHomeFragmentTest;
import com.galtator.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * From the program's start (the reply itself: BbsHomeFragmentTest): on a channel with the reading
 * task, a signed-in user opens a post from the forum tab's list: the opening is reported to the
 * server (view count), the post's comments are listed, a reply shorter than five characters is
 * refused on the device, and after 15 s of reading the reading time is reported and the server
 * awards the user's points.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsDetailActivityTest {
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
    public void readAPostWithItsComments() throws Exception {
        long postId = BbsHomeFragmentTest.addPost("First steps", "How do I add a VM?");
        Map<String, Object> post = server.store.find("posts", "postId", String.valueOf(postId));
        addComment(postId, "Tap the plus on the VM list");
        addComment(postId, "Or import a ROM file");
        @SuppressWarnings("unchecked")
        Map<String, Object> channel = (Map<String, Object>) server.store.shipped("channelConfig");
        Object shown = channel.put("isShowTaste", 1L);
        MainActivity main;
        try {
            main = StartApp.startToMain();
            BbsHomeFragmentTest.forumTab(main);
        } finally {
            channel.put("isShowTaste", shown);
        }
        Map<String, Object> user = ServerSupport.signedIn(main, "reader@example.org", "5550105");

        BbsDetailActivity detail = BbsHomeFragmentTest.openPost(main, postId);
        until(() -> ((Number) post.get("detailCount")).intValue() == 1);
        until(() -> detail.commentAdapter.getItems() != null && detail.commentAdapter.getItems().size() == 2);

        detail.findViewById(R.id.rl_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et)).setText("ok!");
        reply.findViewById(R.id.tv_post).performClick();
        assertEquals(detail.getString(R.string.bbs_reply_notify), ShadowToast.getTextOfLatestToast());

        assertEquals(0, ((Number) user.get("points")).intValue());
        // the user stays 16 s on the page; its countdown posts its next tick a second after each
        for (int second = 0; second < 16; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        until(() -> ((Number) user.get("points")).intValue() == 5);
        assertEquals(2, server.store.table("postComments").stream()
                .filter(c -> String.valueOf(postId).equals(String.valueOf(c.get("postId")))).count());
    }

    /** A reply another user left on the post, as the server keeps it. */
    private static void addComment(long postId, String text) {
        Map<String, Object> c = new HashMap<>();
        c.put("userPostsId", Long.parseLong(server.store.nextId()));
        c.put("postId", postId);
        c.put("userId", server.store.nextId());
        c.put("nickName", "helper");
        c.put("userImg", "");
        c.put("userComment", text);
        c.put("pictureUrls", "");
        c.put("createTime", "2026-12-18 11:00:00");
        c.put("createTimeLong", System.currentTimeMillis());
        server.store.table("postComments").add(c);
    }
}
