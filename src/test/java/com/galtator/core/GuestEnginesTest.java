package com.galtator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.core.hwservice.HWService1;
import com.galtator.core.hwservice.HWService2;
import com.galtator.core.hwservice.HWService3;
import com.galtator.core.hwservice.HWService4;
import com.galtator.core.utils.NativeAudioUtil;
import com.galtator.core.vmos44.VMOS44Engine;
import com.galtator.core.vmos51.VMOS51Engine;
import com.galtator.outsocketlibrary.socket.client.SocketClient;
import com.galtator.pro.MyApp;
import com.galtator.pro.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.vmsupport.LocalRendererService;
import com.galtator.pro.vmsupport.MultiVmSupport;
import com.galtator.pro.vmsupport.VmService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engines of the 4.4 and 5.1 guests (7.1: vmsupport/VmStartTest), from the program's start: a
 * new user imports a ROM of each from the device's storage (the import starts the VM), shuts it
 * down from its card's menu, starts it again from its card, the guest plays sound and asks for the
 * microphone, and the card shuts it down. When the phone reports an old Huawei, the engine also
 * asks for its hardware services.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestEnginesTest {

    /** The renderer screens of the VMs started here. */
    private static final java.util.List<ActivityController<? extends Activity>> renderers = new java.util.ArrayList<>();

    /** The VM's process ends at shutdown on a device: what lived in it goes, its renderer screen too. */
    @After
    public void endVmProcess() {
        for (ActivityController<? extends Activity> screen : renderers) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // closed by the app itself
            }
        }
        renderers.clear();
        for (int id = 1; id <= 6; id++) {
            VMOS.getInstance().removeEngine(id);
        }
        SocketClient client = ReflectionHelpers.getStaticField(SocketClient.class, "instance");
        if (client != null) {
            com.galtator.utillibrary.base.BaseApplication.getInstance().removeCallback(client);
            ((android.os.FileObserver) ReflectionHelpers.getField(client, "myFileOb")).stopWatching();
            try {
                ((android.net.LocalSocket) ReflectionHelpers.getField(client, "mLocalSocket")).close();
            } catch (java.io.IOException alreadyClosed) {
                // closed at shutdown
            }
        }
        ReflectionHelpers.setStaticField(SocketClient.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalRendererService.class, "instance", null);
    }

    @After
    public void leave() {
        StartApp.leaveApp();
    }

    @Test
    public void guests44And51StartFromTheirCardsAndStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = UserPath.main();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Class<?>[] engines = {VMOS44Engine.class, VMOS51Engine.class};
        RecyclerView cards = null;
        int last = 0;
        for (int row = 0; row < 2; row++) {
            int id = importRom(app, main, row);
            VMOSEngine added = VMOS.getInstance().findEngine(id);
            assertEquals(engines[row], added.getClass());
            cards = shutDownFromCard(main, id);
            assertEquals(VMOSEngine.EngineState.OFF, added.getState());

            // its card starts it again
            UserPath.tapRow(cards, row(id), R.id.iv_vm_action);
            Intent[] renderer = new Intent[1];
            UserPath.until(() -> (renderer[0] = shadowOf(main).getNextStartedActivity()) != null);
            VMOSEngine engine = startAsAndroidDoes(app, id, renderer[0], 3);
            assertEquals(engines[row], engine.getClass());
            // configured from the VM's settings (its screen as the VM list keeps it) and its device ids
            VMOSSettings config = engine.getVMOSContext().getVmConfig();
            int[] screen = VmConfigHelper.getInstance().getVmById(id).getAdjustedScreenSize();
            assertEquals(screen[0] + "x" + screen[1] + "@" + screen[2], config.getWidth() + "x" + config.getHeight() + "@" + config.getDpi());
            // the VM's config record, which its settings dialogs read, is kept
            assertNotNull(com.galtator.api.multi.MultiVMsManager.getSingleton().getSettings(app, id));
            BaseVMOSContext.DeviceInfo device = ((BaseVMOSContext) engine.getVMOSContext()).getDeviceInfo();
            String init = FileUtils.readFileToString(new File(engine.getRomRootDir(), "init_shell.sh"), "UTF-8");
            assertTrue(init, init.startsWith(engine.getRomRootDir() + "init " + screen[0] + " " + screen[1] + " " + screen[2] + " 0 "
                    + device.getMac() + " " + device.getSerialno() + " "));
            assertTrue(init, init.trim().endsWith(" " + device.getImei()));
            assertTrue(FileUtils.readFileToString(new File(engine.getRomRootDir(), "vmos.prop"), "UTF-8").contains("ro.vmos.id=" + id + "\n"));

            // the guest plays sound and asks for the microphone (refused until the user allows it)
            byte[] pcm = new byte[2048];
            assertEquals(2048, NativeAudioUtil.AudioWriteData(pcm, 0, pcm.length));
            assertEquals(1, NativeAudioUtil.GetAudioConnect());
            if (row == 0) {
                assertEquals(-1, NativeAudioUtil.recorder_Audio());
                shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            } else {
                assertEquals(0, NativeAudioUtil.recorder_Audio());
                assertEquals(0, NativeAudioUtil.recorder_stop());
            }
            cards = shutDownFromCard(main, id);
            assertEquals(VMOSEngine.EngineState.OFF, engine.getState());
            last = id;
        }

        // the phone reports itself as a Huawei below Android 9: the engine also asks for its four
        // hardware services with the VM's socket folder; Android starts each, in the foreground
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        ShadowBuild.setBrand("HUAWEI");
        // Android grants the app its own signature permission at install
        shadowOf(app).grantPermissions(app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION");
        while (shadowOf(app).getNextStartedService() != null) ;
        int id = last;
        UserPath.tapRow(cards, row(id), R.id.iv_vm_action);
        Intent[] renderer = new Intent[1];
        UserPath.until(() -> (renderer[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(VMOS51Engine.class, startAsAndroidDoes(app, id, renderer[0], 2).getClass());
        Map<String, Intent> asked = new HashMap<>();
        UserPath.until(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                asked.put(next.getComponent().getClassName(), next);
            }
            return asked.containsKey(HWService4.class.getName());
        });
        for (Class<?> type : new Class<?>[]{HWService1.class, HWService2.class, HWService3.class, HWService4.class}) {
            Intent intent = asked.get(type.getName());
            assertNotNull(type.getSimpleName() + " was not started", intent);
            assertEquals(app.getApplicationInfo().dataDir + "/osimg/socket/" + id + "/", intent.getStringExtra("dataDir"));
            @SuppressWarnings("unchecked")
            Service service = Robolectric.buildService((Class<? extends Service>) type, intent)
                    .create().startCommand(0, 1).get();
            assertNotNull(type.getSimpleName() + " does not run in the foreground",
                    shadowOf(service).getLastForegroundNotification());
            // its kill receiver hears the app's own broadcasts only (below Android 13: androidx's permission)
            assertEquals(type.getSimpleName() + "'s kill receiver", List.of(app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION"),
                    shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.broadcastReceiver.getClass().getEnclosingClass() == type)
                            .map(r -> r.broadcastPermission).collect(java.util.stream.Collectors.toList()));
        }
        // on such a phone the VM's process ends at shutdown and takes the engine with it
        shutDownFromCard(main, id);
    }

    /**
     * The VM list's "+", the add-VM menu's "import local", the ROM file of the given row: the VM is
     * added and starts (Android creates its service and renderer). Returns the VM's id.
     */
    private static int importRom(Application app, MainActivity main, int row) throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        rom(new File(storage, "a_rom44.zip"), "ANDROID_4_4", "4.4.4");
        rom(new File(storage, "b_rom51.zip"), "ANDROID_5_1", "5.1.1");
        List<ActivityController<? extends Activity>> screens = UserPath.importLocalRom(main, row == 0 ? "a_rom44.zip" : "b_rom51.zip");
        List<VmInfo> vms = VmConfigHelper.getInstance().getVmList();
        int id = vms.get(vms.size() - 1).getLocalId();
        Intent[] renderer = new Intent[1];
        UserPath.until(() -> (renderer[0] = shadowOf(screens.get(1).get()).getNextStartedActivity()) != null);
        // running (3): the boot's timers are done before the VM is shut down
        startAsAndroidDoes(app, id, renderer[0], 3);
        // the user goes back to the VM list: the add screens close
        screens.get(1).pause().stop().destroy();
        screens.get(0).pause().stop().destroy();
        return id;
    }

    /** Android creates the VM's bound service and the renderer screen; the engine comes up and the VM list shows the given status (3: running). */
    private static VMOSEngine startAsAndroidDoes(Application app, int id, Intent renderer, int shown) throws InterruptedException {
        bindAsAndroidDoes(app, MultiVmSupport.getServiceClass(id).asSubclass(VmService.class));
        renderers.add(Robolectric.buildActivity(MultiVmSupport.getRendererClass(id).asSubclass(Activity.class), renderer).setup());
        VMOSEngine[] engine = new VMOSEngine[1];
        // the boot animation runs on the app's clock
        onAppClock(() -> (engine[0] = VMOS.getInstance().findEngine(id)) != null
                && engine[0].getState() == VMOSEngine.EngineState.ON && status(id) >= shown);
        assertTrue("the VM list does not show the VM's status " + shown + ": " + status(id), status(id) >= shown);
        assertEquals(VMOSEngine.EngineState.ON, engine[0].getState());
        return engine[0];
    }

    /** The VM card's menu: shut down; the card shows the VM stopped, and the VM's process ends. */
    private RecyclerView shutDownFromCard(MainActivity main, int id) throws InterruptedException {
        main.switchToVmList();
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        UserPath.until(() -> cards.getAdapter() != null && row(id) >= 0 && cards.getAdapter().getItemCount() > row(id));
        UserPath.tapRow(cards, row(id), R.id.ll_menu_shut_down);
        VMOSEngine engine = VMOS.getInstance().findEngine(id);
        boolean releases = !com.galtator.utillibrary.DeviceUtil.isLegacyHuawei();
        onAppClock(() -> status(id) == 0 && com.galtator.outsocketlibrary.socket.server.SocketServer.get().getClientArr().get(id) == null
                && (!releases || engine.getState() == VMOSEngine.EngineState.OFF));
        assertEquals("the VM list still shows the VM running", 0, status(id));
        assertNull("the VM's service is still linked to the app", com.galtator.outsocketlibrary.socket.server.SocketServer.get().getClientArr().get(id));
        endVmProcess();
        UserPath.until(() -> com.galtator.outsocketlibrary.socket.server.SocketServer.get().getClientArr().size() == 0);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return cards;
    }

    /**
     * Runs the main looper and its clock in steps of a second while the VM's threads work (40 ms of
     * real time a step), until done or 150 steps pass; then, for threads still at work on a loaded
     * machine, with the clock at real pace for up to 15 s more.
     */
    private static void onAppClock(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(40);
        }
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The screen a tap opened from this one, as Android creates it. */
    private static int row(int id) {
        java.util.List<VmInfo> list = MyApp.getInstance2().getVmList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLocalId() == id) return i;
        }
        return -1;
    }

    private static int status(int id) {
        int row = row(id);
        return row < 0 ? -1 : MyApp.getInstance2().getVmList().get(row).getVmStatus();
    }

    /** A ROM as the app imports it: its guest system named in guestOSInfo, the system's build.prop inside. */
    private static void rom(File file, String guest, String release) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("guestOSInfo"));
            zip.write(("{\"guestSystemVersion\":\"" + guest + "\",\"supportAbis\":\"arm64,arm\"}").getBytes());
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("system/build.prop"));
            zip.write(("ro.build.version.release=" + release + "\n").getBytes());
            zip.closeEntry();
        }
    }

    /** Android's part: creates the bound service and hands its binder to the app's connections. */
    private static void bindAsAndroidDoes(Application app, Class<? extends VmService> type) {
        Intent bind = new Intent(app, type).setAction(app.getPackageName() + ".RendererService");
        VmService service = Robolectric.buildService(type, bind).create().get();
        IBinder binder = service.onBind(bind);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, type), binder);
        }
    }
}
