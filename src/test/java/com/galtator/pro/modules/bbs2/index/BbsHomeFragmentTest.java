package com.galtator.pro.modules.bbs2.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.modules.bbs2.detail.BbsDetailActivity;
import com.galtator.pro.modules.post.PostSimpleActivity;
import com.galtator.pro.modules.post.PostVoteActivity;
import com.galtator.stubserver.StubServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.BbsPost;

/**
 * The forum from the program's start: a signed-in user taps the forum tab of the main screen, the
 * list shows the server's posts, a tap on one opens it and a reply written in its reply box is
 * stored under that post; the post button opens the post editor, held down the vote editor.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsHomeFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        StartApp.leaveApp();
    }

    @Test
    public void fromTheForumTabToAReply() throws Exception {
        long first = addPost("First steps", "How do I add a VM?");
        long second = addPost("Sharing files", "Where do received files go?");

        MainActivity main = StartApp.startToMain();
        // signed in (the account part's login screen does this from the profile tab)
        signIn();
        BottomNavigationView nav = main.findViewById(R.id.bnv_main);
        until(() -> nav.getMenu().findItem(R.id.vm_list_bbs).isVisible());
        nav.setSelectedItemId(R.id.vm_list_bbs);
        BbsHomeFragment home = forumOf(main);
        // the server is shared by the run's tests: other posts may stand beside these two
        until(() -> rowOf(home, first) >= 0 && rowOf(home, second) >= 0);
        assertEquals(4, home.categoryAdapter.getCount());

        RecyclerView list = home.postList;
        int row = rowOf(home, first);
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BbsDetailActivity.class.getName(), open.getComponent().getClassName());

        BbsDetailActivity detail = Robolectric.buildActivity(BbsDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.rl_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et)).setText("Tap the plus on the VM list");
        reply.findViewById(R.id.tv_post).performClick();
        until(() -> commentsOn(first).size() == 1);
        assertEquals("Tap the plus on the VM list", commentsOn(first).get(0).get("userComment"));
        assertTrue(commentsOn(second).isEmpty());

        // the forum page's post button opens the post editor (PostSimpleActivityTest goes on there)
        home.postButton.performClick();
        assertEquals(PostSimpleActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // held down, it asks the server whether this user may post a vote and opens the vote editor
        // (PostVoteActivityTest goes on there)
        home.postButton.performLongClick();
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PostVoteActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static int rowOf(BbsHomeFragment home, long postId) {
        List<BbsPost> posts = home.postAdapter.getItems();
        for (int i = 0; posts != null && i < posts.size(); i++) {
            if (posts.get(i).getPostId() == postId) return i;
        }
        return -1;
    }

    static BbsHomeFragment forumOf(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BbsHomeFragment) return (BbsHomeFragment) f;
        }
        throw new AssertionError("the main screen holds no forum page");
    }

    static void signIn() {
        String userId = server.store.nextId();
        Map<String, Object> user = new HashMap<>();
        user.put("userId", userId);
        user.put("nickName", "reader");
        user.put("userImg", "");
        user.put("mobilePhone", "5550100");
        user.put("userEmail", "reader@example.org");
        user.put("isMember", 0);
        server.store.table("users").add(user);
        server.store.sessions.put("token-" + userId, userId);
        UserBean bean = new UserBean();
        bean.setUserId(userId);
        bean.setAccessToken("token-" + userId);
        bean.setMobilePhone("5550100");
        bean.setUserEmail("reader@example.org");
        AccountHelper.get().saveUserConf(bean);
    }

    static long addPost(String title, String content) {
        long postId = Long.parseLong(server.store.nextId());
        Map<String, Object> post = new HashMap<>();
        post.put("postId", postId);
        post.put("postType", 1);
        post.put("typeName", "Discussion");
        post.put("postTitle", title);
        post.put("postContent", content);
        post.put("shortContent", content);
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
        return postId;
    }

    private static List<Map<String, Object>> commentsOn(long postId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : server.store.table("postComments")) {
            if (String.valueOf(postId).equals(String.valueOf(c.get("postId")))) found.add(c);
        }
        return found;
    }

    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
