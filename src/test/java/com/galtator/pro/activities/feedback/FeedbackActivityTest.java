package com.galtator.pro.activities.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.galtator.pro.R;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Feedback, as a signed-in user sends it from the profile tab: the stand-in server keeps it with the
 * user who sent it; a problem text under six characters is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startForApp();
    }

    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void signIn(String userId) {
        Map<String, Object> user = new java.util.LinkedHashMap<>();
        user.put("userId", userId);
        user.put("userEmail", userId + "@mail.example");
        String token = "token-" + userId;
        synchronized (server.store) {
            server.store.table("users").add(user);
            server.store.sessions.put(token, userId);
        }
        UserBean bean = new UserBean();
        bean.setUserId(userId);
        bean.setUserEmail(userId + "@mail.example");
        bean.setAccessToken(token);
        AccountHelper.get().saveUserConf(bean);
    }

    @Test
    public void feedbackReachesServer() {
        signIn("u-feedback");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText problem = feedback.findViewById(R.id.edit_problem);
        EditText contact = feedback.findViewById(R.id.edit_contact);
        List<Map<String, Object>> kept = server.store.table("feedback");

        // too short: refused on the device
        problem.setText("slow");
        contact.setText("me@mail.example");
        feedback.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(feedback.getString(R.string.feedback_1), ShadowToast.getTextOfLatestToast());
        assertEquals(0, kept.size());

        problem.setText("The VM list is slow to open");
        feedback.findViewById(R.id.tv_submit).performClick();
        until(feedback::isFinishing);
        assertEquals(1, kept.size());
        Map<String, Object> row = kept.get(0);
        assertEquals("u-feedback", row.get("userId"));
        assertEquals("The VM list is slow to open", row.get("feedbackContent"));
        assertEquals("me@mail.example", row.get("contactWay"));
        assertTrue(feedback.getString(R.string.feedback_3).contentEquals(ShadowToast.getTextOfLatestToast()));
    }
}
