package com.galtator.pro.vmsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.service.notification.StatusBarNotification;
import android.widget.ImageView;

import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.ShadowLocalSocketImpl;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.rom.RomServiceConnector;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.exsocket.sample.rom.SampleRomService;
import com.galtator.exsocket.utils.RomNotificationListenerService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.DeleteRecordsEvent;
import unnamed.DisplayFlags;
import unnamed.FileItem;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.core.VMOS;
import com.galtator.core.VMOSEngine;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.engine.ExEngineService;
import com.galtator.outsocketlibrary.socket.client.SocketClient;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.pro.MyApp;
import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.addlocalvm.AddLocalVmActivity;
import com.galtator.pro.activities.addvm.AddVmActivity;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.window.WindowService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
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
 * Starting a VM from the VM list, on a VM the user imported from a ROM file through the add-VM
 * screens: its VM service brings the engine up from the VM's ROM, the list shows it running, the
 * card's shut-down stops it; the card's start opens the renderer, which follows the boot to running,
 * the floating window service is asked for, and the shut-down stops the engine, the VM shows stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class VmStartTest {

    /** The renderer screens a test opened: the user leaves them at its end. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void leaveTheApp() {
        for (ActivityController<? extends Activity> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
            }
        }
        StartApp.leaveApp();
        endVmProcess();
    }

    /** The VM's process ends at shutdown on a device (Process.killProcess): what lived in it goes. */
    void endVmProcess() {
        for (int id = 1; id <= 6; id++) {
            VMOS.getInstance().removeEngine(id);
        }
        SocketClient client = ReflectionHelpers.getStaticField(SocketClient.class, "instance");
        if (client != null) {
            ((android.os.FileObserver) ReflectionHelpers.getField(client, "myFileOb")).stopWatching();
            com.galtator.utillibrary.base.BaseApplication.getInstance().removeCallback(client);
            // its link to the app closes with it
            client.updateReconnectMsg(null);
            try {
                ((android.net.LocalSocket) ReflectionHelpers.getField(client, "mLocalSocket")).close();
            } catch (java.io.IOException alreadyClosed) {
            }
            for (int i = 0; i < 100 && SocketServer.get().getClientArr().size() > 0; i++) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        LocalRendererService renderer = ReflectionHelpers.getStaticField(LocalRendererService.class, "instance");
        if (renderer != null) {
            com.galtator.utillibrary.base.BaseApplication.getInstance().removeCallback(renderer);
        }
        ReflectionHelpers.setStaticField(SocketClient.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalRendererService.class, "instance", null);
    }

    @Test
    public void tapOnAVmStartsItAndShutDownStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: memory and storage enough for a VM; the VM's settings have its floating
        // window on (overlays were allowed at the first start)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        MainActivity main = UserPath.main();
        VmInfo vm = importVm(main, "test_vm.zip");
        VmConfigHelper.getInstance().modifyVm(vm.getLocalId(), 2, true);

        // the import's start: Android creates the VM's service, the VM boots and joins the VM list
        // as running, its card shows its screen
        bindAsAndroidDoes(app, MultiVmSupport.getServiceClass(vm.getLocalId()).asSubclass(VmService.class));
        await(() -> MyApp.getInstance2().getVmList().size() == 1 && MyApp.getInstance2().getVmList().get(0).getVmStatus() == 3);
        assertEquals("the imported VM is not listed running", 3, MyApp.getInstance2().getVmList().get(0).getVmStatus());
        main.switchToVmList();
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
        layOut(cards);
        assertEquals("the running VM's card hides its start button", View.GONE,
                cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_vm_action).getVisibility());
        // the card's shut down: the VM stops, its card shows the start button again
        UserPath.tapRow(cards, 0, R.id.ll_menu_shut_down);
        await(() -> MyApp.getInstance2().getVmList().get(0).getVmStatus() == 0
                && SocketServer.get().getClientArr().get(vm.getLocalId()) == null);
        assertEquals("the VM list still shows the VM running", 0, MyApp.getInstance2().getVmList().get(0).getVmStatus());
        endVmProcess();

        // the VM list: the VM's card, its start button
        while (shadowOf(main).getNextStartedActivity() != null) ;
        layOut(cards);
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_vm_action).getVisibility());
        card.findViewById(R.id.iv_vm_action).performClick();
        Intent[] renderer = new Intent[1];
        await(() -> (renderer[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertNotNull("no renderer screen opened", renderer[0]);
        assertEquals(MultiVmSupport.getRendererClass(vm.getLocalId()).getName(), renderer[0].getComponent().getClassName());

        bindAsAndroidDoes(app, MultiVmSupport.getServiceClass(vm.getLocalId()).asSubclass(VmService.class));
        ActivityController<? extends Activity> rendererScreen = Robolectric.buildActivity(MultiVmSupport.getRendererClass(vm.getLocalId()).asSubclass(Activity.class), renderer[0]).setup();
        screens.add(rendererScreen);
        Activity screen = rendererScreen.get();
        await(() -> MyApp.getInstance2().getVmList().get(0).getVmStatus() == 3);
        assertEquals("the VM list does not show the VM running", 3, MyApp.getInstance2().getVmList().get(0).getVmStatus());
        VMOSEngine engine = VMOS.getInstance().findEngine(vm.getLocalId());
        // the engine's thread turns it ON after the guest reports the start
        await(() -> engine.getState() == VMOSEngine.EngineState.ON);
        assertEquals(VMOSEngine.EngineState.ON, engine.getState());
        assertTrue("the guest's ROM was not unpacked", new File(app.getApplicationInfo().dataDir, "osimg/r/ot01/system/build.prop").isFile());
        assertEquals(3, ((com.galtator.pro.activities.renderer.RendererActivity) screen).getVmInfo().getVmStatus());
        ServiceController<WindowService> windowService = windowServiceAsAndroidDoes(app, vm);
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
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 16, 16);
        VmInfo vm = importVm(UserPath.main(), "full_device.zip");

        // the import's start binds the VM's service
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

    /**
     * The guest link of a VM the user imported and started: the guest's exchange service reaches
     * the app's engine through the VM's own /dev/socket/socket/ and signs in; the host's clipboard
     * from when the VM's screen had the focus goes to the guest, a copy in the guest comes back to
     * the host, a mute in the guest shows on the floating window, the notification setting the app
     * changes lands in the guest's properties, and a notification then posted in the guest reaches
     * the floating ball; the file dialog's requests for the guest's apps and images are answered
     * (the apps as file parcels), and an imported APK's install in the guest reports its outcome.
     */
    @Test
    public void theGuestOfAStartedVmTalksWithTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        MainActivity main = UserPath.main();
        VmInfo vm = importVm(main, "guest_vm.zip");
        VmConfigHelper.getInstance().modifyVm(vm.getLocalId(), 2, true);
        Class<? extends Activity> rendererClass = MultiVmSupport.getRendererClass(vm.getLocalId()).asSubclass(Activity.class);
        Intent renderer = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && rendererClass.getName().equals(next.getComponent().getClassName())) {
                renderer = next;
            }
        }
        assertNotNull("the import opened no renderer screen", renderer);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("host", "copied on the host"));

        bindAsAndroidDoes(app, MultiVmSupport.getServiceClass(vm.getLocalId()).asSubclass(VmService.class));
        engineAsAndroidDoes(app);
        ActivityController<? extends Activity> rendererScreen = Robolectric.buildActivity(rendererClass, renderer).setup();
        screens.add(rendererScreen);
        rendererScreen.get().onWindowFocusChanged(true);
        await(() -> MyApp.getInstance2().getVmList().size() == 1 && MyApp.getInstance2().getVmList().get(0).getVmStatus() == 3);
        assertEquals(3, MyApp.getInstance2().getVmList().get(0).getVmStatus());
        ServiceController<WindowService> window = windowServiceAsAndroidDoes(app, vm);
        rendererScreen.pause();
        await(() -> window.get().iconView != null && window.get().iconView.isShowIcon() && window.get().controlView != null);
        assertTrue("the running VM does not show as the floating ball", window.get().iconView.isShowIcon());

        // an app the user installed in the guest
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.sourceDir = "/data/app/com.example.notes/base.apk";
        shadowOf(app.getPackageManager()).installPackage(notes);
        // the guest boots its exchange service; the engine mapped the app's socket folder into the
        // VM's root, which the guest sees as /dev/socket/socket/
        ShadowLocalSocketImpl.mount("/dev/socket/socket/", app.getApplicationInfo().dataDir + "/osimg/r/ot01/dev/socket/socket/");
        BlockingQueue<ResultParcel> results = new LinkedBlockingQueue<>();
        EngineController.getInstance().addOnEngineMessageListener(vm.getLocalId(), new EngineClient.EngineMessageListener() {
            @Override
            public void onMessage(int moduleId, int arg1, int arg2, List args) {
            }

            @Override
            public void onResult(ResultParcel result) {
                results.add(result);
            }
        });
        ServiceController<SampleRomService> guest = Robolectric.buildService(SampleRomService.class).create();
        // the guest's apps reach that service through RomServiceConnector, bound as the sample's ExMain binds it
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SampleRomService.class),
                new ComponentName(app, SampleRomService.class), guest.get().onBind(new Intent(app, SampleRomService.class)));
        RomServiceConnector.getInstance().setContext(app);
        RomServiceConnector.getInstance().connect(SampleRomService.class);
        assertNotNull("the guest did not sign in", next(results, r -> r.response == 9));
        // the host's clipboard reaches the guest, which puts it on its own clipboard
        await(() -> "simple text".contentEquals(clipboard.getPrimaryClip().getDescription().getLabel()));
        assertEquals("simple text", String.valueOf(clipboard.getPrimaryClip().getDescription().getLabel()));
        assertEquals("copied on the host", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        // a copy in the guest comes to the host's clipboard (one clipboard stands for both here:
        // the host puts the text back under its own label)
        clipboard.setPrimaryClip(ClipData.newPlainText("guest", "copied in the guest"));
        await(() -> "simple text".contentEquals(clipboard.getPrimaryClip().getDescription().getLabel()));
        assertEquals("simple text", String.valueOf(clipboard.getPrimaryClip().getDescription().getLabel()));
        assertEquals("copied in the guest", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));

        // the guest's sound is muted: the floating window shows the sound off
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        ImageView sound = ReflectionHelpers.getField(window.get().controlView, "soundView");
        await(() -> shadowOf(sound.getDrawable()).getCreatedFromResId() == R.mipmap.ic_window_volume_off);
        assertEquals(R.mipmap.ic_window_volume_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // the VM's notification setting, as the settings dialog sends it, lands in the guest
        EngineController.getInstance().echoPropertyInRom(vm.getLocalId(), 1, "persist.noti.enable", 1);
        await(() -> "1".equals(systemProperty("persist.noti.enable")));
        assertEquals("1", systemProperty("persist.noti.enable"));
        // a notification posted in the guest then reaches the floating ball
        BlockingQueue<String> shown = new LinkedBlockingQueue<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shown.add(intent.getStringExtra("json"));
            }
        }, new IntentFilter("com.galtator.exsocket.engine.ACTION_ENGINE_INTERNAL_NOTIFICATION"));
        RomNotificationListenerService listener = Robolectric.buildService(RomNotificationListenerService.class).create().get();
        Notification posted = new Notification.Builder(app, "chat")
                .setContentTitle("Lunch at noon").setContentText("see you there").build();
        listener.onNotificationPosted(new StatusBarNotification("com.example.notes", "com.example.notes", 3, null,
                app.getApplicationInfo().uid, 0, 0, posted, android.os.Process.myUserHandle(), 0L));
        await(() -> !shown.isEmpty());
        assertTrue("the guest's notification did not reach the floating ball", !shown.isEmpty() && shown.peek().contains("Lunch at noon"));

        // the file dialog asks for the guest's apps: their files come back as file parcels
        EventBus.getDefault().post(new DisplayFlags(vm.getLocalId(), true, false, false, false, false));
        ResultParcel apps = next(results, r -> r.response == 2);
        assertNotNull("the guest's app list did not come back", apps);
        List<String> paths = new ArrayList<>();
        for (Object parcel : apps.list) {
            paths.add(((ExFileParcel) parcel).filePath);
        }
        assertTrue(paths.toString(), paths.contains("/data/app/com.example.notes/base.apk"));
        // the dialog's images tab asks the guest's media store: its answer comes back for that tab
        EventBus.getDefault().post(new DisplayFlags(vm.getLocalId(), false, false, true, false, false));
        ResultParcel images = next(results, r -> r.response == 4);
        assertNotNull("the guest's media query was not answered", images);
        assertEquals(100, images.mediaType);
        // an APK the user imported is installed in the guest; the guest has no package manager
        // tool on this machine, so its failure comes back and the import shows the failed state
        FileItem apk = new FileItem();
        apk.setRomId(vm.getLocalId());
        apk.setName("notes.apk");
        apk.setPath("/storage/emulated/0/Download/notes.apk");
        DeleteRecordsEvent install = new DeleteRecordsEvent();
        install.setRecords(java.util.Collections.singletonList(apk));
        EventBus.getDefault().post(install);
        ResultParcel installed = next(results, r -> r.response == 7);
        assertNotNull("the guest's install result did not come back", installed);
        assertEquals("/sdcard/VMOSfiletransferstation/notes.apk", installed.mApkFile);
        await(() -> apk.getFileStateCode() == 999);
        assertEquals(999, apk.getFileStateCode());
        guest.destroy();
    }

    private static String systemProperty(String key) {
        return ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(VmStartTest.class.getClassLoader(), "android.os.SystemProperties"),
                "get", ReflectionHelpers.ClassParameter.from(String.class, key));
    }

    /** The first result that matches, while the main looper runs; null after a few seconds. */
    private static ResultParcel next(BlockingQueue<ResultParcel> results, java.util.function.Predicate<ResultParcel> wanted) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ResultParcel result = results.poll(25, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (result != null && wanted.test(result)) {
                return result;
            }
        }
        return null;
    }

    /**
     * A new VM as the user adds it: the VM list's "+", the add-VM menu's "import local", a tap on a
     * 7.1 ROM file on the device; the import starts the VM's service and its renderer, and the
     * renderer's leaving brings the user back to the VM list.
     */
    public static VmInfo importVm(MainActivity main, String fileName) throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(storage, fileName)))) {
            zip.putNextEntry(new ZipEntry("guestOSInfo"));
            zip.write("{\"guestSystemVersion\":\"ANDROID_7_1\",\"supportAbis\":\"arm64,arm\"}".getBytes());
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("system/build.prop"));
            zip.write("ro.build.version.release=7.1.2\n".getBytes());
            zip.closeEntry();
        }
        main.findViewById(R.id.iv_vm_list_add).performClick();
        AddVmActivity addVm = UserPath.follow(main, AddVmActivity.class);
        addVm.findViewById(R.id.iv_more).performClick();
        addVm.findViewById(R.id.tv_import_local_vm).performClick();
        AddLocalVmActivity local = UserPath.follow(addVm, AddLocalVmActivity.class);
        RecyclerView files = local.findViewById(R.id.rv_local_compressed_file_list);
        UserPath.until(() -> files.getAdapter() != null && files.getAdapter().getItemCount() > 0);
        int before = VmConfigHelper.getInstance().getVmList().size();
        UserPath.tapRow(files, 0, 0);
        UserPath.until(() -> VmConfigHelper.getInstance().getVmList().size() == before + 1);
        List<VmInfo> vms = VmConfigHelper.getInstance().getVmList();
        return vms.get(vms.size() - 1);
    }

    /** The VM list as the screen shows it: its cards laid out after the pending updates. */
    private static void layOut(RecyclerView cards) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
    }

    /**
     * Android's part for the floating window the VM's service started: it creates the window
     * service, which binds the VM's renderer.
     */
    public static ServiceController<WindowService> windowServiceAsAndroidDoes(Application app, VmInfo vm) {
        Intent window = shadowOf(app).getNextStartedService();
        while (window != null && !WindowService.class.getName().equals(window.getComponent().getClassName())) {
            window = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the floating window service was not started", window);
        assertEquals(vm.getLocalId(), window.getIntExtra("VM_LOCAL_ID_KEY", -1));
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
        return windowService;
    }

    /** Android's part: creates the bound service and hands its binder to the app's connections. */
    public static void bindAsAndroidDoes(Application app, Class<? extends VmService> type) {
        Intent bind = new Intent(app, type).setAction(app.getPackageName() + ".RendererService");
        VmService service = Robolectric.buildService(type, bind).create().get();
        IBinder binder = service.onBind(bind);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (!(connection.getClass().getEnclosingClass() == EngineClient.class)) {
                connection.onServiceConnected(new ComponentName(app, type), binder);
            }
        }
    }

    /**
     * Android's part for the engine exchange service that MyApp starts and binds and the VM's
     * service binds again: it creates the service and hands its binder to those connections.
     */
    public static ExEngineService engineAsAndroidDoes(Application app) {
        ExEngineService engine = Robolectric.buildService(ExEngineService.class).create().get();
        IBinder binder = engine.onBind(new Intent(app, ExEngineService.class));
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connection.getClass().getEnclosingClass() == EngineClient.class) {
                connection.onServiceConnected(new ComponentName(app, ExEngineService.class), binder);
            }
        }
        return engine;
    }

    /** Runs the main looper (its clock too) while the VM's threads work, until done or a few seconds pass. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
