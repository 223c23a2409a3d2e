package com.galtator.pro.modules.bbs2;

import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.galtator.exsocket.ShadowLocalSocketImpl;
import com.galtator.exsocket.sample.rom.SampleRomService;
import com.galtator.pro.MyApp;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.vmsupport.MultiVmSupport;
import com.galtator.pro.vmsupport.VmService;
import com.galtator.pro.vmsupport.VmStartTest;

import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.modules.bbs2.detail.BbsDetailActivity;
import com.galtator.pro.modules.bbs2.index.BbsHomeFragmentTest;
import com.galtator.pro.modules.download.DownloadDatabase.DownloadContract;
import com.galtator.pro.modules.download.DownloadService;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.pro.modules.mydownload.InstallDialog;
import com.galtator.pro.modules.mydownload.MyDownloadActivity2;
import com.galtator.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Downloads, from the start (a VM started from the VM list; the forum tab, a tap on the post): the
 * post's link opens its page in the forum's web screen; the page hands the app a file from the
 * server, which lands in the downloads; the downloads list shows it finished, and its install
 * dialog sends it into the running VM.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsLinkWebViewActivityTest {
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
    public void aPostsLinkDownloadsIntoTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String fileUrl = notesUrl();
        long postId = shareNotes();

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        MainActivity main = UserPath.main();
        VmInfo vm = runningVm(app, main);
        BbsDetailActivity detail = BbsHomeFragmentTest.openPost(main, postId);
        WebView web = followLink(app, detail);
        assertEquals(fileUrl, shadowOf(web).getLastLoadedUrl());
        // The page's download link: the web view hands its address to the app's download listener.
        shadowOf(web).getDownloadListener().onDownloadStart(fileUrl, "", "attachment; filename=\"notes.apk\"",
                "application/vnd.android.package-archive", 0);
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
            assertNotNull("the download service was not started", service);
        } while (!DownloadService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        until(() -> download(fileUrl, true) != null);
        DownloadInfo done = download(fileUrl, true);
        assertEquals("notes.apk", done.title);
        try (InputStream in = new URL(fileUrl).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(done.fileName).toPath()));
        }

        detail.findViewById(R.id.iv_download).performClick();
        MyDownloadActivity2 downloads = UserPath.follow(detail, MyDownloadActivity2.class);
        // the first frame attaches the screen to its window; the pager then builds its page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = downloads.findViewById(R.id.lv);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("notes.apk", ((DownloadInfo) list.getAdapter().getItem(1)).title);

        // its state icon: the install dialog lists the running VM, chosen; its OK hands the file
        // to that VM: the VM's guest asks for it, the app copies it into the VM's transfer folder
        // and asks the guest to install it
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_state).performClick();
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install instanceof InstallDialog && install.isShowing());
        install.findViewById(R.id.tv_ok).performClick();
        TextView state = install.findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.install_notify2), state.getText().toString());
        File inVm = new File(app.getApplicationInfo().dataDir + "/osimg/r/" + String.format("ot%02x", vm.getLocalId())
                + "/sdcard/VMOSfiletransferstation/notes.apk");
        VmStartTest.await(() -> !app.getString(R.string.install_notify2).contentEquals(state.getText()));
        assertArrayEquals(Files.readAllBytes(new File(done.fileName).toPath()), Files.readAllBytes(inVm.toPath()));
        // the guest's answer comes back to the dialog: the guest's package manager (its
        // /system/bin/pm) is not on this machine, so it reports the install as not done
        assertEquals(app.getString(R.string.install_notify3), state.getText().toString());
    }

    /**
     * A server that sends its file with a plain "attachment" disposition (no filename): the
     * download is named by its address, not "attachment".
     */
    @Test
    public void aDownloadWithoutAFileNameIsNamedByItsAddress() throws Exception {
        String fileUrl = notesUrl();
        long postId = shareNotes();

        BbsDetailActivity detail = BbsHomeFragmentTest.openPost(UserPath.main(), postId);
        WebView web = followLink(RuntimeEnvironment.getApplication(), detail);
        shadowOf(web).getDownloadListener().onDownloadStart(fileUrl, "", "attachment",
                "application/vnd.android.package-archive", 0);
        until(() -> download(fileUrl, false) != null);
        assertEquals("notes.apk", download(fileUrl, false).title);
    }

    private static String notesUrl() {
        return System.getProperty("ggp.server.url") + "files/forum/notes.apk";
    }

    /** The shared file, a small package of the app org.example.notes (made with aapt), and a post linking to it. */
    private static long shareNotes() throws Exception {
        try (InputStream apk = BbsLinkWebViewActivityTest.class.getResourceAsStream("notes.apk")) {
            server.file("forum/notes.apk", apk.readAllBytes());
        }
        return addLinkPost("Notes for your VM", notesUrl());
    }

    /** Taps the post's link, with storage granted: the web view of the link page it opens. */
    private static WebView followLink(Application app, BbsDetailActivity detail) {
        until(() -> linkIn(detail.getWindow().getDecorView()) != null);
        TextView link = linkIn(detail.getWindow().getDecorView());
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BbsLinkWebViewActivity page = UserPath.follow(detail, BbsLinkWebViewActivity.class);
        return page.findViewById(R.id.wv_commonWebView);
    }

    /**
     * A VM the user imported from a ROM file (VmStartTest's path: the VM list's "+", import local;
     * Android creates the VM's service and the engine's), running; its guest, the app's rom
     * service, signs in to the engine over the engine's socket.
     */
    private static VmInfo runningVm(Application app, MainActivity main) throws Exception {
        VmInfo vm = VmStartTest.importVm(main, "work_vm.zip");
        VmStartTest.engineAsAndroidDoes(app);
        VmStartTest.bindAsAndroidDoes(app, MultiVmSupport.getServiceClass(vm.getLocalId()).asSubclass(VmService.class));
        VmStartTest.await(() -> MyApp.getInstance2().getVmList().size() == 1 && MyApp.getInstance2().getVmList().get(0).getVmStatus() == 3);
        assertEquals(3, MyApp.getInstance2().getVmList().get(0).getVmStatus());
        ShadowLocalSocketImpl.mount("/dev/socket/socket/", app.getApplicationInfo().dataDir + "/osimg/socket/");
        ShadowSystemProperties.override("rf.bnum", Integer.toHexString(vm.getLocalId()));
        Robolectric.buildService(SampleRomService.class).create();
        return vm;
    }

    /** The download list's record of that address (only once completed, if asked). */
    private static DownloadInfo download(String url, boolean completed) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DownloadContract.CONTENT_URI, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                DownloadInfo info = new DownloadInfo(c);
                if (url.equals(info.uri) && (!completed || DownloadContract.isCompleted(info.status))) return info;
            }
        }
        return null;
    }

    /** A post whose text holds a link to that address. */
    private static long addLinkPost(String title, String url) {
        long postId = BbsHomeFragmentTest.addPost(title, "[{\"type\":1,\"spanDataList\":[{\"type\":0,\"text\":\"Get it here: \"},"
                + "{\"type\":1,\"text\":\"Notes\",\"url\":\"" + url + "\"}]}]");
        server.store.find("posts", "postId", String.valueOf(postId)).put("presentationType", 1);
        return postId;
    }

    private static TextView linkIn(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            if (text.getSpans(0, text.length(), ClickableSpan.class).length > 0) return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = linkIn(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
