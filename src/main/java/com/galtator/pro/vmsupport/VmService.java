/*
 * Runs one VM instance as a bound foreground Android service and reports its progress to a socket
 * server and to LocalRendererService. onBind looks up the VmInfo for the renderer's current VM id,
 * posts the notification, starts the components once and may start a keep-alive audio loop.
 * StartVMOSThread then calls back through the EngineCallback methods, which move vmInfo's status
 * to 2 and then 3. The keep-alive loop re-arms itself every minute through handler message 1.
 * shutdown tears everything down once, guarded by the stopping flag, and ends by killing this
 * process.
 */
package com.galtator.pro.vmsupport;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.galtator.core.utils.ProcessKiller;
import com.galtator.exsocket.engine.ExEngineService;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.ggp.R;
import com.galtator.pro.activities.renderer.FloatPermissionManager;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.window.WindowService;
import com.galtator.utillibrary.DeviceUtil;
import com.galtator.utillibrary.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.RunningVmServices;
import unnamed.VmEngineController;
import unnamed.PendingMessage;
import com.galtator.outsocketlibrary.socket.client.ReconnectMsg;
import com.galtator.outsocketlibrary.socket.client.SocketClient;

public class VmService extends Service implements Handler.Callback, StartVMOSThread.EngineCallback {

    private final int defaultMode = 1;
    /**
     * Delay before each keep-alive replay: 60 * 1000 = 60000 ms.
     */
    private final int delayMillis = 60 * 1000;

    private VmSocketReceiver vmRunner;
    private Intent windowIntent;
    private VmInfo vmInfo;
    private RunningVmServices vmMonitor;
    private ServiceConnection serviceConnection;

    /**
     * Set by the first shutdown call so later calls return at once; it is never reset because
     * shutdown ends the process.
     */
    private boolean stopping;
    private VmEngineController vmController;
    /**
     * Keeps repeated onBind calls from registering the monitor, the socket receiver or the boot
     * thread a second time.
     */
    private boolean started;
    private MediaPlayer mediaPlayer;
    private WifiManager.WifiLock wifiLock;
    private Handler handler;
    /**
     * Set to the VM's local id plus 200, e.g. id 3 gives 203. Every startForegroundNotification
     * call reuses it, so the same notification is replaced rather than added again.
     */
    private int notificationId;

    /**
     * All setup happens on bind, not in onStartCommand. The handler is created here on the calling
     * thread's looper and must exist before playKeepAliveSound schedules messages. The shared
     * LocalRendererService instance is returned as the binder whether or not a VmInfo was found.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        LogUtils.debug("vmStart", "vm VmService onBind:" + System.currentTimeMillis());
        handler = new Handler(this);
        LocalRendererService.serviceName = getClass().getName();
        LocalRendererService rendererService = LocalRendererService.getInstance();
        // 获取启动信息
        vmInfo = VmConfigHelper.getInstance().getVmById(rendererService.getVmLocalId());
        if (vmInfo != null) {
            // Both startVmComponents and toggleWindowService bind and start WindowService with
            // this intent, so it must be built first; it carries the VM id under VM_LOCAL_ID_KEY.
            windowIntent = new Intent(VmService.this, WindowService.class)
                    .setAction("com.galtator.pro.WindowService")
                    .putExtra("VM_LOCAL_ID_KEY", vmInfo.getLocalId());
            notificationId = vmInfo.getLocalId() + 200;
            // The notification title uses vmInfo's display name, so this only runs once vmInfo is
            // known to be non-null.
            startForegroundNotification();
            startVmComponents();
            if (vmInfo.isKeepAlive()) {
                // The first keep-alive run happens on this new thread; later runs come from
                // handler messages on the handler's looper.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        playKeepAliveSound();
                    }
                }).start();
            }
        } else {
            // With no VmInfo, shutdown ends by killing this process.
            shutdown();
        }
        return rendererService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Order matters: monitor, then socket receiver and its enabled flag, then the boot thread,
     * then the engine service binding, and last the optional window service.
     */
    private void startVmComponents() {
        if (!started) {
            started = true;
            vmMonitor = new RunningVmServices();
            vmMonitor.register(VmService.this, vmInfo.getLocalId());
            vmRunner = new VmSocketReceiver(this, vmInfo.getLocalId());
            vmRunner.register(vmInfo);
            LocalRendererService.getInstance().deliver(1, 11, vmRunner.isEnabled());
            // The boot thread reports back through the EngineCallback methods below, with this
            // service as the callback.
            new StartVMOSThread(this, vmInfo, this).start();
            EngineController.getInstance().setContext(this);
            EngineController.getInstance().bindEngineService(ExEngineService.class);
            // 开启WindowService
            if (FloatPermissionManager.isFloatPermissionGranted()) {
                if (vmInfo.isEnableWindowService()) {
                    // The callbacks are empty; the connection object is kept only so it can be
                    // unbound later.
                    serviceConnection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }
                    };
                    try {
                        bindService(windowIntent, serviceConnection, BIND_AUTO_CREATE);
                        startService(windowIntent);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onEngineReady() {
        // The same status is stored as the reconnect message and sent now, so the server sees it
        // again after a reconnect; vmInfo's own status is not changed here.
        SocketClient.get().updateReconnectMsg(new ReconnectMsg(2000, 1));
        SocketClient.get().sendMsgToServer(2000, 1);
        LocalRendererService.getInstance().deliver(1, 10001, 1);
    }

    @Override
    public void onUnzipProgress(int progress) {
        SocketClient.get().sendMsgToServer(2003, progress);
    }

    @Override
    public void onUnzipFailed() {
        // Reports the failure, then shuts down with no retry.
        SocketClient.get().sendActionToServer(2001);
        shutdown();
    }

    @Override
    public void onUnzipResult(boolean success) {
    }

    @Override
    public void onEngineAttached(VmEngineController engineController) {
        // Kept for getVmController and for the release step in shutdown.
        vmController = engineController;
        vmInfo.setVmStatus(2);
        SocketClient.get().updateReconnectMsg(new ReconnectMsg(2000, 2));
        SocketClient.get().sendMsgToServer(2000, 2);
        LocalRendererService.getInstance().deliver(1, 10001, vmInfo.getVmStatus());
    }

    @Override
    public void onEngineProgress(int progress) {
    }

    @Override
    public void onVmBootProgress(int progress) {
        // Every progress value is forwarded; only exactly 100 moves the status to 3. For example
        // 99 sends only message 2004, while 100 also updates the reconnect message and notifies
        // the renderer.
        SocketClient.get().sendMsgToServer(2004, progress);
        if (progress == 100) {
            vmInfo.setVmStatus(3);
            SocketClient.get().updateReconnectMsg(new ReconnectMsg(2000, 3));
            SocketClient.get().sendMsgToServer(2000, 3);
            LocalRendererService.getInstance().deliver(1, 10001, vmInfo.getVmStatus());
        }
    }

    @Override
    public void onBootError(String errCode, String errMsg) {
        // Only the error code goes to the server; errMsg is not sent.
        SocketClient.get().sendMsgToServer(2002, errCode);
        shutdown();
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Only what == 1, the tick scheduled by playKeepAliveSound, is handled; false is returned
        // in both cases.
        if (msg.what != 1) {
            return false;
        }

        playKeepAliveSound();
        return false;
    }

    /**
     * Enabling drops any old connection before binding a new one, so only one is held. It then
     * re-sends state to the renderer: for this VM's own id it resets with the receiver's enabled
     * flag and sends the status; for any other id it resets with the status only.
     */
    public void toggleWindowService(int vmLocalId, boolean enabled) {
        if (enabled && FloatPermissionManager.isFloatPermissionGranted()) {
            if (serviceConnection != null) {
                try {
                    unbindService(serviceConnection);
                } catch (Exception e) {
                }
            }
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            try {
                bindService(windowIntent, serviceConnection, BIND_AUTO_CREATE);
                startService(windowIntent);
            } catch (Exception e) {
            }
            if (vmLocalId == vmInfo.getLocalId()) {
                LocalRendererService.getInstance().resetAndDeliver(1, 11, vmRunner.isEnabled());
                LocalRendererService.getInstance().deliver(1, 10001, vmInfo.getVmStatus());
            } else {
                LocalRendererService.getInstance().resetAndDeliver(1, 10001, vmInfo.getVmStatus());
            }
        } else {
            // Disabling unbinds and clears the connection, then asks WindowService to stop even if
            // it was never started.
            if (serviceConnection != null) {
                unbindService(serviceConnection);
                serviceConnection = null;
            }
            stopService(new Intent(this, WindowService.class));
        }
    }

    /**
     * Null until onEngineAttached has run.
     */
    public VmEngineController getVmController() {
        return vmController;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown is guarded by stopping, so it does nothing here if it already ran.
        shutdown();
    }

    /**
     * Teardown order: stop listening, send status 0 to the renderer, unregister the monitor, stop
     * the service, audio and Wi-Fi lock, drop the notification, unbind the window and engine
     * services, send actions 1017 and 1018. Then it either kills the listed processes, when
     * DeviceUtil's check matches, or releases the controller, and finally kills this process.
     */
    public void shutdown() {
        if (stopping) {
            return;
        }
        stopping = true;
        VmSocketListener.getInstance().stopListening();
        LocalRendererService.getInstance().deliver(1, 10001, 0);
        stopMonitor();
        stopSelf();
        stopKeepAliveAudio();

        stopForeground(true);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        try {
            EngineController.getInstance().unbindEngineService();
        } catch (Exception ignore) {

        }
        SocketClient.get().sendActionToServer(1017, true);
        SocketClient.get().sendActionToServer(1018, true);
        if (DeviceUtil.isLegacyHuawei()) {
            ProcessKiller.killOtherProcesses(
                "com.galtator.ggp",
                "com.galtator.ggp:filedownloader",
                "com.galtator.ggp:server"
            );
        } else if (vmController != null) {
            vmController.release();
        }

        // Runs in every path, so nothing placed after a shutdown call can be relied on to run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void stopMonitor() {
        if (vmMonitor != null) {
            vmMonitor.unregister(this);
        }
    }

    /**
     * On API 26 and above a channel with IMPORTANCE_NONE is created first; creating it again on
     * later calls is allowed. Reusing notificationId lets the repeated calls from
     * playKeepAliveSound refresh a single notification.
     */
    public void startForegroundNotification() {
        NotificationManager notificationManager =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.galtator.pro.KeepAlive", "KeepAlive", NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(this, "com.galtator.pro.KeepAlive");

        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setContentTitle(vmInfo.getDisplayName() + "正在运行中")
            .setOngoing(true)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_MIN);
        startForeground(notificationId, builder.build());
    }

    /**
     * Each tick re-posts the notification, creates the player if needed, rewinds it and starts it
     * if it is stopped. If start throws, the player is rebuilt but not started until the next
     * tick. The next tick is scheduled only when a player exists, so a failed create ends the
     * loop.
     */
    private void playKeepAliveSound() {
        startForegroundNotification();
        if (mediaPlayer == null) {
            startKeepAliveAudio();
        }
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            if (!mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.start();
                } catch (Exception e) {
                    stopKeepAliveAudio();
                    startKeepAliveAudio();
                }
            }
            // what = 1 matches the check in handleMessage.
            Message message = Message.obtain(handler, 1);
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * Writes the header block once, the mid block 2000 times and the end block once, so the file
     * is 368 + 2000 × 96 + 61 = 192429 bytes.
     */
    private void writeSilentMp3(File target) throws IOException {

        final int mp3_header_len = 368;
        final int mp3_mid_len = 96;
        final int mp3_end_len = 61;

        int[] mp3_header = new int[]{
                0x49, 0x44, 0x33, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x23, 0x54, 0x53, 0x53, 0x45, 0x00, 0x00,
                0x00, 0x0f, 0x00, 0x00, 0x03, 0x4c, 0x61, 0x76, 0x66, 0x35, 0x37, 0x2e, 0x38, 0x33, 0x2e, 0x31,
                0x30, 0x30, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xff, 0xfb, 0x54,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x49, 0x6e, 0x66, 0x6f, 0x00, 0x00, 0x00, 0x0f, 0x00, 0x00, 0x00, 0x2b, 0x00, 0x00, 0x10,
                0xe0, 0x00, 0x11, 0x11, 0x16, 0x16, 0x1c, 0x1c, 0x22, 0x22, 0x22, 0x27, 0x27, 0x2d, 0x2d, 0x33,
                0x33, 0x33, 0x38, 0x38, 0x3e, 0x3e, 0x44, 0x44, 0x44, 0x49, 0x49, 0x4f, 0x4f, 0x55, 0x55, 0x55,
                0x5b, 0x5b, 0x60, 0x60, 0x66, 0x66, 0x66, 0x6c, 0x6c, 0x71, 0x71, 0x77, 0x77, 0x77, 0x7d, 0x7d,
                0x82, 0x82, 0x88, 0x88, 0x88, 0x8e, 0x8e, 0x93, 0x93, 0x99, 0x99, 0x99, 0x9f, 0x9f, 0xa4, 0xa4,
                0xaa, 0xaa, 0xaa, 0xb0, 0xb0, 0xb6, 0xb6, 0xbb, 0xbb, 0xbb, 0xc1, 0xc1, 0xc7, 0xc7, 0xcc, 0xcc,
                0xcc, 0xd2, 0xd2, 0xd8, 0xd8, 0xdd, 0xdd, 0xdd, 0xe3, 0xe3, 0xe9, 0xe9, 0xee, 0xee, 0xee, 0xf4,
                0xf4, 0xfa, 0xfa, 0xff, 0xff, 0x00, 0x00, 0x00, 0x00, 0x4c, 0x61, 0x76, 0x63, 0x35, 0x37, 0x2e,
                0x31, 0x30, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x24, 0x03,
                0xc0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x10, 0xe0, 0x91, 0x9f, 0xc1, 0x25, 0xff, 0xfb, 0x14,
                0x64, 0x00, 0x0f, 0xf0, 0x00, 0x00, 0x69, 0x00, 0x00, 0x00, 0x08, 0x00, 0x00, 0x0d, 0x20, 0x00,
                0x00, 0x01, 0x00, 0x00, 0x01, 0xa4, 0x00, 0x00, 0x00, 0x20, 0x00, 0x00, 0x34, 0x80, 0x00, 0x00,
                0x04, 0x4c, 0x41, 0x4d, 0x45, 0x33, 0x2e, 0x31, 0x30, 0x30, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
                0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x4c, 0x41,
                0x4d, 0x45, 0x33, 0x2e, 0x31, 0x30, 0x30, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
                0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0xff, 0xfb, 0x14,
                0x64, 0x1e, 0x0f, 0xf0, 0x00, 0x00, 0x69, 0x00, 0x00, 0x00, 0x08, 0x00, 0x00, 0x0d, 0x20, 0x00,
                0x00, 0x01, 0x00, 0x00, 0x01, 0xa4, 0x00, 0x00, 0x00, 0x20, 0x00, 0x00, 0x34, 0x80, 0x00, 0x00
        };
        int[] mp3_mid = new int[]{
                0x04, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
                0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x4c, 0x41,
                0x4d, 0x45, 0x33, 0x2e, 0x31, 0x30, 0x30, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
                0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0xff, 0xfb, 0x14,
                0x64, 0x3c, 0x0f, 0xf0, 0x00, 0x00, 0x69, 0x00, 0x00, 0x00, 0x08, 0x00, 0x00, 0x0d, 0x20, 0x00,
                0x00, 0x01, 0x00, 0x00, 0x01, 0xa4, 0x00, 0x00, 0x00, 0x20, 0x00, 0x00, 0x34, 0x80, 0x00, 0x00
        };
        int[] mp3_end = new int[]{
                0x04, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
                0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
                0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55,
                0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55};

        // Each int table is narrowed into a byte array of its declared length; values above 0x7f
        // become negative bytes but keep their bits. A table longer than its declared length would
        // throw here; a shorter one would leave trailing zeros.
        byte[] mp3_header_byte = new byte[mp3_header_len];
        for (int i = 0; i < mp3_header.length; i++) {
            mp3_header_byte[i] = (byte) mp3_header[i];
        }

        byte[] mp3_mid_byte = new byte[mp3_mid_len];
        for (int i = 0; i < mp3_mid.length; i++) {
            mp3_mid_byte[i] = (byte) mp3_mid[i];
        }

        byte[] mp3_end_byte = new byte[mp3_end_len];
        for (int i = 0; i < mp3_end.length; i++) {
            mp3_end_byte[i] = (byte) mp3_end[i];
        }

        // The finally block closes the stream even when a write fails; the IOException still
        // reaches startKeepAliveAudio.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
        try {
            bos.write(mp3_header_byte);

            for (int i = 0; i < 2000; i++) {
                bos.write(mp3_mid_byte);
            }
            bos.write(mp3_end_byte);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    /**
     * Each call rewrites c.mp3 in the cache directory; on IOException the bundled raw resource is
     * used instead. MediaPlayer.create returns null on failure, and then neither looping nor a
     * Wi-Fi lock is set up.
     */
    private void startKeepAliveAudio() {
        try {
            File cacheDir = new File(getCacheDir(), "c.mp3");
            writeSilentMp3(cacheDir);
            Uri uri = Uri.fromFile(cacheDir);
            mediaPlayer = MediaPlayer.create(getApplicationContext(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.t);
        }
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
            // Any earlier lock is released before a new one is made, so at most one is held.
            if (wifiLock != null) {
                try {
                    wifiLock.release();
                } catch (Exception ignore) {

                }
            }
            wifiLock = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
            try {
                wifiLock.acquire();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * stop and release are wrapped separately so release still runs if stop throws. Nulling both
     * fields makes the next playKeepAliveSound build a fresh player and lock.
     */
    private void stopKeepAliveAudio() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception ignore) {
            }
            try {
                mediaPlayer.release();
            } catch (Exception ignore) {
            }
            mediaPlayer = null;
        }
        if (wifiLock != null) {
            try {
                wifiLock.release();
            } catch (Exception ignore) {
            }
            wifiLock = null;
        }
    }
}
