package com.galtator.pro.modules.market.search;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.galtator.pro.modules.DownloadSession;
import com.galtator.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Searching the app market: each edit asks the server for the apps whose name holds the text, and
 * the list shows them; the search key keeps the text in the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSearchActTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startForApp();
    }

    @Test
    public void searchByName() {
        // the loading spinner turns for ever: frames must not move the clock on by themselves
        ShadowChoreographer.setPaused(true);
        AppSearchAct activity = Robolectric.buildActivity(AppSearchAct.class).setup().get();

        activity.searchEdit.setText("Puz");
        until(() -> activity.appListAdapter.getItems().size() == 1);
        assertEquals("Puzzle", activity.appListAdapter.getItems().get(0).getAppName());

        activity.searchEdit.setText("No");
        until(() -> "Notes".equals(activity.appListAdapter.getItems().get(0).getAppName()));
        assertEquals(1, activity.appListAdapter.getItems().size());

        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(DownloadSession.getInstance().getSearchHistory().contains("No"));
    }
}
