package com.galtator.pro.vmsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;



import java.util.ArrayList;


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
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.activities.main.fragments.vmlist.VmListCardsTest;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.window.VmFloatWindow;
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
 * screens: the card's start opens the renderer, the VM's service brings the engine up from the
 * VM's ROM, the list shows it running, the card's shut-down stops it; the card's start again opens
 * the renderer, which follows the boot to running;
 * the floating window shows the VM as its ball, moves, goes full screen and back, grows with a
 * pinch; the shut-down stops the engine and the VM shows stopped.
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
    public static void endVmProcess() {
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
        MainActivity main = UserPath.main();
        // the card's start: the VM boots and the VM list shows it running, its card hides its
        // start button
        screens.add(startedWithBall(main, "test_vm.zip"));
        VmInfo vm = VmConfigHelper.getInstance().getVmList().get(0);
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        layOut(cards);
        assertEquals("the running VM's card hides its start button", View.GONE,
                cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_vm_action).getVisibility());
        // the card's shut down: the VM stops, its card shows the start button again (the VM's
        // process ends once its engine is off)
        VMOSEngine stopped = VMOS.getInstance().findEngine(vm.getLocalId());
        UserPath.tapRow(cards, 0, R.id.ll_menu_shut_down);
        await(() -> MyApp.getInstance2().getVmList().get(0).getVmStatus() == 0
                && SocketServer.get().getClientArr().get(vm.getLocalId()) == null
                && stopped.getState() == VMOSEngine.EngineState.OFF);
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

        // the ball: a tap opens the VM in the floating window (taps within 500 ms of the last are
        // ignored), a drag moves it, a swipe takes it to full screen and it goes back to the
        // screen's edge, a pinch makes it bigger
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        windowService.get().iconView.onBallClicked();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VmFloatWindow floating = windowService.get().controlView;
        assertTrue("a tap on the ball does not open the floating window", floating.isShowIcon());
        WindowManager.LayoutParams place = ReflectionHelpers.getField(floating, "mLayoutParams");
        View window = ReflectionHelpers.getField(floating, "mRootView");
        int x = place.x;
        int y = place.y;
        int width = place.width;
        touch(window, MotionEvent.ACTION_DOWN, 100, 100);
        touch(window, MotionEvent.ACTION_MOVE, 160, 130);
        assertEquals(x + 60, place.x);
        assertEquals(y + 30, place.y);
        floating.enterFullScreen(100);
        floating.onFlingEnd(2f, 1);
        // the window's animation steps run frame by frame
        for (int frame = 0; frame < 120 && !floating.isFullScreenShown(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue("the swipe does not reach full screen", floating.isFullScreenShown());
        floating.animateToEdge();
        for (int frame = 0; frame < 120 && floating.isFullScreenShown(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse("full screen does not return to the edge", floating.isFullScreenShown());
        pinch(window, 100, 200, 300);
        assertTrue("a pinch does not make the floating window bigger", place.width > width);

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
        UserPath.importLocalRom(main, fileName);
        List<VmInfo> vms = VmConfigHelper.getInstance().getVmList();
        return vms.get(vms.size() - 1);
    }

    /**
     * A VM imported through "+" on a device with no room left: Android brings its service up, the
     * engine does not boot, the card shows the VM stopped once its report came in, the service
     * closes its link and the VM's process ends.
     */
    public static VmInfo listedStopped(MainActivity main, String fileName) throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 16, 16);
        VmInfo vm = importVm(main, fileName);
        bindAsAndroidDoes(main.getApplication(), MultiVmSupport.getServiceClass(vm.getLocalId()).asSubclass(VmService.class));
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1
                && SocketServer.get().getClientArr().get(vm.getLocalId()) == null);
        endVmProcess();
        return vm;
    }

    /**
     * A VM imported through "+" whose floating ball the user turned on in its settings, started
     * from its card: imported on a device with no room left (Android brings its service up, the
     * engine does not boot, the card shows the VM stopped, its process ends), the card's menu,
     * "settings", the floating ball's switch; with room on the device again, the card's start asks
     * for the VM's renderer, Android binds the VM's service (whose start reads the switch) and
     * opens the renderer screen, and the VM boots. Returns the renderer screen.
     */
    public static ActivityController<? extends Activity> startedWithBall(MainActivity main, String fileName) throws Exception {
        Application app = main.getApplication();
        VmInfo vm = listedStopped(main, fileName);
        Class<? extends VmService> service = MultiVmSupport.getServiceClass(vm.getLocalId()).asSubclass(VmService.class);
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        VmListCardsTest.cardMenu(cards, 0, R.id.tv_pop_settings);
        dialog(main, "VmosSetDialog").findViewById(R.id.set_but_floating_ball).performClick();
        dialog(main, "floatingBall").findViewById(R.id.set_switch_floating).performClick();

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        layOut(cards);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_vm_action).performClick();
        Intent[] renderer = new Intent[1];
        await(() -> (renderer[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertNotNull("no renderer screen opened", renderer[0]);
        Class<? extends Activity> screen = MultiVmSupport.getRendererClass(vm.getLocalId()).asSubclass(Activity.class);
        assertEquals(screen.getName(), renderer[0].getComponent().getClassName());
        bindAsAndroidDoes(app, service);
        ActivityController<? extends Activity> rendererScreen = Robolectric.buildActivity(screen, renderer[0]).setup();
        await(() -> MyApp.getInstance2().getVmList().size() == 1 && MyApp.getInstance2().getVmList().get(0).getVmStatus() == 3);
        assertEquals("the VM did not boot", 3, MyApp.getInstance2().getVmList().get(0).getVmStatus());
        return rendererScreen;
    }

    private static View dialog(MainActivity main, String tag) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView();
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

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers that start apart by the first span and spread to the others, then lift. */
    private static void pinch(View view, int... spans) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].y = 400;
        }
        for (int step = 0; step <= spans.length; step++) {
            int span = spans[Math.min(step, spans.length - 1)];
            at[0].x = 300 - span / 2f;
            at[1].x = 300 + span / 2f;
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == spans.length ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10L * step, action, 2, fingers, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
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

    /** Runs the main looper (its clock too) while the VM's threads work, until done or 60 s pass (a loaded machine boots slower). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
