package com.galtator.recoverylib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtator.recoverylib.TestHost;
import com.galtator.recoverylib.bean.BackupsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// MyApp is not in the build yet: a plain Application until it is
@Config(application = android.app.Application.class)
public class BackupManagerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A finished backup as BackupsService leaves it: its archive, list and marker file. */
    static File backup(File folder, String name) throws Exception {
        File dir = new File(folder, name);
        dir.mkdirs();
        BackupsServiceTest.write(new File(dir, "music.zip"), "zip");
        BackupsServiceTest.write(new File(dir, "music.info"), "[{\"fileName\":\"a.mp3\",\"filePath\":\"sdcard/Music/a.mp3\"}]");
        BackupsServiceTest.write(new File(dir, "exprot_succeed.txt"), "{\"dateDir\":\"" + name + "\",\"backupsSize\":3}");
        return dir;
    }

    private static Object await(CompletableFuture<Object> result) throws Exception {
        return result.get(20, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(Object result) {
        List<String> names = new ArrayList<>();
        for (BackupsData data : (List<BackupsData>) result) {
            names.add(data.getDirName());
        }
        names.sort(null);
        return names;
    }

    /** Lists the VM's backups, renames one, deletes one; each answer is the new list. */
    @Test
    public void listsRenamesAndDeletesBackups() throws Exception {
        TestHost host = new TestHost(RuntimeEnvironment.getApplication(), temp.getRoot());
        File vmBackups = host.backupsOfVm();
        backup(vmBackups, "2026_12_01_10_00_00");
        backup(vmBackups, "2026_12_02_10_00_00");
        // an unfinished backup (no marker) is dropped from the list and removed
        new File(vmBackups, "2026_12_03_10_00_00").mkdirs();
        BackupManager manager = BackupManager.getInstance();

        CompletableFuture<Object> listed = new CompletableFuture<>();
        manager.queryBackupsDir("27", listed::complete);
        assertEquals(Arrays.asList("2026_12_01_10_00_00", "2026_12_02_10_00_00"), names(await(listed)));
        assertFalse(new File(vmBackups, "2026_12_03_10_00_00").exists());

        BackupsData renamed = new BackupsData();
        renamed.setOwnerId(27);
        renamed.setLastDirName("2026_12_01_10_00_00");
        renamed.setDirName("before update");
        CompletableFuture<Object> afterRename = new CompletableFuture<>();
        manager.renameBackup(renamed, false, afterRename::complete);
        assertEquals(Arrays.asList("2026_12_02_10_00_00", "before update"), names(await(afterRename)));

        BackupsData deleted = new BackupsData();
        deleted.setOwnerId(27);
        deleted.setDirName("2026_12_02_10_00_00");
        CompletableFuture<Object> afterDelete = new CompletableFuture<>();
        manager.refreshBackups(new ArrayList<>(Arrays.asList(deleted)), afterDelete::complete);
        assertEquals(Arrays.asList("before update"), names(await(afterDelete)));
        assertFalse(new File(vmBackups, "2026_12_02_10_00_00").exists());
    }

    /** A new name that another backup has is refused (code 3) and nothing moves. */
    @Test
    public void refusesARenameToAnExistingName() throws Exception {
        TestHost host = new TestHost(RuntimeEnvironment.getApplication(), temp.getRoot());
        File vmBackups = host.backupsOfVm();
        backup(vmBackups, "first");
        backup(vmBackups, "second");

        BackupsData renamed = new BackupsData();
        renamed.setOwnerId(27);
        renamed.setLastDirName("first");
        renamed.setDirName("second");
        CompletableFuture<Object> state = new CompletableFuture<>();
        BackupManager.getInstance().renameBackup(renamed, true, state::complete);
        assertEquals(3, await(state));
        assertTrue(new File(vmBackups, "first").exists());
    }
}
