package com.galtator.pro.activities.recoveryvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.galtator.pro.UserPath;
import com.galtator.outsocketlibrary.socket.VmSocketTest;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rec.BackedUpVm;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.ZipUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A rule under the recovery screen's presenter (the listing and the recovery themselves:
 * RecoveryVmActivityTest): a damaged backup restores nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VmSocketTest.App.class)
public class RecoveryVmPresenterTest {

    static class Screen implements RecoveryVmContract.RecoveryVmView {
        ZipUtil.ZipCallback handle;
        int lastStep;
        VmInfo started;
        boolean stopped;

        public void showBackedUpVms(List<BackedUpVm> backedUpVms) { }
        public void showRecoveryHandle(ZipUtil.ZipCallback zipCallback) { handle = zipCallback; }
        public void updateProgress(String origin, int step, int max) { lastStep = step; }
        public void showRecoveryStart(VmInfo vmInfo) { started = vmInfo; }
        public void showStoppedDialog() { stopped = true; }
        public void toggleDrawer() { }
        public void showLoading(String message) { }
        public void hideLoading() { }
    }

    private static File backupFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "vmospro/backup");
        folder.mkdirs();
        return folder;
    }

    /** A backup as RomBackupManager packs VM 1: its directory from the root, with its info. */
    private static File backupOfVm1(String name) throws Exception {
        File zip = new File(backupFolder(), name);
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


    private static RecoveryVmPresenter presenter(Screen screen) {
        RecoveryVmPresenter presenter = new RecoveryVmPresenter();
        presenter.view = screen;
        return presenter;
    }

    @Test
    public void aDamagedBackupRestoresNothing() throws Exception {
        File zip = backupOfVm1("Broken.zip");
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(zip, "rw")) {
            file.setLength(70);
        }
        Screen screen = new Screen();
        RecoveryVmPresenter presenter = presenter(screen);
        VmInfo vmInfo = JsonSerializer.parseObject("{\"localId\":1}", VmInfo.class);

        presenter.restoreVm(new BackedUpVm(zip, vmInfo));
        UserPath.until(() -> screen.stopped);
        assertTrue(screen.stopped);
        assertNull(screen.started);
        assertTrue(VmConfigHelper.getInstance().getVmList().isEmpty());
        File r = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "osimg/r");
        assertFalse(new File(r, "ot01").exists());
    }
}
