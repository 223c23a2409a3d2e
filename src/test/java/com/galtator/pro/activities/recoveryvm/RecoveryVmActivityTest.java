package com.galtator.pro.activities.recoveryvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.pro.UserPath;
import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.activities.backupsrom.BackupsRomActivity;
import com.galtator.pro.activities.backupsrom.BackupsRomActivityTest;
import com.galtator.pro.activities.backupsrom.fragment.BackupsRomSucceedFragment;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.vmsupport.VmStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Recovering a VM: the user backs up a VM from the VM list's backup screen and opens recovery
 * from its success step; the recovery screen lists the backup in the shared backup folder, the
 * user picks it and confirms, and the VM comes back as a new VM with its files. (A long press on a
 * backup deletes it: RecoveryVmDeleteBackupTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryVmActivityTest {

    @After
    public void tearDown() {
        StartApp.leaveApp();
        VmStartTest.endVmProcess();
    }

    /**
     * From the program's start: a VM the user imported and booted, backed up from the VM card's
     * menu as often as asked (each backup screen run to its success step), into the shared backup
     * folder. Returns the last backup screen.
     */
    static BackupsRomActivity backedUp(int times) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Environment.getDataDirectory().mkdirs();
        MainActivity main = UserPath.main();
        BackupsRomActivityTest.bootedVm(main);
        BackupsRomActivity backup = null;
        for (int i = 0; i < times; i++) {
            BackupsRomActivity screen = backup = BackupsRomActivityTest.openBackupFromVmList(main);
            View start = screen.findViewById(R.id.but_start_backups_rom_os);
            UserPath.until(start::isEnabled);
            start.performClick();
            screen.findViewById(R.id.tv_common_dialog_positive).performClick();
            UserPath.until(() -> screen.getSupportFragmentManager().findFragmentById(R.id.backups_rom_layout_content) instanceof BackupsRomSucceedFragment);
        }
        return backup;
    }

    /** The backups the backup screen wrote, in name order. */
    static File[] backups() {
        File[] made = new File(Environment.getExternalStorageDirectory(), "vmospro/backup").listFiles();
        java.util.Arrays.sort(made);
        return made;
    }

    /** The backup's success step, its "recovery": the recovery screen. */
    static RecoveryVmActivity openRecovery(BackupsRomActivity backup) {
        backup.findViewById(R.id.but_buckups_rom_succeed_recovery).performClick();
        return UserPath.follow(backup, RecoveryVmActivity.class);
    }

    @Test
    public void recoversAChosenBackupAsANewVm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupsRomActivity backup = backedUp(1);
        File made = backups()[0];
        // a zip that is no VM backup, and an archive a backup left unfinished when the app was
        // stopped, are not offered
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(made.getParentFile(), "photos.zip")))) {
            out.putNextEntry(new ZipEntry("a.jpg"));
            out.closeEntry();
        }
        new File(made.getParentFile(), "Work(2).zip.temp").createNewFile();

        RecoveryVmActivity screen = openRecovery(backup);
        RecyclerView list = screen.findViewById(R.id.rv_local_backed_up_vm_list);
        UserPath.until(() -> list.getAdapter() != null);
        assertNotNull(list.getAdapter());
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_local_backed_up_file_name);
        assertEquals(made.getName(), name.getText().toString());

        list.getChildAt(0).performClick();
        screen.findViewById(R.id.tv_common_dialog_positive).performClick();
        UserPath.until(() -> VmConfigHelper.getInstance().getVmList().size() == 2);

        assertEquals(2, VmConfigHelper.getInstance().getVmList().size());
        assertEquals(VmConfigHelper.getInstance().getVmById(1).getDisplayName(), VmConfigHelper.getInstance().getVmById(2).getDisplayName());
        File r = new File(app.getApplicationInfo().dataDir, "osimg/r");
        assertTrue(new File(r, "ot02/system/build.prop").exists());
        assertTrue(new File(r, "ot02_config").exists());
        assertFalse(new File(r, "ot02/vminfo.json").exists());
        TextView progress = screen.findViewById(R.id.tv_recovery_progress);
        UserPath.until(() -> progress.getText().toString().endsWith("100%"));
        assertTrue(progress.getText().toString().endsWith("100%"));
    }
}
