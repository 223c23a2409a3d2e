package com.galtator.pro.vmsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.core.VMOS;
import com.galtator.core.VMOSEngine;
import com.galtator.outsocketlibrary.socket.client.SocketClient;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.pro.MyApp;
import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.window.WindowService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starting a VM from the VM list: its VM service brings the engine up from the VM's ROM, the
 * renderer screen follows the boot to running, the list shows the VM running, the floating window
 * service is asked for, and the list's shut-down stops the engine and the VM shows stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class VmStartTest {

    /** The VM's process ends at shutdown on a device (Process.killProcess): what lived in it goes. */
    @After
    public void endVmProcess() {
        for (int id = 1; id <= 6; id++) {
            VMOS.getInstance().removeEngine(id);
        }
        ReflectionHelpers.setStaticField(SocketClient.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalRendererService.class, "instance", null);
    }

    @Test
    public void tapOnAVmStartsItAndShutDownStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = StartApp.startToMain();
        VmInfo vm = addVm(app, "test vm");
        // the device: memory and storage enough for a VM; the VM's settings have its floating
        // window on (overlays were allowed at the first start)
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 4L << 30;
        memory.totalMem = 8L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        VmConfigHelper.getInstance().modifyVm(vm.getLocalId(), 2, true);

        // the VM list: the VM's card, its start button
        main.switchToVmList();
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        card.findViewById(R.id.iv_vm_action).performClick();
        Intent[] renderer = new Intent[1];
        await(() -> (renderer[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertNotNull("no renderer screen opened", renderer[0]);
        assertEquals(MultiVmSupport.getRendererClass(vm.getLocalId()).getName(), renderer[0].getComponent().getClassName());

        bindAsAndroidDoes(app, MultiVmSupport.getServiceClass(vm.getLocalId()).asSubclass(VmService.class));
        ActivityController<? extends Activity> rendererScreen = Robolectric.buildActivity(MultiVmSupport.getRendererClass(vm.getLocalId()).asSubclass(Activity.class), renderer[0]).setup();
        Activity screen = rendererScreen.get();
        VmInfo listed = MyApp.getInstance2().getVmList().get(0);
        await(() -> listed.getVmStatus() == 3);
        assertEquals("the VM list does not show the VM running", 3, listed.getVmStatus());
        VMOSEngine engine = VMOS.getInstance().findEngine(vm.getLocalId());
        // the engine's thread turns it ON after the guest reports the start
        await(() -> engine.getState() == VMOSEngine.EngineState.ON);
        assertEquals(VMOSEngine.EngineState.ON, engine.getState());
        assertTrue("the guest's ROM was not unpacked", new File(app.getApplicationInfo().dataDir, "osimg/r/ot01/system/build.prop").isFile());
        assertEquals(3, ((com.galtator.pro.activities.renderer.RendererActivity) screen).getVmInfo().getVmStatus());
        Intent window = shadowOf(app).getNextStartedService();
        while (window != null && !WindowService.class.getName().equals(window.getComponent().getClassName())) {
            window = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the floating window service was not started", window);
        assertEquals(vm.getLocalId(), window.getIntExtra("VM_LOCAL_ID_KEY", -1));

        // Android starts the window service, which binds the VM's renderer; the user leaves the
        // renderer screen and the running VM shows as the floating ball
        Class<?> vmService = MultiVmSupport.getServiceClass(vm.getLocalId());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, vmService).setAction("com.galtator.pro.RendererService"),
                new ComponentName(app, vmService), LocalRendererService.getInstance());
        ServiceController<WindowService> windowService = Robolectric.buildService(WindowService.class, window).create();
        // as on a device, the service's own context is the outer context its views are inflated with
        Context base = app.getBaseContext().createConfigurationContext(app.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ReflectionHelpers.ClassParameter.from(Context.class, windowService.get()));
        ReflectionHelpers.setField(ContextWrapper.class, windowService.get(), "mBase", base);
        windowService.startCommand(0, 1);
        rendererScreen.pause();
        await(() -> windowService.get().iconView != null && windowService.get().iconView.isShowIcon());
        assertNotNull("the window service shows no floating ball", windowService.get().iconView);
        assertTrue("the running VM does not show as the floating ball", windowService.get().iconView.isShowIcon());

        // the VM card's menu: shut down
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_menu_shut_down).performClick();
        await(() -> engine.getState() == VMOSEngine.EngineState.OFF && MyApp.getInstance2().getVmList().get(0).getVmStatus() == 0);
        assertEquals(VMOSEngine.EngineState.OFF, engine.getState());
        assertEquals("the VM list still shows the VM running", 0, MyApp.getInstance2().getVmList().get(0).getVmStatus());
    }

    /**
     * A device without free storage: the engine refuses to boot (storage code 1002), the VM's
     * service reports the boot error to the app and stops, and the VM list shows the VM stopped.
     */
    @Test
    public void aVmOnAFullDeviceDoesNotBoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VmInfo vm = addVm(app, "full device");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 16, 16);

        // the VM list's start binds the VM's service
        bindAsAndroidDoes(app, MultiVmSupport.getServiceClass(vm.getLocalId()).asSubclass(VmService.class));
        VMOSEngine[] engine = new VMOSEngine[1];
        await(() -> (engine[0] = VMOS.getInstance().findEngine(vm.getLocalId())) != null
                && ((com.galtator.core.vmos71.VMOS71Engine) engine[0]).bootFailedReason != 0
                && MyApp.getInstance2().getVmList().get(0).getVmStatus() == 0);
        assertNotNull("no engine was made for the VM", engine[0]);
        assertEquals(VMOSEngine.VMOSEventListener.BOOT_FAILED_STORAGE_NOT_ENOUGH, ((com.galtator.core.vmos71.VMOS71Engine) engine[0]).bootFailedReason);
        assertTrue(engine[0].getState() != VMOSEngine.EngineState.ON);
        // the VM's service stopped: its link to the app is closed
        await(() -> SocketServer.get().getClientArr().get(vm.getLocalId()) == null);
        assertNull("the failed VM's service is still linked to the app", SocketServer.get().getClientArr().get(vm.getLocalId()));
        assertEquals("the VM list shows the VM running", 0, MyApp.getInstance2().getVmList().get(0).getVmStatus());
    }

    /** A VM of a 7.1 ROM file, stored the way the add-VM screens store it. */
    public static VmInfo addVm(Application app, String name) throws Exception {
        File rom = new File(app.getFilesDir(), "rom.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rom))) {
            zip.putNextEntry(new ZipEntry("system/build.prop"));
            zip.write("ro.build.version.release=7.1.2\n".getBytes());
            zip.closeEntry();
        }
        RomInfo romInfo = new RomInfo();
        romInfo.setSystemId("local_rom");
        romInfo.setSystemName(name);
        romInfo.setSystemVersion("7.1");
        romInfo.setLocalRomFilePath(rom.getAbsolutePath());
        romInfo.setRomVersionResult(new RomInfo.RomVersionResult());
        romInfo.getRomVersionInfo().setSupportAbis("arm64,arm");
        VmInfo vm = new VmInfo(romInfo);
        vm.setLocalId(VmConfigHelper.getInstance().nextVmId());
        VmConfigHelper.getInstance().addVm(vm, null);
        MyApp.getInstance2().setSupportEnabled(true);
        return vm;
    }

    /** Android's part: creates the bound service and hands its binder to the app's connections. */
    public static void bindAsAndroidDoes(Application app, Class<? extends VmService> type) {
        Intent bind = new Intent(app, type).setAction(app.getPackageName() + ".RendererService");
        VmService service = Robolectric.buildService(type, bind).create().get();
        IBinder binder = service.onBind(bind);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, type), binder);
        }
    }

    /** Runs the main looper (its clock too) while the VM's threads work, until done or a few seconds pass. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
