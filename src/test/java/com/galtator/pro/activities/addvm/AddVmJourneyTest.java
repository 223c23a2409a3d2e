package com.galtator.pro.activities.addvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.pro.R;
import com.galtator.pro.activities.addlocalvm.AddLocalVmActivity;
import com.galtator.pro.activities.addremotevm.AddRemoteVmActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Adding a VM as a user does it from the add-VM screen's menu: a ROM file on the device's storage
 * (import local), and a ROM downloaded from an address the user types (the stand-in server's
 * files); each ends with the VM saved in the VM list and its renderer opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AddVmJourneyTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    static byte[] romZip(String guestVersion) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("guestOSInfo"));
            zip.write(("{\"guestSystemVersion\":\"" + guestVersion + "\"}").getBytes());
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("system.img"));
            zip.write(new byte[4096]);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The add-VM screen, as the VM list's "+" opens it, with storage allowed and memory to spare. */
    private AddVmActivity openAddVm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AddVmActivity addVm = Robolectric.buildActivity(AddVmActivity.class).setup().get();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 4L << 30;
        memory.totalMem = 8L << 30;
        shadowOf((ActivityManager) addVm.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return addVm;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void click(RecyclerView list, int row, int viewId) {
        // the rows drop a tap that comes within 300 ms of the one before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        android.view.View item = list.findViewHolderForAdapterPosition(row).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
    }

    private static VmInfo lastVm() {
        List<VmInfo> vms = VmConfigHelper.getInstance().getVmList();
        return vms.isEmpty() ? null : vms.get(vms.size() - 1);
    }

    @Test
    public void localRomFileBecomesVm() throws Exception {
        AddVmActivity addVm = openAddVm();
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(storage, "a_rom71.zip"))) {
            out.write(romZip("ANDROID_7_1"));
        }
        try (FileOutputStream out = new FileOutputStream(new File(storage, "b_not_a_rom.zip"))) {
            out.write(romZip("ANDROID_9"));
        }
        int before = VmConfigHelper.getInstance().getVmList().size();

        addVm.findViewById(R.id.iv_more).performClick();
        addVm.findViewById(R.id.tv_import_local_vm).performClick();
        AddLocalVmActivity local = follow(addVm, AddLocalVmActivity.class);
        RecyclerView files = local.findViewById(R.id.rv_local_compressed_file_list);
        until(() -> files.getAdapter() != null && files.getAdapter().getItemCount() >= 2);

        // a zip whose guest system the app does not know is refused, and no VM is added
        click(files, 1, 0);
        until(() -> RuntimeEnvironment.getApplication().getString(R.string.add_remote_vm_7)
                .equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(before, VmConfigHelper.getInstance().getVmList().size());

        click(files, 0, 0);
        until(() -> VmConfigHelper.getInstance().getVmList().size() == before + 1);
        VmInfo vm = lastVm();
        assertEquals("a_rom71.zip", vm.getRomInfo().getSystemName());
        assertEquals(new File(storage, "a_rom71.zip").getAbsolutePath(), vm.getRomInfo().getLocalRomFilePath());
        until(() -> shadowOf(local).peekNextStartedActivity() != null);
        assertEquals(vm.getLocalId(), shadowOf(local).getNextStartedActivity().getIntExtra("vm_local_id", -1));
    }

    @Test
    public void romDownloadedFromAddressBecomesVm() throws Exception {
        server = new StubServer("");
        String base = server.start(0);
        server.file("roms/android71.zip", romZip("ANDROID_7_1"));
        AddVmActivity addVm = openAddVm();
        int before = VmConfigHelper.getInstance().getVmList().size();

        addVm.findViewById(R.id.iv_more).performClick();
        addVm.findViewById(R.id.tv_download_remote_rom).performClick();
        AddRemoteVmActivity remote = follow(addVm, AddRemoteVmActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // with no downloads yet, the address dialog opens by itself
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText address = dialog.findViewById(R.id.et_input);

        // an address the server does not have keeps the dialog open with its error
        address.setText(base + "files/roms/missing.zip");
        dialog.findViewById(R.id.tv_confirm).performClick();
        TextViewText error = () -> ((android.widget.TextView) dialog.findViewById(R.id.tv_err_msg)).getText().toString();
        until(() -> error.get().length() > 0);
        assertTrue(dialog.isShowing());

        address.setText(base + "files/roms/android71.zip");
        dialog.findViewById(R.id.tv_confirm).performClick();
        RecyclerView roms = remote.findViewById(R.id.rv_local_remote_rom_list);
        File romFile = new File(Environment.getExternalStorageDirectory(), "/vmospro/download/"
                + remote.getString(R.string.add_remote_vm_4) + "1");
        until(() -> romFile.exists());

        click(roms, 0, R.id.iv_rom_end);
        until(() -> VmConfigHelper.getInstance().getVmList().size() == before + 1);
        assertEquals(romFile.getAbsolutePath(), lastVm().getRomInfo().getLocalRomFilePath());
    }

    @Test
    public void offeredRomOnDeviceOpensDetailsAndBecomesVm() throws Exception {
        AddVmActivity addVm0 = openAddVm();
        // the offered ROM's file, complete, as an earlier download left it
        File romDir = new File(addVm0.getApplicationInfo().dataDir, "rom");
        romDir.mkdirs();
        new File(romDir, "android71_6410000").createNewFile();
        AddVmActivity addVm = openAddVm();
        RecyclerView roms = addVm.findViewById(R.id.rv_rom_list);
        int before = VmConfigHelper.getInstance().getVmList().size();

        click(roms, 1, R.id.cl_rom_detail);
        com.galtator.pro.activities.details.RomDetailsActivity details =
                follow(addVm, com.galtator.pro.activities.details.RomDetailsActivity.class);
        assertEquals("ROM 7.1 64Bit", ((android.widget.TextView) details.findViewById(R.id.tv_versions_name)).getText().toString());
        assertEquals("Android 7.1", ((android.widget.TextView) details.findViewById(R.id.tv_versions)).getText().toString());
        details.findViewById(R.id.iv_back).performClick();
        assertEquals(1001, shadowOf(details).getResultCode());
        assertEquals(3, shadowOf(details).getResultIntent().getIntExtra("state", -1));

        click(roms, 1, R.id.iv_rom_end);
        until(() -> VmConfigHelper.getInstance().getVmList().size() == before + 1);
        assertEquals("android71_64", lastVm().getRomInfo().getSystemId());
        until(() -> shadowOf(addVm).peekNextStartedActivity() != null);
        assertEquals(lastVm().getLocalId(), shadowOf(addVm).getNextStartedActivity().getIntExtra("vm_local_id", -1));
    }

    private interface TextViewText {
        String get();
    }
}
