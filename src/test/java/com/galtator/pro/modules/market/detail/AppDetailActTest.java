package com.galtator.pro.modules.market.detail;

import static com.galtator.pro.UserPath.follow;
import static com.galtator.pro.UserPath.tapRow;
import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.modules.download.DownloadDatabase.DownloadContract;
import com.galtator.pro.modules.download.DownloadService;
import com.galtator.pro.modules.market.AppMarketActivity;
import com.galtator.pro.modules.market.cat.AppCatAct;
import com.galtator.pro.modules.market.detail.img.ImagePagerActivity;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.stubserver.StubServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The app market from the program's start: the main screen shows the market tab when the channel
 * config says so; the market opens with its banners, categories and app list. A banner opens its
 * app's page, a category lists its apps; an app of the list shows its screenshots (a tap opens
 * them in the pager) and its download button fetches the app's file from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.startForApp();
    }

    @After
    public void tearDown() {
        StartApp.leaveApp();
    }

    /** The main screen's market tab -> the market home, once its apps are listed; returns its view. */
    public static View openMarket(MainActivity main) {
        BottomNavigationView nav = main.findViewById(R.id.bnv_main);
        until(() -> nav.getMenu().findItem(R.id.app_market).isVisible());
        nav.setSelectedItemId(R.id.app_market);
        AppMarketActivity market = follow(main, AppMarketActivity.class);
        View home = market.findViewById(R.id.fl_app_market);
        RecyclerView list = home.findViewById(R.id.rc_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return home;
    }

    @Test
    public void fromTheMarketTabToADownload() throws Exception {
        MainActivity main = UserPath.main();
        View home = openMarket(main);
        AppMarketActivity market = (AppMarketActivity) home.getContext();

        // the banners: the first opens its app's page
        ViewPager banners = (ViewPager) ((android.view.ViewGroup) home.findViewById(R.id.vp_banner)).getChildAt(0);
        until(() -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        AppDetailAct bannerApp = follow(market, AppDetailAct.class);
        until(() -> "File Manager".contentEquals(((TextView) bannerApp.findViewById(R.id.tv_name)).getText()));

        // the categories: the market's own "recommended" first, then the server's; Games lists Puzzle
        GridView categories = home.findViewById(R.id.gd_cat);
        assertEquals(4, categories.getAdapter().getCount());
        categories.getAdapter().getView(2, null, categories).performClick();
        AppCatAct games = follow(market, AppCatAct.class);
        RecyclerView gameList = games.findViewById(R.id.rc_list);
        until(() -> gameList.getAdapter().getItemCount() == 1);

        // an app of the list: its page with two screenshots; a tap shows them in the pager
        tapRow(home.findViewById(R.id.rc_list), 1, 0);
        AppDetailAct screen = follow(market, AppDetailAct.class);
        TextView name = screen.findViewById(R.id.tv_name);
        until(() -> "Notes".contentEquals(name.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView shots = screen.findViewById(R.id.rv_preview);
        until(() -> shots.getAdapter() != null && shots.getAdapter().getItemCount() == 2);
        tapRow(shots, 1, R.id.iv);
        ImagePagerActivity pager = follow(screen, ImagePagerActivity.class);
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());

        screen.findViewById(R.id.tv_download).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the download service was not started", service);
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        until(() -> finished(102L) != null);
        String url = System.getProperty("ggp.server.url") + "files/apps/org.example.notes.apk";
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(finished(102L).fileName).toPath()));
        }
    }

    private static DownloadInfo finished(long appId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DownloadContract.CONTENT_URI, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                DownloadInfo info = new DownloadInfo(c);
                if (info.appId == appId && DownloadContract.isCompleted(info.status)) return info;
            }
        }
        return null;
    }
}
