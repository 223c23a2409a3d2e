package com.galtator.pro.activities.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.galtator.pro.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.main.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.bean.UserBean;
import com.galtator.stubserver.StubServer;

import org.junit.After;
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
 * Feedback, as a signed-in user sends it (the start, the profile tab, its feedback entry): the stand-in server keeps it with the
 * user who sent it; a problem text under six characters is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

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
    public void feedbackReachesServer() throws Exception {
        MainActivity main = UserPath.main();
        UserPath.signedIn(server, main, "u-feedback");
        main.findViewById(R.id.cl_profile_feedback).performClick();
        FeedbackActivity feedback = UserPath.follow(main, FeedbackActivity.class);
        EditText problem = feedback.findViewById(R.id.edit_problem);
        EditText contact = feedback.findViewById(R.id.edit_contact);
        List<Map<String, Object>> kept = server.store.table("feedback");

        // empty, then too short: refused on the device
        contact.setText("me@mail.example");
        feedback.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(feedback.getString(R.string.feedback_1), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ShadowToast.reset();
        problem.setText("slow");
        feedback.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(feedback.getString(R.string.feedback_1), ShadowToast.getTextOfLatestToast());
        assertEquals(0, kept.size());

        problem.setText("The VM list is slow to open");
        feedback.findViewById(R.id.tv_submit).performClick();
        UserPath.until(feedback::isFinishing);
        assertEquals(1, kept.size());
        Map<String, Object> row = kept.get(0);
        assertEquals("u-feedback", row.get("userId"));
        assertEquals("The VM list is slow to open", row.get("feedbackContent"));
        assertEquals("me@mail.example", row.get("contactWay"));
        assertTrue(feedback.getString(R.string.feedback_3).contentEquals(ShadowToast.getTextOfLatestToast()));
    }
}
