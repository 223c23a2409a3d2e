package com.galtator.pro.activities.main.fragments.vmlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.filedialog.FileDialogManagerTest;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.pro.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.addvm.AddVmActivity;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.account.ServerSupport;
import com.galtator.stubserver.StubServer;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import com.galtator.pro.vmsupport.MultiVmSupport;
import com.galtator.pro.vmsupport.VmService;
import com.galtator.pro.vmsupport.VmStartTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The VM list's cards, on VMs a new user added the app's way (the start, "+", "import local"), each
 * card shown once the VM's process reports its start: rename from the card's menu (a name another
 * VM has is refused), a launcher shortcut under a name of one's own (an empty name is refused), the
 * VM's settings and their "delete this VM", and the start, which asks for the VM's renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class VmListCardsTest {

    @BeforeClass
    public static void backend() throws Exception {
        ServerSupport.server();
    }

    @After
    public void tearDown() {
        StartApp.leaveApp();
        VmStartTest.endVmProcess();
    }

    /**
     * "+", "import local", a tap on the ROM file's row: the VM it adds. Its renderer starts and the
     * add screens close (the renderer's pause finishes them); Android brings the VM's service up,
     * which reports its start to the app (the device has no room: the VM does not boot).
     */
    private static int addLocalVm(MainActivity main, String fileName) throws Exception {
        List<ActivityController<? extends Activity>> screens = UserPath.importLocalRom(main, fileName);
        List<VmInfo> vms = VmConfigHelper.getInstance().getVmList();
        int id = vms.get(vms.size() - 1).getLocalId();
        UserPath.until(() -> shadowOf(screens.get(1).get()).peekNextStartedActivity() != null);
        screens.get(1).pause().stop().destroy();
        screens.get(0).pause().stop().destroy();
        VmStartTest.bindAsAndroidDoes(main.getApplication(), MultiVmSupport.getServiceClass(id).asSubclass(VmService.class));
        // its card shows once the report came in; then the service stops and ends the VM's process
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        VmStartTest.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == vms.size()
                && SocketServer.get().getClientArr().get(id) == null);
        VmStartTest.endVmProcess();
        return id;
    }

    private static View card(RecyclerView cards, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The card's menu (its settings icon), then one of its entries. */
    public static void cardMenu(RecyclerView cards, int position, int entry) {
        card(cards, position).findViewById(R.id.iv_settings).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // the card drops a tap that comes within 300 ms of the one before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardsRenameShortcutSettingsDeleteAndStart() throws Exception {
        // the device has no room: the VMs added do not boot, their cards show them stopped
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 16, 16);
        MainActivity main = UserPath.main();
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        for (String name : new String[]{"a_work.zip", "b_games.zip"}) {
            // a 7.1 ROM for arm64 and arm (its start reads the ABIs it supports)
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(storage, name)))) {
                zip.putNextEntry(new ZipEntry("guestOSInfo"));
                zip.write("{\"guestSystemVersion\":\"ANDROID_7_1\",\"supportAbis\":\"arm64,arm\"}".getBytes());
                zip.closeEntry();
            }
        }
        int work = addLocalVm(main, "a_work.zip");
        int games = addLocalVm(main, "b_games.zip");
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        UserPath.until(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        assertEquals("a_work.zip", ((TextView) card(cards, 0).findViewById(R.id.tv_vm_name)).getText().toString());

        // rename: the other VM's name is refused, a new one is saved and shown
        cardMenu(cards, 0, R.id.tv_pop_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        // as wide as the screen less its 40 dp margins
        assertEquals(320 - 2 * 40, rename.getWindow().getAttributes().width);
        EditText name = rename.findViewById(R.id.et_input);
        name.setText("b_games.zip");
        rename.findViewById(R.id.tv_confirm).performClick();
        assertTrue(rename.isShowing());
        assertEquals("a_work.zip", VmConfigHelper.getInstance().getVmById(work).getDisplayName());
        name.setText("Work phone");
        rename.findViewById(R.id.tv_confirm).performClick();
        assertFalse(rename.isShowing());
        assertEquals("Work phone", VmConfigHelper.getInstance().getVmById(work).getDisplayName());
        assertEquals("Work phone", ((TextView) card(cards, 0).findViewById(R.id.tv_vm_name)).getText().toString());

        // shortcut: an empty name is refused; the launcher is asked to pin one that opens the VM
        cardMenu(cards, 0, R.id.tv_pop_shortcut);
        Dialog shortcut = ShadowDialog.getLatestDialog();
        EditText label = shortcut.findViewById(R.id.et_input_shortcut_name);
        label.setText("");
        shortcut.findViewById(R.id.tv_confirm).performClick();
        assertTrue(shortcut.isShowing());
        ShortcutManager launcher = main.getSystemService(ShortcutManager.class);
        assertTrue(launcher.getPinnedShortcuts().isEmpty());
        label.setText("Work");
        shortcut.findViewById(R.id.tv_confirm).performClick();
        assertFalse(shortcut.isShowing());
        List<ShortcutInfo> pinned = launcher.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // the VM's start made its shortcut already: the launcher pins that one, under the VM's id
        // and the name typed
        assertEquals(String.valueOf(work), pinned.get(0).getId());
        assertEquals("Work", pinned.get(0).getShortLabel().toString());

        // settings of the second VM, and its "delete this VM": asked first, then gone with its card
        cardMenu(cards, 1, R.id.tv_pop_settings);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        androidx.fragment.app.DialogFragment settings = (androidx.fragment.app.DialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("VmosSetDialog");
        assertNotNull("the VM's settings did not open", settings);
        // its floating ball, switched from the VM list: kept in the VM's config, which its start reads
        settings.getView().findViewById(R.id.set_but_floating_ball).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("floatingBall"))
                .getView().findViewById(R.id.set_switch_floating).performClick();
        assertTrue(VmConfigHelper.getInstance().getVmById(games).isEnableWindowService());
        settings.getView().findViewById(R.id.set_but_delect_vmos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.getView().getRootView().findViewById(R.id.tv_common_dialog_positive).performClick();
        UserPath.until(() -> cards.getAdapter().getItemCount() == 1);
        assertNull(VmConfigHelper.getInstance().getVmById(games));
        // the "deleting" overlay goes once it is done, and the list takes taps again
        UserPath.until(() -> main.findViewById(R.id.tv_loading_content) == null);
        assertEquals("Work phone", ((TextView) card(cards, 0).findViewById(R.id.tv_vm_name)).getText().toString());

        // start: the VM's renderer is asked for
        while (shadowOf(main).getNextStartedActivity() != null) ;
        card(cards, 0).findViewById(R.id.iv_vm_action).performClick();
        Intent[] renderer = new Intent[1];
        UserPath.until(() -> (renderer[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MultiVmSupport.getRendererClass(work).getName(), renderer[0].getComponent().getClassName());
    }

    /**
     * "Check all VM updates" in the VM list's menu, for a VM of the offered ROM (added from the
     * add-VM screen's list): the backend answers with a newer release of that ROM; the user picks
     * the VM and updates; the new image is downloaded, checked against the release's checksum and
     * becomes the VM's ROM, the older image going (another system's image stays).
     */
    @Test
    public void checkAllVmUpdatesUpdatesAVmToANewerRelease() throws Exception {
        StubServer server = StubServer.startForApp();
        byte[] image = "ROM 7.1 64Bit, release 10001".getBytes();
        server.fileAt("pro/romVersion/release10001.7z", image);
        shipRelease(server, 10001, "http://test.rom-server.example/pro/romVersion/release10001.7z",
                String.valueOf(Hex.encodeHex(DigestUtils.md5(image))));

        MainActivity main = UserPath.main();
        int id = addedVmInUpdateList(main);
        // the image of another system, whose id is this one's followed by a digit
        File romDir = new File(main.getApplicationInfo().dataDir, "rom");
        File other = new File(romDir, "android71_6405");
        FileDialogManagerTest.write(other, "ROM of android71_640, release 5");
        com.galtator.pro.bean.rom.RomInfo otherInfo = new com.galtator.pro.bean.rom.RomInfo();
        otherInfo.setSystemId("android71_640");
        com.galtator.utillibrary.JsonSerializer.writeJson(new File(romDir, "rom_info/android71_6405"), otherInfo);
        android.widget.LinearLayout vms = main.findViewById(R.id.ll_select_vm_to_update);
        assertEquals(1, vms.getChildCount());
        // nothing picked: no update to start
        assertFalse(main.findViewById(R.id.tv_update).isEnabled());
        vms.getChildAt(0).performClick();
        main.findViewById(R.id.tv_update).performClick();
        UserPath.until(() -> VmConfigHelper.getInstance().getVmById(id).getRomInfo().getRomVersionInfo().getVersionCode() == 10001);
        assertEquals("android71_6410001", VmConfigHelper.getInstance().getVmById(id).getRomInfo().getExistRomFileName());
        assertTrue(new File(romDir, "android71_6410001").exists());
        assertFalse(new File(romDir, "android71_6410000").exists());
        assertTrue(other.exists());
    }

    /**
     * "Check all VM updates" for the only VM, whose release cannot be downloaded (the backend has no
     * such file): its row shows the failure and the overlay's "back" turns into "done", so the
     * user can close it.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aFailedDownloadOfTheLastVmStillCompletesTheBatch() throws Exception {
        StubServer server = StubServer.startForApp();
        Map<String, Object> release = shipRelease(server, 10002, "http://test.rom-server.example/files/missing10002.7z",
                "0123456789abcdef0123456789abcdef");
        try {
            MainActivity main = UserPath.main();
            int id = addedVmInUpdateList(main);
            ((android.widget.LinearLayout) main.findViewById(R.id.ll_select_vm_to_update)).getChildAt(0).performClick();
            main.findViewById(R.id.tv_update).performClick();
            TextView cancel = main.findViewById(R.id.tv_cancel);
            UserPath.until(() -> main.getString(R.string.vmlist_complete).contentEquals(cancel.getText()));
            assertEquals(main.getString(R.string.vmlist_download_fail),
                    ((TextView) main.findViewById(R.id.tv_progress)).getText().toString());
            assertEquals(10000, VmConfigHelper.getInstance().getVmById(id).getRomInfo().getRomVersionInfo().getVersionCode());
        } finally {
            synchronized (server.store) {
                ((List<Map<String, Object>>) server.store.shipped("roms")).remove(release);
            }
        }
    }

    /** The backend ships a release of the 7.1 64-bit ROM with the given version, file and MD5. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> shipRelease(StubServer server, int versionCode, String downloadUrl, String md5Sum) {
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("systemId", "android71_64");
        release.put("versionCode", versionCode);
        release.put("versionName", "ROM 7.1.2 64Bit");
        release.put("downloadUrl", downloadUrl);
        release.put("md5Sum", md5Sum);
        release.put("versionSize", 1);
        release.put("supportAbis", "arm,arm64");
        release.put("minimalSupportVersion", 10000);
        release.put("minimalSupportKernelVersion", 318);
        release.put("minimalSupportAndroidVersion", 0);
        release.put("isPartUpdate", 0);
        release.put("isForceUpdate", 0);
        synchronized (server.store) {
            ((List<Map<String, Object>>) server.store.shipped("roms")).add(release);
        }
        return release;
    }

    /**
     * The user adds a VM of the offered 7.1 ROM from the add-VM screen's list (the device has no
     * room, so it does not boot) and opens "check all VM updates" in the VM list's menu; returns
     * the VM's id.
     */
    private static int addedVmInUpdateList(MainActivity main) throws Exception {
        main.findViewById(R.id.iv_vm_list_add).performClick();
        ActivityController<AddVmActivity> addVm = UserPath.open(main, AddVmActivity.class);
        UserPath.tapRow(addVm.get().findViewById(R.id.rv_rom_list), 1, R.id.iv_rom_end);
        UserPath.until(() -> VmConfigHelper.getInstance().getVmList().size() == 1);
        int id = VmConfigHelper.getInstance().getVmList().get(0).getLocalId();
        UserPath.until(() -> shadowOf(addVm.get()).peekNextStartedActivity() != null);
        addVm.pause().stop().destroy();
        // Android brings the VM's service up, which reports its start; the device has no room, so
        // the VM does not boot
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 16, 16);
        VmStartTest.bindAsAndroidDoes(main.getApplication(), MultiVmSupport.getServiceClass(id).asSubclass(VmService.class));
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        VmStartTest.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1
                && SocketServer.get().getClientArr().get(id) == null);
        UserPath.until(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);

        main.findViewById(R.id.iv_vm_menu_switcher).performClick();
        shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.cl_vm_list_menu_check_all_vm_update).performClick();
        UserPath.until(() -> main.findViewById(R.id.ll_select_vm_to_update) != null);
        return id;
    }
}
