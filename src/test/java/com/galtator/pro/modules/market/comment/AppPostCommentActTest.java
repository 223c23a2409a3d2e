package com.galtator.pro.modules.market.comment;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Commenting on a market app with a score (the app page's comment tab opens this screen): a
 * comment over 200 characters is refused on the device; a short one with three stars is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPostCommentActTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startForApp();
    }

    @Test
    public void commentWithAScore() {
        // the loading spinner turns for ever: frames must not move the clock on by themselves
        ShadowChoreographer.setPaused(true);
        signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AppPostCommentAct.class)
                .putExtra("key.intent.detail.id", 103L);
        AppPostCommentAct screen = Robolectric.buildActivity(AppPostCommentAct.class, open).setup().get();
        EditText text = screen.findViewById(R.id.ed_comment);

        StringBuilder tooLong = new StringBuilder();
        while (tooLong.length() <= 200) tooLong.append("very good ");
        text.setText(tooLong);
        screen.findViewById(R.id.tv_download).performClick();
        assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.market_comment_size)));

        text.setText("Slides nicely");
        ((ViewGroup) screen.findViewById(R.id.sb_score)).getChildAt(2).performClick();
        screen.findViewById(R.id.tv_download).performClick();
        until(() -> commentsOn(103L).size() == 1);
        assertEquals("Slides nicely", commentsOn(103L).get(0).get("appComment"));
        assertEquals(3, ((Number) commentsOn(103L).get(0).get("commentSorce")).intValue());
    }

    /** The screen's floating notice is a text laid over its window. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static List<Map<String, Object>> commentsOn(long appId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : server.store.table("appComments")) {
            if (String.valueOf(appId).equals(String.valueOf(c.get("appId")))) found.add(c);
        }
        return found;
    }

    private static void signIn() {
        String userId = server.store.nextId();
        Map<String, Object> user = new HashMap<>();
        user.put("userId", userId);
        user.put("nickName", "player");
        user.put("userImg", "");
        user.put("userEmail", "player@example.org");
        user.put("isMember", 0);
        server.store.table("users").add(user);
        server.store.sessions.put("token-" + userId, userId);
        UserBean bean = new UserBean();
        bean.setUserId(userId);
        bean.setAccessToken("token-" + userId);
        bean.setUserEmail("player@example.org");
        AccountHelper.get().saveUserConf(bean);
    }
}
