package com.galtator.exsocket.sample;

import static com.galtator.pro.vmsupport.VmStartTest.await;
import static com.galtator.pro.vmsupport.VmStartTest.engineAsAndroidDoes;
import static com.galtator.pro.vmsupport.VmStartTest.startedWithBall;
import static com.galtator.pro.vmsupport.VmStartTest.windowServiceAsAndroidDoes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.ImageView;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.app.Notification;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.galtator.exsocket.utils.RomNotificationListenerService;
import org.robolectric.shadows.ShadowSystemProperties;

import org.robolectric.RuntimeEnvironment;

import com.galtator.exsocket.EngineDataCallback;
import com.galtator.exsocket.EngineService;
import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.ShadowLocalSocketImpl;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.exsocket.engine.ExEngineService;
import com.galtator.ggp.R;
import com.galtator.exsocket.sample.rom.PackageInstaller;
import com.galtator.exsocket.sample.rom.SampleRomService;

import com.galtator.exsocket.rom.RomServiceConnector;
import com.galtator.exsocket.rom.RomSocketConnector;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.vmsupport.VmStartTest;
import com.galtator.pro.window.WindowService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.InstallAppsEvent;
import unnamed.DataTypeRequestEvent;
import unnamed.FileItem;

/**
 * The guest link. The exsocket sample as ExMain sets it up: its buttons bind the engine
 * (ExEngineService, through EngineController) and the rom (SampleRomService), which talk over a
 * real local socket: the rom signs in, the engine asks for its package list and the rom's answer
 * comes back to the engine's listener; the host's clipboard text reaches the rom's clipboard; a
 * mute in the rom reaches the host as a broadcast and a notification posted in the rom reaches
 * the engine. Then the app's own link, from the program's start: the guest of a VM the user
 * imported and started talks with the app through the VM's own socket link.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRomSocketTest {

    /** The renderer screen the guest link's test opened. */
    private ActivityController<? extends Activity> opened;

    /** The process ends between tests: the user leaves the app, the VM's process and the link's singletons go. */
    @After
    public void endProcess() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        StartApp.leaveApp();
        VmStartTest.endVmProcess();
        ReflectionHelpers.setStaticField(EngineController.class, "instance", null);
        ReflectionHelpers.setStaticField(RomServiceConnector.class, "instance", null);
    }

    /**
     * The sample is a program of its own: ExMain is its screen (nothing in the app opens it), with
     * a plain Application, as the sample sets it up.
     */
    @Test
    @Config(application = Application.class)
    public void romSignsInAndAnswersThePackageListOverTheSocket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the engine maps the host's socket directory into the rom as /dev/socket/socket/
        ShadowLocalSocketImpl.mount("/dev/socket/socket/", app.getApplicationInfo().dataDir + "/osimg/socket/");
        for (String pkg : new String[]{"com.example.notes", "com.example.maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
            shadowOf(app.getPackageManager()).installPackage(info);
        }

        // Android creates the services the sample binds; their binders are what bindService hands over
        ExEngineService engine = Robolectric.buildService(ExEngineService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ExEngineService.class), engine.onBind(new Intent()));
        ExMain screen = Robolectric.buildActivity(ExMain.class).setup().get();
        screen.findViewById(R.id.engin_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EngineController controller = EngineController.getInstance();

        BlockingQueue<Integer> events = new LinkedBlockingQueue<>();
        BlockingQueue<ResultParcel> results = new LinkedBlockingQueue<>();
        controller.addOnEngineMessageListener(1, new EngineClient.EngineMessageListener() {
            @Override
            public void onMessage(int moduleId, int arg1, int arg2, List args) {
                events.add(arg1);
            }

            @Override
            public void onResult(ResultParcel args) {
                results.add(args);
            }
        });

        SampleRomService rom = Robolectric.buildService(SampleRomService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SampleRomService.class), rom.onBind(new Intent()));
        screen.findViewById(R.id.rom_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Integer signIn = events.poll(20, TimeUnit.SECONDS);
        assertEquals("the rom signed in as rom 1", Integer.valueOf(9), signIn);

        screen.findViewById(R.id.engin_read_pkg_list).performClick();
        ResultParcel answer = null;
        for (ResultParcel r; (r = results.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (r.response == 2) {
                answer = r;
                break;
            }
        }
        assertTrue("package list answered", answer != null);
        List<String> paths = new ArrayList<>();
        for (Object o : answer.list) paths.add(((ExFileParcel) o).filePath);
        assertTrue(paths.toString(), paths.contains("/data/app/com.example.notes/base.apk"));
        assertTrue(paths.toString(), paths.contains("/data/app/com.example.maps/base.apk"));

        // the rom's music stream is muted: the host hears of it as a volume-mute broadcast
        BlockingQueue<Boolean> mutes = new LinkedBlockingQueue<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mutes.add(intent.getBooleanExtra("volume_mute", false));
            }
        }, new IntentFilter("com.galtator.exsocket.engine.ACTION_VOLUME_MUTE"));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        Boolean muted = null;
        for (int i = 0; i < 200 && muted == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            muted = mutes.poll(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(Boolean.TRUE, muted);

        // the host's clipboard text, sent as VmSocketReceiver sends it, lands on the rom's clipboard
        controller.sendClipboard(1, "copied on the host");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String clip = null;
        for (int i = 0; i < 200 && !"copied on the host".equals(clip); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            clip = clipboard.hasPrimaryClip() ? String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()) : null;
        }
        assertEquals("copied on the host", clip);

        // a notification posted in the rom reaches the engine's listener as a type-1 common command
        ShadowSystemProperties.override("persist.noti.enable", "1");
        RomNotificationListenerService listener = Robolectric.buildService(RomNotificationListenerService.class).create().get();
        Notification posted = new Notification.Builder(app, "chat")
                .setContentTitle("Lunch at noon").setContentText("see you there").build();
        listener.onNotificationPosted(new StatusBarNotification("com.example.notes", "com.example.notes", 3, null,
                app.getApplicationInfo().uid, 0, 0, posted, android.os.Process.myUserHandle(), 0L));
        ResultParcel shown = null;
        for (ResultParcel r; (r = results.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (r.mediaType == 1 && r.mApkFile != null) {
                shown = r;
                break;
            }
        }
        assertTrue("notification forwarded", shown != null && shown.mApkFile.contains("Lunch at noon"));
    }

    /**
     * Android destroys the engine service (its clients unbound) and later creates it again: a rom
     * that then comes up signs in to the new engine.
     */
    @Test
    @Config(application = Application.class)
    public void aRomSignsInToTheEngineCreatedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String socketDir = app.getApplicationInfo().dataDir + "/osimg/socket/";
        ShadowLocalSocketImpl.mount("/dev/socket/socket/", socketDir);
        ServiceController<ExEngineService> first = Robolectric.buildService(ExEngineService.class).create();
        await(() -> new java.io.File(socketDir + "ex_engine").exists());
        first.destroy();
        ServiceController<ExEngineService> engine = Robolectric.buildService(ExEngineService.class).create();
        BlockingQueue<Integer> events = new LinkedBlockingQueue<>();
        ((EngineService) engine.get().onBind(new Intent())).registerCallback(1, new EngineDataCallback.EngineDataCallbackStub() {
            @Override
            public void onData(int rom, int event, int status, List data) {
                events.add(event);
            }

            @Override
            public void onResult(ResultParcel result) {
            }
        });
        RomSocketConnector rom = new RomSocketConnector(new LinkedBlockingQueue<>(), 1);
        assertEquals("the rom signed in as rom 1", Integer.valueOf(9), events.poll(20, TimeUnit.SECONDS));
        rom.closeSession();
        engine.destroy();
    }

    /**
     * The guest link of a VM the user imported, turned its floating ball on for in its settings and
     * started from its card (VmStartTest.startedWithBall): the guest's exchange service reaches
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
        MainActivity main = UserPath.main();
        ActivityController<? extends Activity> rendererScreen = startedWithBall(main, "guest_vm.zip");
        opened = rendererScreen;
        VmInfo vm = VmConfigHelper.getInstance().getVmList().get(0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("host", "copied on the host"));
        engineAsAndroidDoes(app);
        rendererScreen.get().onWindowFocusChanged(true);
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
        EventBus.getDefault().post(new DataTypeRequestEvent(vm.getLocalId(), true, false, false, false, false));
        ResultParcel apps = next(results, r -> r.response == 2);
        assertNotNull("the guest's app list did not come back", apps);
        List<String> paths = new ArrayList<>();
        for (Object parcel : apps.list) {
            paths.add(((ExFileParcel) parcel).filePath);
        }
        assertTrue(paths.toString(), paths.contains("/data/app/com.example.notes/base.apk"));
        // the dialog's images tab asks the guest's media store: its answer comes back for that tab
        EventBus.getDefault().post(new DataTypeRequestEvent(vm.getLocalId(), false, false, true, false, false));
        ResultParcel images = next(results, r -> r.response == 4);
        assertNotNull("the guest's media query was not answered", images);
        assertEquals(100, images.mediaType);
        // an APK the user imported is installed in the guest; the guest has no package manager
        // tool on this machine, so its failure comes back and the import shows the failed state
        FileItem apk = new FileItem();
        apk.setRomId(vm.getLocalId());
        apk.setName("notes.apk");
        apk.setPath("/storage/emulated/0/Download/notes.apk");
        InstallAppsEvent install = new InstallAppsEvent();
        install.setRecords(java.util.Collections.singletonList(apk));
        EventBus.getDefault().post(install);
        ResultParcel installed = next(results, r -> r.response == 7);
        assertNotNull("the guest's install result did not come back", installed);
        assertEquals("/sdcard/VMOSfiletransferstation/notes.apk", installed.mApkFile);
        await(() -> apk.getFileStateCode() == 999);
        assertEquals(999, apk.getFileStateCode());
        guest.destroy();
    }

    /**
     * On a good install pm may print a status line before "Success" (as "Performing Streamed
     * Install"); the guest's installer still reports the install as done.
     */
    @Test
    @Config(application = Application.class)
    public void aStatusLineBeforeSuccessStillCountsAsInstalled() {
        int result = ReflectionHelpers.callInstanceMethod(PackageInstaller.getInstance(), "execCommand",
                ReflectionHelpers.ClassParameter.from(String[].class,
                        new String[]{"/bin/sh", "-c", "echo 'Performing Streamed Install'; echo Success"}));
        assertEquals(1, result);
    }

    private static String systemProperty(String key) {
        return ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(EngineRomSocketTest.class.getClassLoader(), "android.os.SystemProperties"),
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

}
