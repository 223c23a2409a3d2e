package com.galtator.recoverylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.recoverylib.recoveryDialog.RecoveryDataDialog;
import com.galtator.recoverylib.service.BackupManagerTestData;
import com.galtator.recoverylib.service.BackupsService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.galtator.recoverylib.service.RecoveryService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.service.BackupsServiceTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// MyApp is not in the build yet: a plain Application until it is
@Config(application = android.app.Application.class)
public class RecoveryManagerDialogUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ActivityController<AppCompatActivity> screen;
    private ServiceController<BackupsService> service;
    private ServiceController<RecoveryService> recovery;
    private volatile BackupsData finishedBackup;

    @After
    public void tearDown() {
        RecoveryManagerDialogUtils.getInstance().closeAllDialog();
        EventBus.getDefault().unregister(this);
        if (null != service) service.destroy();
        if (null != recovery) recovery.destroy();
        if (null != screen) screen.destroy();
    }

    @Subscribe
    public void onBackupFinished(BackupsData data) {
        finishedBackup = data;
    }

    /**
     * A screen opens the backup selection; the VM answers with its pictures; the user starts the
     * backup, which the backup service writes into the VM's backup folder.
     */
    @Test
    public void screenBacksUpThePicturesChosenInTheSelectionDialog() throws Exception {
        screen = Robolectric.buildActivity(AppCompatActivity.class);
        screen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = screen.setup().get();
        RecoveryManagerDialogUtils dialogs = RecoveryManagerDialogUtils.getInstance();
        dialogs.setAppCompatActivity(activity);
        TestHost host = new TestHost(activity, temp.getRoot());
        File dcim = new File(host.vmRoot, "sdcard/DCIM");
        dcim.mkdirs();
        BackupsServiceTest.write(new File(dcim, "a.jpg"), "first picture");
        BackupsServiceTest.write(new File(dcim, "b.jpg"), "second picture");
        service = Robolectric.buildService(BackupsService.class).create();
        EventBus.getDefault().register(this);

        dialogs.showBackupsSelectDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment select = activity.getSupportFragmentManager().findFragmentByTag("RecoveryManagerDialogUtilsselectBackups");
        assertNotNull(select);
        BackupsBean pictures = new BackupsBean();
        pictures.setDirCount(1);
        pictures.setFileCount(1);
        pictures.setTotalSize(27);
        pictures.setFiles(new ArrayList<>(Arrays.asList(BackupsServiceTest.picture("sdcard/DCIM/a.jpg"), BackupsServiceTest.picture("sdcard/DCIM/b.jpg"))));
        host.backupsDialog.obtainMessage(1, pictures).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        select.getView().findViewById(R.id.but_start_backups).performClick();
        for (int i = 0; i < 120 && null == finishedBackup; i++) {
            Thread.sleep(250);
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the backup did not finish", finishedBackup);
        File backup = new File(host.backupsOfVm(), finishedBackup.getDirName());
        try (ZipFile zip = new ZipFile(new File(backup, "image.zip"))) {
            assertEquals(2, zip.size());
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("RecoveryManagerDialogUtilsstartBackups"));
    }

    /**
     * A screen opens the backup dialog, chooses "Recover", sees its VM's backups listed, picks one
     * and starts: its pictures are back in the VM.
     */
    @Test
    public void screenRecoversABackupChosenInTheList() throws Exception {
        screen = Robolectric.buildActivity(AppCompatActivity.class);
        screen.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = screen.setup().get();
        RecoveryManagerDialogUtils dialogs = RecoveryManagerDialogUtils.getInstance();
        dialogs.setAppCompatActivity(activity);
        TestHost host = new TestHost(activity, temp.getRoot());
        File backup = BackupManagerTestData.backup(host.backupsOfVm(), "2026_12_01_10_00_00");
        BackupsServiceTest.write(new File(backup, "image.info"), "[{\"fileName\":\"a.jpg\",\"filePath\":\"sdcard/DCIM/a.jpg\"}]");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(backup, "image.zip")))) {
            zip.putNextEntry(new ZipEntry("a.jpg"));
            zip.write("first picture".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        recovery = Robolectric.buildService(RecoveryService.class).create();

        dialogs.showRecoveryDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(BackupsService.class.getName(), started.getComponent().getClassName());
        Fragment main = activity.getSupportFragmentManager().findFragmentByTag("RecoveryManagerDialogUtilsmain");
        assertNotNull(main);
        assertTrue(dialogs.isShowRecoveryDialog());

        main.getView().findViewById(R.id.but_recovery).performClick();
        RecyclerView list = null;
        for (int i = 0; i < 50 && (null == list || null == list.getAdapter() || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Fragment recovery = activity.getSupportFragmentManager().findFragmentByTag("RecoveryManagerDialogUtilsrecovery");
            if (recovery instanceof RecoveryDataDialog && null != recovery.getView()) {
                list = recovery.getView().findViewById(R.id.recovery_listview);
            }
        }
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView title = list.getChildAt(0).findViewById(R.id.item_recovery_main_title);
        assertEquals("12-01 10:00", title.getText().toString());

        list.getChildAt(0).findViewById(R.id.item_recovery_main_body).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment select = activity.getSupportFragmentManager().findFragmentByTag("RecoveryManagerDialogUtilsrecoverySelect");
        assertNotNull(select);
        select.getView().findViewById(R.id.recovery_but_start).performClick();
        File restored = new File(host.vmRoot, "sdcard/DCIM/a.jpg");
        for (int i = 0; i < 80 && !restored.exists(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(restored.exists());
    }
}
