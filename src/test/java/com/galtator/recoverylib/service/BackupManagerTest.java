package com.galtator.recoverylib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtator.recoverylib.TestHost;
import com.galtator.recoverylib.bean.BackupsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Rules of the backup list under its rename (the list, rename and delete themselves: RecoveryManagerDialogUtilsTest). */
@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A new name that another backup has is refused (code 3) and nothing moves. */
    @Test
    public void refusesARenameToAnExistingName() throws Exception {
        TestHost host = new TestHost(RuntimeEnvironment.getApplication(), temp.getRoot());
        File vmBackups = host.backupsOfVm();
        TestHost.backup(vmBackups, "first");
        TestHost.backup(vmBackups, "second");

        BackupsData renamed = new BackupsData();
        renamed.setOwnerId(27);
        renamed.setLastDirName("first");
        renamed.setDirName("second");
        CompletableFuture<Object> state = new CompletableFuture<>();
        BackupManager.getInstance().renameBackup(renamed, true, state::complete);
        assertEquals(3, state.get(20, TimeUnit.SECONDS));
        assertTrue(new File(vmBackups, "first").exists());
    }
}
