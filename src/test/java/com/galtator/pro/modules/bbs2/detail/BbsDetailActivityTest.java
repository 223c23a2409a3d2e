package com.galtator.pro.modules.bbs2.detail;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galtator.ggp.R;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.modules.bbs2.index.BbsHomeFragmentTest;
import com.galtator.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A signed-in user opens a forum post by its id: the opening raises the post's view count on the
 * server; a reply shorter than five characters is refused on the device, a proper one is stored
 * under the post.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsDetailActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerSupport.server();
    }

    @Test
    public void openAPostAndReply() {
        // the loading spinner turns for ever: frames must not move the clock on by themselves
        ShadowChoreographer.setPaused(true);
        ServerSupport.signedIn("reader@example.org", "5550105");
        long postId = BbsHomeFragmentTest.addPost("First steps", "How do I add a VM?");
        Map<String, Object> post = server.store.find("posts", "postId", String.valueOf(postId));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BbsDetailActivity.class)
                .putExtra("intent.key.bbs.id", String.valueOf(postId));
        BbsDetailActivity activity = Robolectric.buildActivity(BbsDetailActivity.class, intent).setup().get();
        until(() -> ((Number) post.get("detailCount")).intValue() == 1);

        activity.replyDialog.contentEdit.setText("ok!");
        activity.replyDialog.postButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.bbs_reply_notify), ShadowToast.getTextOfLatestToast());
        assertEquals(0, commentsOn(postId).size());

        until(() -> activity.bbsPost != null);
        activity.replyDialog.contentEdit.setText("Tap the plus on the VM list");
        activity.replyDialog.postButton.performClick();
        until(() -> commentsOn(postId).size() == 1);
        assertEquals("Tap the plus on the VM list", commentsOn(postId).get(0).get("userComment"));
    }

    private static List<Map<String, Object>> commentsOn(long postId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : server.store.table("postComments")) {
            if (String.valueOf(postId).equals(String.valueOf(c.get("postId")))) found.add(c);
        }
        return found;
    }
}
