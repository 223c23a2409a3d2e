package com.galtator.pro.modules.post;

import static com.galtator.pro.UserPath.follow;
import static com.galtator.pro.UserPath.until;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.modules.bbs2.index.BbsHomeFragment;
import com.galtator.pro.modules.bbs2.index.BbsHomeFragmentTest;
import com.galtator.pro.modules.bbs2.detail.BbsDetailActivity;
import com.galtator.pro.modules.widget.MyVoteEditer;
import com.galtator.pro.modules.widget.MyVoteGroup;
import com.galtator.pro.modules.widget.VoteItem;
import com.galtator.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * From the program's start: the forum tab's post button, held down, opens the vote editor; a vote
 * without options is refused on the device; one with two options and no description is stored; from the forum tab the
 * reader opens it and picks an option: the server counts the vote on that option.
 */
@RunWith(RobolectricTestRunner.class)
public class PostVoteActivityTest {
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
    public void writeAVoteAndVote() throws Exception {
        MainActivity main = StartApp.startToMain();
        String userId = (String) ServerSupport.signedIn(main, "voter@example.org", "5550102").get("userId");
        BbsHomeFragment home = BbsHomeFragmentTest.forumTab(main);
        View postButton = home.getView().findViewById(R.id.tv_post);
        until(postButton::isShown);
        postButton.performLongClick();
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        PostVoteActivity screen = follow(main, PostVoteActivity.class);
        ((EditText) screen.findViewById(R.id.et_title)).setText("Next ROM?");
        screen.findViewById(R.id.tv_post).performClick();
        assertEquals(screen.getString(R.string.vote_notify7), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.iv_add_item).performClick();
        screen.findViewById(R.id.iv_add_item).performClick();
        LinearLayout items = screen.findViewById(R.id.ll_item_root);
        String[] options = {"Android 10", "Android 12"};
        int set = 0;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof MyVoteEditer) {
                ((MyVoteEditer) items.getChildAt(i)).getEditText().setText(options[set++]);
            }
        }
        assertEquals(2, set);
        int before = server.store.table("posts").size();
        screen.findViewById(R.id.tv_post).performClick();
        until(() -> server.store.table("posts").size() == before + 1);
        Map<String, Object> post = server.store.table("posts").get(before);
        assertEquals("Next ROM?", post.get("postTitle"));
        Object postId = post.get("postId");
        assertEquals(2, optionsOf(postId).size());
        until(screen::isFinishing);

        // back on the forum tab the user pulls the list down to refresh it, and opens the vote
        home.onRefresh();
        BbsDetailActivity detail = BbsHomeFragmentTest.openPost(main, ((Number) postId).longValue());
        until(() -> find(detail.getWindow().getDecorView(), MyVoteGroup.class) != null
                && ((MyVoteGroup) find(detail.getWindow().getDecorView(), MyVoteGroup.class)).getChildCount() > 0);
        MyVoteGroup group = (MyVoteGroup) find(detail.getWindow().getDecorView(), MyVoteGroup.class);
        find(group, VoteItem.class).performClick();
        group.getChildAt(group.getChildCount() - 1).performClick();
        until(() -> votersOf(postId) == 1);
        assertTrue(((List<?>) optionsOf(postId).get(0).get("voters")).contains(userId));
    }

    private static List<Map<String, Object>> optionsOf(Object postId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : server.store.table("voteOptions")) {
            if (postId.equals(o.get("postId"))) found.add(o);
        }
        return found;
    }

    private static int votersOf(Object postId) {
        int n = 0;
        for (Map<String, Object> o : optionsOf(postId)) n += ((List<?>) o.get("voters")).size();
        return n;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
