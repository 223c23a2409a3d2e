package com.galtator.recoverylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.vmsupport.VmStartTest;
import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.BackupsConfigBean;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsFileInfo;
import com.galtator.recoverylib.bean.BackupsProgress;
import com.galtator.recoverylib.bean.FileBean;
import com.galtator.recoverylib.service.BackupsService;
import com.galtator.recoverylib.service.RecoveryService;
import com.galtator.recoverylib.widget.RenameDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import unnamed.BackupCodec;
import unnamed.BackupStorageUtils;

/**
 * The backup and recovery dialogs over the program's main screen, with a VM the user imported
 * from a ROM file there (local id 1). The main screen hosts these dialogs (its
 * onPause closes them, its onDestroy stops their two services), but nothing in the program opens
 * them or creates their host side (RecoveryInfoListener): the test does what that host would do,
 * with TestHost on that VM's folders.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryManagerDialogUtilsTest {
    private TestHost host;
    private MainActivity main;
    private ServiceController<BackupsService> service;
    private ServiceController<RecoveryService> recovery;
    private volatile BackupsData finishedBackup;

    @After
    public void tearDown() {
        RecoveryManagerDialogUtils.getInstance().closeAllDialog();
        EventBus.getDefault().unregister(this);
        if (null != service) service.destroy();
        if (null != recovery) recovery.destroy();
        StartApp.leaveApp();
    }

    @Subscribe
    public void onBackupFinished(BackupsData data) {
        finishedBackup = data;
    }

    /** From the program's start to the main screen, then the host's part: the dialogs shown on it. */
    private RecoveryManagerDialogUtils dialogsOnMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        main = UserPath.main();
        VmStartTest.importVm(main, "Work.zip");
        RecoveryManagerDialogUtils dialogs = RecoveryManagerDialogUtils.getInstance();
        dialogs.setAppCompatActivity(main);
        host = new TestHost(main, new File(app.getApplicationInfo().dataDir));
        service = Robolectric.buildService(BackupsService.class).create();
        EventBus.getDefault().register(this);
        return dialogs;
    }

    /** "New backup" on the main dialog: the selection, with the host's answers as RecoveryInfoListener sorts the VM's files (what 1 to 4). */
    private Fragment newBackup(BackupsBean... answers) {
        shown("main").getView().findViewById(R.id.but_new_backups).performClick();
        Fragment select = shown("selectBackups");
        assertNotNull(select);
        for (int i = 0; i < answers.length; i++) host.backupsDialog.obtainMessage(i + 1, answers[i]).sendToTarget();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return select;
    }

    /**
     * Starts the backup chosen in the selection; the progress dialog ends at 100%, the user keeps
     * the offered name and taps done (the main dialog is back). Returns the finished backup's folder.
     */
    private File backUp(Fragment select) throws Exception {
        finishedBackup = null;
        select.getView().findViewById(R.id.but_start_backups).performClick();
        Fragment progress = shown("startBackups");
        assertNotNull(progress);
        // the service polls every 2 s on the app's clock
        for (int i = 0; i < 120 && null == finishedBackup; i++) {
            Thread.sleep(100);
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the backup did not finish", finishedBackup);
        UserPath.until(() -> "100%".contentEquals(((TextView) progress.getView().findViewById(R.id.tv_backups_txt_progressBar)).getText()));
        UserPath.until(() -> ShadowDialog.getLatestDialog() instanceof RenameDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recovery_rename_ok).performClick();
        progress.getView().findViewById(R.id.but_backups_stop).performClick();
        return new File(host.backupsOfVm(), finishedBackup.getDirName());
    }

    private Fragment shown(String tag) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // (a show queued from a handler message is still pending here: run it as the next frame would)
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag("RecoveryManagerDialogUtils" + tag);
    }

    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.item_recovery_main_title)).getText().toString();
    }

    private static View row(RecyclerView list, String dirName) {
        for (View row : rows(list)) {
            if (dirName.equals(((BackupsData) row.findViewById(R.id.item_recovery_main_body).getTag()).getDirName())) return row;
        }
        throw new AssertionError("no backup " + dirName);
    }

    private static BackupsBean category(int type, FileBean... files) {
        BackupsBean bean = new BackupsBean();
        // media are packed by kind (1), apps with their data and APK (any other count)
        bean.setDirCount(type == 4 ? 0 : 1);
        bean.setFileCount(type);
        bean.setTotalSize(files.length * 20L);
        bean.setFiles(new ArrayList<>(Arrays.asList(files)));
        return bean;
    }

    /**
     * "New backup": the VM answers with its pictures, music, videos and apps; the user leaves the
     * music out, picks the app "Notes" in the app list, and starts. The pictures are packed into
     * the VM's backup folder (a listed picture that is gone is passed over, two of one name are both
     * kept), the app's data and APK beside them, the music is not, its marker names both pictures
     * and apps, and the progress dialog ends at 100%.
     */
    @Test
    public void backsUpTheCategoriesChosenInTheSelection() throws Exception {
        RecoveryManagerDialogUtils dialogs = dialogsOnMainScreen();
        TestHost.write(new File(host.vmRoot, "sdcard/DCIM/a.jpg"), "first picture");
        TestHost.write(new File(host.vmRoot, "sdcard/DCIM/b.jpg"), "second picture");
        TestHost.write(new File(host.vmRoot, "sdcard/Pictures/a.jpg"), "same name, other folder");
        TestHost.write(new File(host.vmRoot, "sdcard/Music/a.mp3"), "a song");
        TestHost.write(new File(host.vmRoot, "data/data/com.example.notes/shared_prefs/notes.xml"), "<map/>");
        TestHost.write(new File(host.vmRoot, "data/app/com.example.notes/base.apk"), "apk");
        FileBean notes = new com.google.gson.Gson().fromJson("{\"name\":\"Notes\",\"extension\":\"com.example.notes\","
                + "\"path\":\"data/app/com.example.notes/base.apk\",\"size\":20}", FileBean.class);

        dialogs.showRecoveryDialog();
        Fragment select = newBackup(category(1, TestHost.file("sdcard/DCIM/a.jpg"), TestHost.file("sdcard/DCIM/b.jpg"),
                TestHost.file("sdcard/Pictures/a.jpg"), TestHost.file("sdcard/DCIM/gone.jpg")),
                category(3), category(2, TestHost.file("sdcard/Music/a.mp3")), category(4, notes));
        RecyclerView categories = select.getView().findViewById(R.id.recycler_backups_list);
        View music = null, apps = null;
        for (View row : rows(categories)) {
            View body = row.findViewById(R.id.but_item_backups_layout);
            if (((BackupsBean) body.getTag()).getFileCount() == 2) music = body;
            if (((BackupsBean) body.getTag()).getFileCount() == 4) apps = body;
        }
        assertEquals(4, categories.getAdapter().getItemCount());
        music.performClick();
        apps.performClick();
        Fragment appList = shown("selectBackupsApp");
        RecyclerView appRows = appList.getView().findViewById(R.id.recycler_backups_select_app_list);
        rows(appRows).get(0).findViewById(R.id.item_backups_app_but_select).performClick();
        appList.getView().findViewById(R.id.title_back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        File backup = backUp(select);
        assertTrue(new File(backup, "exprot_succeed.txt").exists());
        BackupsConfigBean marker = BackupCodec.decode(BackupStorageUtils.readFileText(new File(backup, "exprot_succeed.txt").getPath()), BackupsConfigBean.class);
        assertEquals(1, marker.getIsImage());
        assertEquals(1, marker.getIsApp());
        assertFalse(new File(backup, "music.zip").exists());
        List<BackupsFileInfo> listed = BackupCodec.decodeList(BackupStorageUtils.readFileText(new File(backup, "image.info").getPath()), BackupsFileInfo.class);
        assertEquals(3, listed.size());
        try (ZipFile zip = new ZipFile(new File(backup, "image.zip"))) {
            assertEquals(3, zip.size());
            assertNotNull(zip.getEntry("b.jpg"));
            assertNotNull(zip.getEntry("a(1).jpg"));
        }
        File app = new File(backup, "appInfoData/com.example.notes");
        assertTrue(new File(app, "com.example.notes.tar").exists());
        assertEquals("apk", new String(Files.readAllBytes(new File(app, "Notes.apk").toPath()), StandardCharsets.UTF_8));
    }

    /** Two pictures of one name without an extension are both packed, the second as "shot(1)". */
    @Test
    public void backsUpTwoPicturesOfOneNameWithoutExtension() throws Exception {
        RecoveryManagerDialogUtils dialogs = dialogsOnMainScreen();
        TestHost.write(new File(host.vmRoot, "sdcard/DCIM/shot"), "first");
        TestHost.write(new File(host.vmRoot, "sdcard/Pictures/shot"), "second");
        dialogs.showRecoveryDialog();
        File backup = backUp(newBackup(category(1, TestHost.file("sdcard/DCIM/shot"), TestHost.file("sdcard/Pictures/shot")),
                category(3), category(2), category(4)));
        try (ZipFile zip = new ZipFile(new File(backup, "image.zip"))) {
            assertEquals(2, zip.size());
            assertNotNull(zip.getEntry("shot(1)"));
        }
    }

    /**
     * "Recover": the user backs up the VM's pictures (the host also lists one by a path that leads
     * out of the VM) and deletes them; then the VM's backups are listed, the user picks the one and
     * starts; its pictures are back in the VM, and the path that leads out of the VM is not written.
     */
    @Test
    public void recoversABackupChosenInTheList() throws Exception {
        RecoveryManagerDialogUtils dialogs = dialogsOnMainScreen();
        File outside = new File(host.vmRoot, "../../outside.jpg").getCanonicalFile();
        TestHost.write(new File(host.vmRoot, "sdcard/DCIM/a.jpg"), "first");
        TestHost.write(new File(host.vmRoot, "sdcard/Pictures/a.jpg"), "second");
        TestHost.write(outside, "x");
        dialogs.showRecoveryDialog();
        File backup = backUp(newBackup(category(1, TestHost.file("sdcard/DCIM/a.jpg"), TestHost.file("sdcard/Pictures/a.jpg"),
                TestHost.file("../../outside.jpg")), category(3), category(2), category(4)));
        for (String path : new String[]{"sdcard/DCIM/a.jpg", "sdcard/Pictures/a.jpg", "../../outside.jpg"}) {
            assertTrue(new File(host.vmRoot, path).delete());
        }
        recovery = Robolectric.buildService(RecoveryService.class).create();

        Fragment first = shown("main");
        assertNotNull(first);
        assertTrue(dialogs.isShowRecoveryDialog());
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedService()) != null) {
            started |= BackupsService.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue("the backup service was not started", started);

        first.getView().findViewById(R.id.but_recovery).performClick();
        RecyclerView list = shown("recovery").getView().findViewById(R.id.recovery_listview);
        UserPath.until(() -> list.getAdapter().getItemCount() == 1);
        row(list, backup.getName()).findViewById(R.id.item_recovery_main_body).performClick();
        shown("recoverySelect").getView().findViewById(R.id.recovery_but_start).performClick();
        File restored = new File(host.vmRoot, "sdcard/Pictures/a.jpg");
        for (int i = 0; i < 80 && !restored.exists(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals("second", new String(Files.readAllBytes(restored.toPath()), StandardCharsets.UTF_8));
        assertEquals("first", new String(Files.readAllBytes(new File(host.vmRoot, "sdcard/DCIM/a.jpg").toPath()), StandardCharsets.UTF_8));
        assertFalse(outside.exists());
    }

    /**
     * The list of backups: the user backs up the VM's music twice; a backup left unfinished is not
     * listed, a backup is listed under its date; a long press on one offers rename, where a name
     * with "/" is refused and a plain one kept; a long press on another deletes it.
     */
    @Test
    public void listsBackupsRenamesOneAndDeletesAnother() throws Exception {
        RecoveryManagerDialogUtils dialogs = dialogsOnMainScreen();
        TestHost.write(new File(host.vmRoot, "sdcard/Music/a.mp3"), "a song");
        dialogs.showRecoveryDialog();
        File first = backUp(newBackup(category(1), category(3), category(2, TestHost.file("sdcard/Music/a.mp3")), category(4)));
        long size = finishedBackup.getCountSize();
        File second = backUp(newBackup(category(1), category(3), category(2, TestHost.file("sdcard/Music/a.mp3")), category(4)));
        // the second run in the same service records its own size, not the sum of both
        assertEquals(size, finishedBackup.getCountSize());
        File unfinished = new File(host.backupsOfVm(), "2026_12_03_10_00_00");
        unfinished.mkdirs();

        shown("main").getView().findViewById(R.id.but_recovery).performClick();
        RecyclerView list = shown("recovery").getView().findViewById(R.id.recovery_listview);
        UserPath.until(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(unfinished.exists());
        String date = first.getName(); // yyyy_MM_dd_HH_mm_ss, listed as MM-dd HH:mm
        assertEquals(date.substring(5, 10).replace('_', '-') + " " + date.substring(11, 16).replace('_', ':'), title(row(list, date)));

        row(list, first.getName()).findViewById(R.id.item_recovery_main_body).performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.but_popup_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.dialog_recovery_rename_edit);
        name.setText("before/update");
        assertEquals(View.VISIBLE, rename.findViewById(R.id.dialog_recovery_rename_edit_error).getVisibility());
        rename.findViewById(R.id.dialog_recovery_rename_no).performClick();
        assertTrue(rename.isShowing());
        name.setText("Before update");
        rename.findViewById(R.id.dialog_recovery_rename_no).performClick();
        UserPath.until(() -> {
            for (View row : rows(list)) if ("Before update".equals(title(row))) return true;
            return false;
        });

        row(list, second.getName()).findViewById(R.id.item_recovery_main_body).performLongClick();
        menu.findViewById(R.id.but_popup_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recovery_stop_ok).performClick();
        UserPath.until(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(second.exists());
        // the list is read again from the backup folder: the new name was kept there
        assertEquals("Before update", title(rows(list).get(0)));
    }

    /**
     * The user stops a backup while its pictures are still being packed (the packing waits on the
     * service until the stop has gone through): the work folder it was packed in is deleted.
     */
    @Test
    public void aBackupStoppedWhileItsTasksRunLeavesNoWorkFolder() throws Exception {
        RecoveryManagerDialogUtils dialogs = dialogsOnMainScreen();
        TestHost.write(new File(host.vmRoot, "sdcard/DCIM/a.jpg"), "first picture");
        File work = new File(RecoveryManager.getInstance().getServiceInfo().getBackupDir());
        dialogs.showRecoveryDialog();
        Fragment select = newBackup(category(1, TestHost.file("sdcard/DCIM/a.jpg")), category(3), category(2), category(4));
        synchronized (service.get()) {
            select.getView().findViewById(R.id.but_start_backups).performClick();
            Fragment progress = shown("startBackups");
            UserPath.until(() -> null != work.list() && work.list().length == 1);
            progress.getView().findViewById(R.id.but_backups_stop).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recovery_stop_ok).performClick();
            UserPath.until(() -> !service.get().isRunning());
        }
        UserPath.until(() -> work.list().length == 0);
    }

    /** A running-progress report from the backup (1) or recovery (2) service. */
    private static BackupsProgress running(int type) {
        BackupsProgress progress = new BackupsProgress();
        progress.setType(type);
        progress.setState(23);
        progress.setPhase(34);
        progress.setProgressValue(40);
        return progress;
    }

    /**
     * A progress report that arrives as a progress dialog closes (the main screen pausing closes
     * the backup one, the user taps done on the recovery one) is dropped with the dialog.
     */
    @Test
    public void aProgressArrivingAsAProgressDialogClosesIsDropped() throws Exception {
        RecoveryManagerDialogUtils dialogs = dialogsOnMainScreen();
        dialogs.showStartBackupsDialog();
        assertNotNull(shown("startBackups"));
        RecoveryManager.getInstance().dismissAllDialogs();
        EventBus.getDefault().post(running(1));
        assertNull(shown("startBackups"));

        dialogs.showStartRecoveryDialog();
        shown("recoveryStart").getView().findViewById(R.id.but_recovery_done).performClick();
        EventBus.getDefault().post(running(2));
        assertNull(shown("recoveryStart"));
        assertNotNull(shown("main"));
    }
}
