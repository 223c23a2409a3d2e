package com.galtator.pro.activities.backupsrom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.galtator.pro.activities.backupsrom.BackupsRomActivityTest.await;
import static com.galtator.pro.activities.backupsrom.BackupsRomActivityTest.bootedVm;
import static com.galtator.pro.activities.backupsrom.BackupsRomActivityTest.openBackupFromVmList;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.backupsrom.fragment.BackupsRomErrorFragment;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.vmsupport.VmStartTest;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The backup screen's error step. In a JVM of its own: the backup code keeps the app's folders
 * from its first use in the process (one per test here), as the app keeps them for its one run.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupsRomErrorStepTest {

    @After
    public void tearDown() {
        StartApp.leaveApp();
        VmStartTest.endVmProcess();
    }

    /** Where the backup folder goes, the storage holds a file: the backup ends on the error step, the VM left as it was. */
    @Test
    public void aBackupThatCannotBeWrittenEndsOnTheErrorStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Environment.getDataDirectory().mkdirs();
        MainActivity main = UserPath.main();
        bootedVm(main);
        File blocked = new File(Environment.getExternalStorageDirectory(), "vmospro/backup");
        FileUtils.writeStringToFile(blocked, "not a folder", StandardCharsets.UTF_8);

        BackupsRomActivity screen = openBackupFromVmList(main);
        View start = screen.findViewById(R.id.but_start_backups_rom_os);
        await(start::isEnabled);
        start.performClick();
        screen.findViewById(R.id.tv_common_dialog_positive).performClick();
        await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.backups_rom_layout_content) instanceof BackupsRomErrorFragment);

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.backups_rom_layout_content) instanceof BackupsRomErrorFragment);
        TextView error = screen.findViewById(R.id.tv_backups_rom_error_body);
        assertTrue(error.getText().toString(), error.getText().toString().endsWith("restore failure!"));
        assertTrue(blocked.isFile());
        File r = new File(app.getApplicationInfo().dataDir, "osimg/r");
        assertFalse(new File(r, "ot01/vminfo.json").exists());
        assertFalse(new File(r, "ot01/ot01_config").exists());
    }

}
