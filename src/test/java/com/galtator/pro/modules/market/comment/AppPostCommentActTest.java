package com.galtator.pro.modules.market.comment;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.modules.market.detail.AppDetailAct;
import com.galtator.pro.modules.market.detail.AppDetailActTest;
import com.galtator.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Commenting on a market app with a score, from the start (market tab, an app of the list, its
 * page's comment tab, the score bar): a comment over 200 characters is refused on the device, an
 * empty one by the server with its reason shown; a short one with three stars is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPostCommentActTest {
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
    public void commentWithAScore() throws Exception {
        MainActivity main = UserPath.main();
        UserPath.signedIn(server, main, server.store.nextId());
        View market = AppDetailActTest.openMarket(main);
        UserPath.tapRow(market.findViewById(R.id.rc_list), 2, 0);
        AppDetailAct detail = UserPath.follow((Activity) market.getContext(), AppDetailAct.class);
        until(() -> "Puzzle".contentEquals(((TextView) detail.findViewById(R.id.tv_name)).getText()));
        // the comment tab, then its score bar opens the comment editor
        detail.findViewById(R.id.tv_comment).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        until(() -> detail.findViewById(R.id.sc_score) != null);
        detail.findViewById(R.id.sc_score).performClick();
        AppPostCommentAct screen = UserPath.follow(detail, AppPostCommentAct.class);
        EditText text = screen.findViewById(R.id.ed_comment);

        StringBuilder tooLong = new StringBuilder();
        while (tooLong.length() <= 200) tooLong.append("very good ");
        text.setText(tooLong);
        screen.findViewById(R.id.tv_download).performClick();
        // the screen's floating notice is a text laid over its window
        assertTrue(UserPath.shows(screen.getWindow().getDecorView(), screen.getString(R.string.market_comment_size)));

        // an empty one is refused by the server, and the screen says why
        text.setText("");
        screen.findViewById(R.id.tv_download).performClick();
        until(() -> UserPath.shows(screen.getWindow().getDecorView(), "The comment is empty"));

        text.setText("Slides nicely");
        ((ViewGroup) screen.findViewById(R.id.sb_score)).getChildAt(2).performClick();
        screen.findViewById(R.id.tv_download).performClick();
        until(() -> commentsOn(103L).size() == 1);
        assertEquals("Slides nicely", commentsOn(103L).get(0).get("appComment"));
        assertEquals(3, ((Number) commentsOn(103L).get(0).get("commentSorce")).intValue());
    }

    private static List<Map<String, Object>> commentsOn(long appId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : server.store.table("appComments")) {
            if (String.valueOf(appId).equals(String.valueOf(c.get("appId")))) found.add(c);
        }
        return found;
    }
}
