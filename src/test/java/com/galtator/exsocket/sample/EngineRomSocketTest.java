package com.galtator.exsocket.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.ShadowLocalSocketImpl;
import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.exsocket.engine.ExEngineService;
import com.galtator.ggp.R;
import com.galtator.exsocket.sample.rom.SampleRomService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The exsocket sample as ExMain sets it up: its buttons bind the engine (ExEngineService, through
 * EngineController) and the rom (SampleRomService), which talk over a real local socket: the rom
 * signs in, the engine asks for its
 * package list and the rom's answer comes back to the engine's listener; the host's clipboard
 * text reaches the rom's clipboard; a mute in the rom
 * reaches the host as a broadcast and a notification posted in the rom reaches the engine.
 */
@RunWith(RobolectricTestRunner.class)
// MyApp is not in the build yet: a plain Application until it is
@Config(application = Application.class)
public class EngineRomSocketTest {

    @Test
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
}
