package com.galtator.pro.activities.recoveryvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.pro.UserPath;
import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.activities.backupsrom.BackupsRomActivity;
import com.galtator.pro.activities.backupsrom.BackupsRomActivityTest;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.conf.VmConfigHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Recovering a VM: from the VM list's backup screen the user opens recovery (the help dialog's
 * "recover" button); the recovery screen lists the backup in the shared backup folder, the user
 * picks it and confirms, and the VM comes back as a new VM with its files; a long press on a
 * backup deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryVmActivityTest {

    @After
    public void tearDown() {
        StartApp.leaveApp();
    }


    /** A backup of VM "Work" in the shared backup folder, as the backup screen writes it. */
    private static File backupZip(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "vmospro/backup");
        folder.mkdirs();
        File zip = new File(folder, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            String[][] entries = {
                    {"/vminfo.json", "{\"localId\":1,\"vmName\":\"Work\",\"unzipped\":true,\"romInfo\":{\"systemName\":\"Android 7.1\"}}"},
                    {"/ot01_config", "config"},
                    {"/system/", ""},
                    {"/system/build.prop", "ro.build.version.release=7.1.2"},
            };
            for (String[] entry : entries) {
                out.putNextEntry(new ZipEntry(entry[0]));
                out.write(entry[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    /** From the program's start to the recovery screen: the VM card's menu, backup, the help dialog's "recover". */
    private static RecoveryVmActivity openRecovery() throws Exception {
        MainActivity main = StartApp.startToMain();
        BackupsRomActivity backup = BackupsRomActivityTest.openBackupFromVmList(main);
        backup.findViewById(R.id.but_backups_rom_title_ico).performClick();
        backup.findViewById(R.id.tv_common_dialog_negative).performClick();
        Intent intent = shadowOf(backup).getNextStartedActivity();
        assertEquals(RecoveryVmActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecoveryVmActivity.class, intent).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Environment.getDataDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        VmConfigHelper.getInstance().saveVmList(new java.util.ArrayList<>());
        BackupsRomActivityTest.installedVm(app);
    }

    @Test
    public void recoversAChosenBackupAsANewVm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = backupZip("Work(1).zip").getParentFile();
        // a zip that is no VM backup, and an archive left unfinished, are not offered
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, "photos.zip")))) {
            out.putNextEntry(new ZipEntry("a.jpg"));
            out.closeEntry();
        }
        new File(folder, "Work(2).zip.temp").createNewFile();

        RecoveryVmActivity screen = openRecovery();
        RecyclerView list = screen.findViewById(R.id.rv_local_backed_up_vm_list);
        UserPath.until(() -> list.getAdapter() != null);
        assertNotNull(list.getAdapter());
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_local_backed_up_file_name);
        assertEquals("Work(1).zip", name.getText().toString());

        list.getChildAt(0).performClick();
        screen.findViewById(R.id.tv_common_dialog_positive).performClick();
        UserPath.until(() -> VmConfigHelper.getInstance().getVmList().size() == 2);

        assertEquals(2, VmConfigHelper.getInstance().getVmList().size());
        assertEquals("Work", VmConfigHelper.getInstance().getVmById(2).getDisplayName());
        File r = new File(app.getApplicationInfo().dataDir, "osimg/r");
        assertTrue(new File(r, "ot02/system/build.prop").exists());
        assertTrue(new File(r, "ot02_config").exists());
        assertFalse(new File(r, "ot02/vminfo.json").exists());
        TextView progress = screen.findViewById(R.id.tv_recovery_progress);
        UserPath.until(() -> progress.getText().toString().endsWith("100%"));
        assertTrue(progress.getText().toString().endsWith("100%"));
    }

    @Test
    public void aLongPressDeletesTheChosenBackup() throws Exception {
        File first = backupZip("Work(1).zip");
        File second = backupZip("Work(2).zip");

        RecoveryVmActivity screen = openRecovery();
        RecyclerView list = screen.findViewById(R.id.rv_local_backed_up_vm_list);
        UserPath.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Work(2).zip".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_local_backed_up_file_name)).getText())) {
                row = list.getChildAt(i);
            }
        }
        row.performLongClick();
        // the dialog's "delete"
        screen.findViewById(R.id.tv_common_dialog_positive).performClick();

        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(second.exists());
        assertTrue(first.exists());
    }
}
