package com.galtator.pro.activities.addlocalvm;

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
 * Adding a VM from a ROM file on the device, as a new user does it: the start, the VM list's "+",
 * the add-VM menu's "import local"; a ROM the app knows becomes a VM (saved in the VM list, its
 * renderer opened), a zip naming an unknown guest system is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLocalVmActivityTest {

    @After
    public void tearDown() {
        StartApp.leaveApp();
    }

    public static byte[] romZip(String guestVersion) throws IOException {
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

    private static VmInfo lastVm() {
        List<VmInfo> vms = VmConfigHelper.getInstance().getVmList();
        return vms.isEmpty() ? null : vms.get(vms.size() - 1);
    }

    @Test
    public void localRomFileBecomesVm() throws Exception {
        com.galtator.pro.activities.main.MainActivity main = UserPath.main();
        main.findViewById(R.id.iv_vm_list_add).performClick();
        AddVmActivity addVm = UserPath.follow(main, AddVmActivity.class);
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
        AddLocalVmActivity local = UserPath.follow(addVm, AddLocalVmActivity.class);
        RecyclerView files = local.findViewById(R.id.rv_local_compressed_file_list);
        UserPath.until(() -> files.getAdapter() != null && files.getAdapter().getItemCount() >= 2);

        // a zip whose guest system the app does not know is refused, and no VM is added
        UserPath.tapRow(files, 1, 0);
        UserPath.until(() -> RuntimeEnvironment.getApplication().getString(R.string.add_remote_vm_7)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, VmConfigHelper.getInstance().getVmList().size());

        UserPath.tapRow(files, 0, 0);
        UserPath.until(() -> VmConfigHelper.getInstance().getVmList().size() == before + 1);
        VmInfo vm = lastVm();
        assertEquals("a_rom71.zip", vm.getRomInfo().getSystemName());
        assertEquals(new File(storage, "a_rom71.zip").getAbsolutePath(), vm.getRomInfo().getLocalRomFilePath());
        UserPath.until(() -> shadowOf(local).peekNextStartedActivity() != null);
        assertEquals(vm.getLocalId(), shadowOf(local).getNextStartedActivity().getIntExtra("vm_local_id", -1));
    }
}
