package com.galtator.pro.activities.addremotevm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.pro.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.addvm.AddVmActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Adding a VM from a ROM downloaded from an address the user types, as a new user does it: the
 * start, the VM list's "+", the add-VM menu's "download"; an address the server lacks keeps the
 * dialog open with its error, the stand-in server's ROM is downloaded and becomes a VM.
 */
@RunWith(RobolectricTestRunner.class)
public class AddRemoteVmActivityTest {
    private com.galtator.stubserver.StubServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        StartApp.leaveApp();
    }

    private static VmInfo lastVm() {
        List<VmInfo> vms = VmConfigHelper.getInstance().getVmList();
        return vms.isEmpty() ? null : vms.get(vms.size() - 1);
    }

    /** The stand-in server serves a 7.1 ROM at files/roms/android71.zip; returns its base address. */
    private String serveRom() throws Exception {
        server = new com.galtator.stubserver.StubServer("");
        String base = server.start(0);
        server.file("roms/android71.zip", com.galtator.pro.activities.addlocalvm.AddLocalVmActivityTest.romZip("ANDROID_7_1"));
        return base;
    }

    /** The VM list's "+", then the add-VM menu's "download": the remote-ROM screen. */
    private static AddRemoteVmActivity openRemote(com.galtator.pro.activities.main.MainActivity main) {
        main.findViewById(R.id.iv_vm_list_add).performClick();
        AddVmActivity addVm = UserPath.follow(main, AddVmActivity.class);
        addVm.findViewById(R.id.iv_more).performClick();
        addVm.findViewById(R.id.tv_download_remote_rom).performClick();
        AddRemoteVmActivity remote = UserPath.follow(addVm, AddRemoteVmActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return remote;
    }

    @Test
    public void romDownloadedFromAddressBecomesVm() throws Exception {
        String base = serveRom();
        com.galtator.pro.activities.main.MainActivity main = UserPath.main();
        int before = VmConfigHelper.getInstance().getVmList().size();
        AddRemoteVmActivity remote = openRemote(main);
        // with no downloads yet, the address dialog opens by itself
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText address = dialog.findViewById(R.id.et_input);

        // an address the server does not have keeps the dialog open with its error
        address.setText(base + "files/roms/missing.zip");
        dialog.findViewById(R.id.tv_confirm).performClick();
        TextView error = dialog.findViewById(R.id.tv_err_msg);
        UserPath.until(() -> error.getText().length() > 0);
        assertTrue(dialog.isShowing());

        address.setText(base + "files/roms/android71.zip");
        dialog.findViewById(R.id.tv_confirm).performClick();
        RecyclerView roms = remote.findViewById(R.id.rv_local_remote_rom_list);
        File romFile = new File(Environment.getExternalStorageDirectory(), "/vmospro/download/"
                + remote.getString(R.string.add_remote_vm_4) + "1");
        UserPath.until(() -> romFile.exists());

        UserPath.tapRow(roms, 0, R.id.iv_rom_end);
        UserPath.until(() -> VmConfigHelper.getInstance().getVmList().size() == before + 1);
        assertEquals(romFile.getAbsolutePath(), lastVm().getRomInfo().getLocalRomFilePath());
    }

    @Test
    public void addressCancelledWhileCheckedIsNotDownloaded() throws Exception {
        String base = serveRom();
        com.galtator.pro.activities.main.MainActivity main = UserPath.main();
        AddRemoteVmActivity remote = openRemote(main);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(base + "files/roms/android71.zip");

        // the user confirms, then cancels before the address check answers: nothing is downloaded
        dialog.findViewById(R.id.tv_confirm).performClick();
        dialog.findViewById(R.id.tv_cancel).performClick();
        UserPath.until(() -> server.store.table("downloads").size() == 1);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        RecyclerView roms = remote.findViewById(R.id.rv_local_remote_rom_list);
        assertTrue(roms.getAdapter() == null || roms.getAdapter().getItemCount() == 0);
        assertEquals(1, server.store.table("downloads").size());
    }

    @Test
    public void newDownloadDoesNotReuseTheTenthName() throws Exception {
        String base = serveRom();
        com.galtator.pro.activities.main.MainActivity main = UserPath.main();
        File folder = new File(Environment.getExternalStorageDirectory(), "/vmospro/download/");
        folder.mkdirs();
        String vmName = main.getString(R.string.add_remote_vm_4);
        for (int i = 1; i <= 10; i++) {
            new File(folder, vmName + i).createNewFile();
        }
        openRemote(main);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(base + "files/roms/android71.zip");
        dialog.findViewById(R.id.tv_confirm).performClick();
        File romFile = new File(folder, vmName + "11");
        UserPath.until(romFile::exists);
        assertTrue(romFile.exists());
        assertEquals(0, new File(folder, vmName + "10").length());
    }
}
