package com.galtator.pro.modules.market.search;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.modules.market.detail.AppDetailActTest;
import com.galtator.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Searching the app market (from the start: the main screen's market tab, the market's search
 * field): each edit asks the server for the apps whose name holds the text, and
 * the list shows them all; the search key keeps the text in the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSearchActTest {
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
    public void searchByName() throws Exception {
        AppSearchAct activity = openSearch();

        activity.searchEdit.setText("e");
        until(() -> activity.appListAdapter.getItems().size() == 3);
        assertEquals("Puzzle", activity.appListAdapter.getItems().get(2).getAppName());

        activity.searchEdit.setText("No");
        until(() -> "Notes".equals(activity.appListAdapter.getItems().get(0).getAppName()));
        assertEquals(1, activity.appListAdapter.getItems().size());

        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(DownloadSession.getInstance().getSearchHistory().contains("No"));
    }

    @Test
    public void deletingAHistoryEntryRemovesOnlyThatEntry() throws Exception {
        AppSearchAct activity = openSearch();
        for (String name : new String[]{"No", "Pu", "e"}) {
            activity.searchEdit.setText(name);
            activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        activity.searchEdit.setText("");
        List<String> before = new ArrayList<>(DownloadSession.getInstance().getSearchHistory());
        assertEquals("e", before.get(0));

        UserPath.tapRow(activity.historyRecycler, 0, R.id.iv_del);

        assertEquals(before.subList(1, before.size()), DownloadSession.getInstance().getSearchHistory());
    }

    /** Market tab -> its search box. */
    private static AppSearchAct openSearch() throws Exception {
        android.view.View market = AppDetailActTest.openMarket(UserPath.main());
        market.findViewById(R.id.tv_search).performClick();
        return UserPath.follow((android.app.Activity) market.getContext(), AppSearchAct.class);
    }
}
