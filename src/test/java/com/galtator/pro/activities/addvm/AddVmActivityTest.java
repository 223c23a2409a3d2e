package com.galtator.pro.activities.addvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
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
 * The add-VM screen as a new user reaches it (the start, the VM list's "+"): it lists the offered
 * ROM under its header; the ROM the first start copied in opens its details and becomes a VM.
 */
@RunWith(RobolectricTestRunner.class)
public class AddVmActivityTest {

    @After
    public void tearDown() {
        StartApp.leaveApp();
    }

    @BeforeClass
    public static void backend() throws Exception {
        ServerSupport.server();
    }

    private static VmInfo lastVm() {
        List<VmInfo> vms = VmConfigHelper.getInstance().getVmList();
        return vms.isEmpty() ? null : vms.get(vms.size() - 1);
    }

    @Test
    public void offeredRomOnDeviceOpensDetailsAndBecomesVm() throws Exception {
        // the first start copied the offered ROM in from the store's expansion file
        com.galtator.pro.activities.main.MainActivity main = UserPath.main();
        main.findViewById(R.id.iv_vm_list_add).performClick();
        AddVmActivity addVm = UserPath.follow(main, AddVmActivity.class);
        RecyclerView roms = addVm.findViewById(R.id.rv_rom_list);
        int before = VmConfigHelper.getInstance().getVmList().size();

        UserPath.tapRow(roms, 1, R.id.cl_rom_detail);
        com.galtator.pro.activities.details.RomDetailsActivity details =
                UserPath.follow(addVm, com.galtator.pro.activities.details.RomDetailsActivity.class);
        assertEquals("ROM 7.1 64Bit", ((android.widget.TextView) details.findViewById(R.id.tv_versions_name)).getText().toString());
        assertEquals("Android 7.1", ((android.widget.TextView) details.findViewById(R.id.tv_versions)).getText().toString());
        details.findViewById(R.id.iv_back).performClick();
        assertEquals(1001, shadowOf(details).getResultCode());
        assertEquals(3, shadowOf(details).getResultIntent().getIntExtra("state", -1));

        UserPath.tapRow(roms, 1, R.id.iv_rom_end);
        UserPath.until(() -> VmConfigHelper.getInstance().getVmList().size() == before + 1);
        assertEquals("android71_64", lastVm().getRomInfo().getSystemId());
        UserPath.until(() -> shadowOf(addVm).peekNextStartedActivity() != null);
        assertEquals(lastVm().getLocalId(), shadowOf(addVm).getNextStartedActivity().getIntExtra("vm_local_id", -1));
    }

    /**
     * The user deletes the offered ROM from the device and downloads it again: the app fetches it
     * from the ROM list's address (the backend stand-in serves that host's files here) and checks
     * it against the list's checksum; a file that is not the listed ROM is refused and removed,
     * from the list's row and from the ROM's details alike (another system's image stays).
     */
    @Test
    public void offeredRomIsDownloadedAndCheckedAgainstItsChecksum() throws Exception {
        StubServer server = StubServer.startForApp();
        String romPath = "pro/romVersion/2020090515412946354.7z";
        server.fileAt(romPath, "an image that is not the listed ROM".getBytes());
        com.galtator.pro.activities.main.MainActivity main = UserPath.main();
        main.findViewById(R.id.iv_vm_list_add).performClick();
        AddVmActivity addVm = UserPath.follow(main, AddVmActivity.class);
        RecyclerView roms = addVm.findViewById(R.id.rv_rom_list);
        File romDir = new File(addVm.getApplicationInfo().dataDir, "rom");
        // the image of another system, whose id is this one's followed by a digit: it stays
        File other = new File(romDir, "android71_6405");
        com.galtator.filedialog.FileDialogManagerTest.write(other, "ROM of android71_640, release 5");
        com.galtator.pro.bean.rom.RomInfo otherInfo = new com.galtator.pro.bean.rom.RomInfo();
        otherInfo.setSystemId("android71_640");
        com.galtator.utillibrary.JsonSerializer.writeJson(new File(romDir, "rom_info/android71_6405"), otherInfo);

        // the ROM the first start copied in: deleted, once the user confirms
        UserPath.tapRow(roms, 1, R.id.iv_rom_delete);
        shadowOf(Looper.getMainLooper()).idle();
        addVm.getWindow().getDecorView().findViewById(R.id.tv_common_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(romDir, "android71_6410000").exists());

        UserPath.tapRow(roms, 1, R.id.iv_rom_end);
        UserPath.until(() -> addVm.getString(R.string.add_vm_8).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        synchronized (server.store) {
            assertTrue(server.store.table("downloads").stream().anyMatch(d -> romPath.equals(d.get("path"))));
        }
        assertFalse(new File(romDir, "android71_6410000").exists());
        assertFalse(new File(romDir, "android71_6410000.temp").exists());

        // the same from the ROM's details: fetched again, refused on its checksum too
        long fetched;
        synchronized (server.store) {
            fetched = server.store.table("downloads").stream().filter(d -> romPath.equals(d.get("path"))).count();
        }
        UserPath.tapRow(roms, 1, R.id.cl_rom_detail);
        com.galtator.pro.activities.details.RomDetailsActivity details =
                UserPath.follow(addVm, com.galtator.pro.activities.details.RomDetailsActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
        details.findViewById(R.id.iv_rom_end).performClick();
        UserPath.until(() -> "MD5校验失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        synchronized (server.store) {
            assertEquals(fetched + 1, server.store.table("downloads").stream().filter(d -> romPath.equals(d.get("path"))).count());
        }
        assertFalse(new File(romDir, "android71_6410000").exists());
        assertTrue(other.exists());
        assertTrue(new File(romDir, "rom_info/android71_6405").exists());
    }
}
