package com.galtator.pro.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.pro.modules.download.DownloadDatabase.DownloadContract;
import com.galtator.pro.modules.download.DownloadService;
import com.galtator.pro.modules.market.index.adapter.ListRecyclerAdapter;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Collections;

import unnamed.AppListItemDesc;
import unnamed.MyDownloadAdapter;

/**
 * Downloading a market app as its detail screen does: the entry becomes a DownloadInfo, the
 * session queues it (a second tap on the same app is refused), the download service fetches the
 * file from the stand-in server, and the session's task list, which the download screens observe,
 * ends with the app complete at 100%.
 */
@RunWith(RobolectricTestRunner.class)
// MyApp is not in the build yet: a plain Application until it is.
@Config(application = Application.class)
public class DownloadSessionTest {
    private final StubServer server = new StubServer("");

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void marketAppDownloadsIntoTheSessionsTaskList() throws Exception {
        String baseUrl = server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        DownloadSession session = DownloadSession.getInstance().init(app);
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);

        AppListItemDesc entry = new AppListItemDesc();
        entry.appId = 103;
        entry.appName = "Puzzle";
        entry.appPackageName = "org.example.puzzle";
        entry.appDownloadUrl = baseUrl + "files/apps/org.example.puzzle.apk";
        DownloadInfo info = DownloadInfo.fromProvider(entry);

        assertTrue(session.downloadApk(info));
        assertFalse(session.downloadApk(DownloadInfo.fromProvider(entry)));

        DownloadInfo task = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            task = session.getDownloadTasks().get(103);
            if (task != null && DownloadContract.isCompleted(task.status)) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(task != null && DownloadContract.isCompleted(task.status));
        assertEquals(100, task.process);
        assertEquals("org.example.puzzle", task.packageName);
        assertEquals(new File(task.fileName).length(), task.totalBytes);
    }

    /**
     * A paused market download shows "continue" in the my-downloads list and in the market's app
     * list; a tap on it resumes the download (it is waiting to run again), it is not cancelled.
     */
    @Test
    public void continueIconResumesAPausedDownload() throws Exception {
        DownloadSession session = DownloadSession.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.galtator.ggp.R.style.AppTheme);
        AppListItemDesc entry = new AppListItemDesc();
        entry.appId = 104;
        entry.appName = "Notes";
        entry.appDownloadUrl = "http://127.0.0.1:1/files/apps/org.example.notes.apk";
        // (no download service runs: the task waits until it is paused)
        assertTrue(session.downloadApk(DownloadInfo.fromProvider(entry)));
        session.pauseTasks(taskWhen(104, DownloadContract.STATUS_PENDING).downloadId);

        MyDownloadAdapter downloads = new MyDownloadAdapter(activity,
                Collections.singletonList(taskWhen(104, DownloadContract.STATUS_PAUSED)));
        downloads.getView(0, null, new FrameLayout(activity)).findViewById(com.galtator.ggp.R.id.iv_state).performClick();
        assertResumed(taskWhen(104, DownloadContract.STATUS_PENDING));

        session.pauseTasks(taskWhen(104, DownloadContract.STATUS_PENDING).downloadId);
        assertEquals(DownloadContract.STATUS_PAUSED, taskWhen(104, DownloadContract.STATUS_PAUSED).status);
        marketRow(activity, entry).findViewById(com.galtator.ggp.R.id.iv_state).performClick();
        assertResumed(taskWhen(104, DownloadContract.STATUS_PENDING));
    }

    /**
     * A download started from the market's list asks first, with the app's size, when the phone is
     * on mobile data; on Wi-Fi it starts at once.
     */
    @Test
    public void marketListAsksBeforeADownloadOffWifiOnly() throws Exception {
        DownloadSession session = DownloadSession.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.galtator.ggp.R.style.AppTheme);
        AppListItemDesc entry = new AppListItemDesc();
        entry.appId = 105;
        entry.appName = "Maps";
        entry.appSize = 40960;
        entry.appDownloadUrl = "http://127.0.0.1:1/files/apps/org.example.maps.apk";
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        View download = marketRow(activity, entry).findViewById(com.galtator.ggp.R.id.iv_state);

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        download.performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue("no size notice on mobile data", notice != null && notice.isShowing());
        assertNull(session.getDownloadTasks().get(105));
        notice.findViewById(com.galtator.ggp.R.id.tv_cancel).performClick();

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        download.performClick();
        assertFalse(notice.isShowing());
        assertResumed(taskWhen(105, DownloadContract.STATUS_PENDING));
    }

    /** The market's app list showing the entry, laid out; returns the entry's row. */
    private static View marketRow(Activity activity, AppListItemDesc entry) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ListRecyclerAdapter market = new ListRecyclerAdapter(activity);
        market.setItems(Collections.singletonList(entry));
        list.setAdapter(market);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void assertResumed(DownloadInfo task) {
        assertTrue("the download is gone", task != null);
        assertEquals(DownloadContract.STATUS_PENDING, task.status);
    }

    /** The session's task of the app once it has the status (or, failing that, after 2 s). */
    private static DownloadInfo taskWhen(long appId, int status) throws Exception {
        DownloadInfo task = null;
        for (int i = 0; i < 100 && (task == null || task.status != status); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            task = DownloadSession.getInstance().getDownloadTasks().get(appId);
            Thread.sleep(20);
        }
        return task;
    }
}
