package com.galtator.pro.modules.bbs2.detail;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galtator.ggp.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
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
        server = StubServer.startForApp();
    }

    @Test
    public void openAPostAndReply() {
        // the loading spinner turns for ever: frames must not move the clock on by themselves
        ShadowChoreographer.setPaused(true);
        String userId = server.store.nextId();
        Map<String, Object> user = new HashMap<>();
        user.put("userId", userId);
        user.put("nickName", "reader");
        user.put("userImg", "");
        user.put("isMember", 0);
        server.store.table("users").add(user);
        server.store.sessions.put("token-" + userId, userId);
        UserBean bean = new UserBean();
        bean.setUserId(userId);
        bean.setAccessToken("token-" + userId);
        AccountHelper.get().saveUserConf(bean);

        long postId = Long.parseLong(server.store.nextId());
        Map<String, Object> post = new HashMap<>();
        post.put("postId", postId);
        post.put("postType", 1);
        post.put("typeName", "General");
        post.put("postTitle", "First steps");
        post.put("postContent", "How do I add a VM?");
        post.put("shortContent", "How do I add a VM?");
        post.put("pictureUrls", "");
        post.put("userId", Long.parseLong(server.store.nextId()));
        post.put("nickName", "writer");
        post.put("userImg", "");
        post.put("createTime", "2026-12-18 10:00:00");
        post.put("createTimeLong", System.currentTimeMillis());
        post.put("auditStatus", 1);
        post.put("presentationType", 0);
        post.put("isShowVoteResult", 0);
        post.put("isShowVoteStatus", 0);
        post.put("detailCount", 0);
        server.store.table("posts").add(post);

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
