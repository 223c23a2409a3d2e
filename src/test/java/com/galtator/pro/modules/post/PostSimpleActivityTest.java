package com.galtator.pro.modules.post;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galtator.ggp.R;
import com.galtator.pro.account.ServerSupport;
import com.galtator.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Writing a post (the forum page's post button opens this screen, see BbsHomeFragmentTest): a post
 * without a title is refused on the device; with a title and text it is stored on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostSimpleActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerSupport.server();
    }

    @Test
    public void writeAPost() {
        // the loading spinner turns for ever: frames must not move the clock on by themselves
        ShadowChoreographer.setPaused(true);
        ServerSupport.signedIn("writer@example.org", "5550101");
        PostSimpleActivity screen = Robolectric.buildActivity(PostSimpleActivity.class).setup().get();
        int before = server.store.table("posts").size();

        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(screen.getString(R.string.bbs_post_notify1), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_title)).setText("My first VM");
        ((EditText) screen.findViewById(R.id.et1)).setText("It boots in seconds");
        screen.findViewById(R.id.tv_right).performClick();
        until(() -> server.store.table("posts").size() == before + 1);
        Map<String, Object> post = server.store.table("posts").get(before);
        assertEquals("My first VM", post.get("postTitle"));
        assertTrue(String.valueOf(post.get("postContent")).contains("It boots in seconds"));
    }
}
