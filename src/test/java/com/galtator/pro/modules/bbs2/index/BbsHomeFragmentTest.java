package com.galtator.pro.modules.bbs2.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.modules.bbs2.cat.BbsCatAct;
import com.galtator.pro.modules.bbs2.detail.BbsDetailActivity;
import com.galtator.pro.modules.bbs2.mine.BbsMineAct;
import com.galtator.pro.modules.widget.recyclerloadmore.RecyclerLoadMoreAdapater;
import com.galtator.pro.modules.post.PostSimpleActivity;
import com.galtator.pro.modules.post.PostVoteActivity;
import com.galtator.stubserver.StubServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galtator.pro.UserPath.follow;
import static com.galtator.pro.UserPath.tapRow;
import static com.galtator.pro.UserPath.until;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        server = ServerSupport.server();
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
        ServerSupport.signedIn(main, "reader@example.org", "5550100");
        BbsDetailActivity detail = openPost(main, first);
        BbsHomeFragment home = forumOf(main);
        // the server is shared by the run's tests: other posts may stand beside these two
        assertTrue(rowOf(home, second) >= 0);
        assertEquals(4, home.categoryAdapter.getCount());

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

    /**
     * A category tile of the forum page lists that category's posts; the profile's "my posts"
     * lists the signed-in user's own, and a tap opens one.
     */
    @Test
    public void aCategoryAndMyPosts() throws Exception {
        MainActivity main = StartApp.startToMain();
        String me = (String) ServerSupport.signedIn(main, "writer@example.org", "5550104").get("userId");
        long mine = addPost("Two VMs side by side", "Both run at once", me, 2);
        long others = addPost("Which launcher?", "Looking for a light one", server.store.nextId(), 3);

        BbsHomeFragment home = forumTab(main);
        until(() -> home.categoryAdapter.getCount() == 4);
        // the second tile, "Help"
        home.categoryAdapter.getView(1, null, home.categoryGrid).performClick();
        BbsCatAct help = follow(main, BbsCatAct.class);
        RecyclerView helpList = help.findViewById(R.id.rc_list);
        until(() -> ids(helpList).contains(mine));
        assertFalse(ids(helpList).contains(others));

        ServerSupport.profileTab(main).findViewById(R.id.cl_bbs).performClick();
        BbsMineAct myPosts = follow(main, BbsMineAct.class);
        RecyclerView myList = myPosts.findViewById(R.id.rc_list);
        until(() -> ids(myList).size() == 1);
        assertEquals(Long.valueOf(mine), ids(myList).get(0));
        tapRow(myList, 0, R.id.rl_content);
        follow(myPosts, BbsDetailActivity.class);
        // the post's page opened: its opening is counted on the server
        Map<String, Object> post = server.store.find("posts", "postId", String.valueOf(mine));
        until(() -> ((Number) post.get("detailCount")).intValue() == 1);
    }

    /** The post ids a forum list shows. */
    @SuppressWarnings("unchecked")
    private static List<Long> ids(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        List<BbsPost> posts = ((RecyclerLoadMoreAdapater<BbsPost>) list.getAdapter()).getItems();
        for (int i = 0; posts != null && i < posts.size(); i++) ids.add(posts.get(i).getPostId());
        return ids;
    }

    /** The main screen's forum tab, then a tap on that post of its list: the post's page. */
    public static BbsDetailActivity openPost(MainActivity main, long postId) {
        BbsHomeFragment home = forumTab(main);
        until(() -> rowOf(home, postId) >= 0);
        home.postList.scrollToPosition(rowOf(home, postId));
        tapRow(home.postList, rowOf(home, postId), 0);
        return follow(main, BbsDetailActivity.class);
    }

    /** The main screen's forum tab, tapped once the server's channel settings show it. */
    public static BbsHomeFragment forumTab(MainActivity main) {
        BottomNavigationView nav = main.findViewById(R.id.bnv_main);
        until(() -> nav.getMenu().findItem(R.id.vm_list_bbs).isVisible());
        nav.setSelectedItemId(R.id.vm_list_bbs);
        return forumOf(main);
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

    public static long addPost(String title, String content) {
        return addPost(title, content, ServerSupport.current().store.nextId(), 1);
    }

    /** A post the server holds, by that user, in that category. */
    public static long addPost(String title, String content, String userId, int postType) {
        long postId = Long.parseLong(ServerSupport.current().store.nextId());
        Map<String, Object> post = new HashMap<>();
        post.put("postId", postId);
        post.put("postType", postType);
        post.put("typeName", "");
        post.put("postTitle", title);
        post.put("postContent", content);
        post.put("shortContent", content);
        post.put("pictureUrls", "");
        post.put("userId", userId);
        post.put("nickName", "writer");
        post.put("userImg", "");
        post.put("createTime", "2026-12-18 10:00:00");
        post.put("createTimeLong", System.currentTimeMillis());
        post.put("auditStatus", 1);
        post.put("presentationType", 0);
        post.put("isShowVoteResult", 0);
        post.put("isShowVoteStatus", 0);
        post.put("detailCount", 0);
        ServerSupport.current().store.table("posts").add(post);
        return postId;
    }

    private static List<Map<String, Object>> commentsOn(long postId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : server.store.table("postComments")) {
            if (String.valueOf(postId).equals(String.valueOf(c.get("postId")))) found.add(c);
        }
        return found;
    }
}
