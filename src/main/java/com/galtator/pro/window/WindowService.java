/*
 * Hosts the floating ball, menu and control overlay windows inside a foreground service, and keeps
 * a binder connection to each of up to six renderer services, one per VM slot. A start or bind
 * intent carrying a VM local id leads to bindRendererServer, which binds that slot's service,
 * links a death recipient and registers a callback whose events go to the WindowMessageHandler.
 * Surface, touch and command calls are forwarded to the renderer of currentVm, and every per-slot
 * array is indexed by local id minus one, so ids run from 1 to 6. When a renderer binder dies, its
 * slot is cleared and then either rebound, or another ready renderer is selected, or the service
 * stops. A rotation change dismisses all overlays and reshows the ball, and destruction unbinds
 * every slot before killing the process.
 */
package com.galtator.pro.window;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.system.Os;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.galtator.core.utils.ProcessKiller;
import com.galtator.filedialog.FileDialogManager;
import com.galtator.ggp.R;
import com.galtator.pro.MyApp;
import com.galtator.pro.VmClient;
import com.galtator.pro.VmServer;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.settings.SettingsDialogManager;
import com.galtator.pro.utils.RomUsageTracker;
import com.galtator.pro.vmsupport.MultiVmSupport;
import com.galtator.pro.vmsupport.SurfaceConfig;
import com.galtator.utillibrary.AppRunUtils;
import com.galtator.utillibrary.DisplayUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.VmMessage;

/**
 * @Description 悬浮球的ui管理
 * 屏幕通过该管理实现横竖旋转
 */
public class WindowService extends Service implements Handler.Callback {
    static {
        // Runs once when the class is initialised, before any instance exists; if the library
        // cannot be found, class loading fails.
        System.loadLibrary("native-activity");
    }

    /**
     * None of the three overlay windows is created in this class, so they must be assigned on the
     * instance before initViewListeners or a rotation change dereferences them.
     */
    public MenuWindow menuView;
    public VmFloatWindow controlView;
    public FloatBallWindow iconView;
    public WindowManager windowManager;

    /**
     * Selected VM whose local id picks the renderer slot for every forwarding method; it stays
     * null until selectVm or switchVm sets it.
     */
    public VmInfo currentVm;
    /**
     * Filled in onCreate, refreshed by selectVm when the config helper returns a list, and
     * searched by findVmById.
     */
    private List<VmInfo> vmList;
    /**
     * Uptime in milliseconds of the last ball click that was accepted, used to drop clicks that
     * come within 500 ms of it.
     */
    private long lastClickTime;
    private Handler handler;
    SystemEventReceiver systemEventReceiver;
    private final String logTag = "DEBUG_CXD_" + WindowService.class.getSimpleName();
    /**
     * These three arrays have six entries each, and slot i belongs to VM local id i + 1.
     */
    IBinder.DeathRecipient[] deathRecipients = new IBinder.DeathRecipient[6];
    VmServer[] renderers = new VmServer[6];
    ServiceConnection[] serviceConnections = new ServiceConnection[6];
    /**
     * Registered with every renderer on connect; each event is handed to vmStatus, which owns the
     * per-VM status values.
     */
    VmClient rendererCallback = new VmClient.VmClientStub() {
        @Override
        public void sendEvent(int vmId, int event, String msg) throws RemoteException {
            vmStatus.postAction(vmId, event, msg);
        }
    };
    /**
     * Surface kept back by sendSurface while the current renderer is not ready; resendSurface
     * replays it.
     */
    public SurfaceConfig pendingSurface;
    /**
     * Set inside the death handler when no process for that slot is found; onRendererDied reads it
     * to choose between rebinding and giving up, then resets it.
     */
    public boolean[] rendererDied = new boolean[6];
    WindowMessageHandler vmStatus;
    VolumeMuteReceiver volumeReceiver;
    /**
     * Per-local-id strings; the ball click and cacheValue pass the current VM's entry to the menu
     * or control view as its orientation value.
     */
    SparseArray<String> valueCache;
    /**
     * Boxed screen-size arrays per local id; once present, they override the VM's own size in
     * applyVmSettings.
     */
    SparseArray<Integer[]> intArrayCache;
    public boolean isBackground() {
        return mBackground;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Does the same slot binding as onStartCommand, then returns a bare Binder that exposes no
        // interface.
        if (intent != null) {

            int vmLocalId = intent.getIntExtra("VM_LOCAL_ID_KEY", -1);
            if (vmLocalId != -1) {
                bindRendererServer(vmLocalId);
            }
        }
        return new Binder();
    }

    /**
     * Becomes true on any close-system-dialogs broadcast and whenever setBackground is given true;
     * it decides whether a ball click opens the control view or the menu.
     */
    private boolean mBackground;
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startRendererForeground(int notificationId) {
        // A channel id that already exists is only updated, so this can run on every onCreate; the
        // minimal importance keeps the required foreground notification quiet.
        NotificationChannel channel = new NotificationChannel("com.galtator.pro.FloatWindow", "FloatWindow", NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(channel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.galtator.pro.FloatWindow");

        Notification notification = builder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("悬浮球正在显示中")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Must be reached soon after the service starts in the foreground; the caller passes id
        // 100.
        startForeground(notificationId, notification);
    }
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // What 101 does is pick another ready renderer; 102 binds the slot whose id is in msg.obj,
        // which must be an Integer; 100 resets lastUpdateTime and syncs the ball's background
        // state.
        switch (msg.what) {
            case 101:
                findAnotherRenderer();
                break;
            case 102:
                bindRendererServer((Integer) msg.obj);
                break;
            case 100:
                lastUpdateTime = 0;
                // The ball is touched only when it is hidden or its background flag differs from
                // mBackground, so repeated messages cause no redraw.
                if (!iconView.isShowIcon() || iconView.ismBackground() != mBackground) {
                    iconView.setBackground(mBackground);
                    LogUtils.error("rendlog", "MEG_WHAT_HOME_SHOW_ICON windowservice 121 mBackground=" + mBackground);
                }
                break;
        }
        return true;
    }

    /**
     * Starts at 0, which equals Surface.ROTATION_0, so the first rotation to any other value is
     * seen as a change.
     */
    int lastOrientation;
    private int tempOrientation;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // This rotation is also read later by getDisplaySize to choose which screen dimension
            // counts as the width.
            tempOrientation = windowManager.getDefaultDisplay().getRotation();
            LogUtils.error("binlog", "onConfigurationChanged tempOrientation:" + tempOrientation);
            // Example: going from 0 to 1 triggers the rebuild, and so does going from 1 to 3; a
            // configuration change that keeps the rotation does nothing.
            if (tempOrientation != lastOrientation) {
                lastOrientation = tempOrientation;
                iconView.setOrientation(lastOrientation);
                controlView.setOrientation(lastOrientation);
                menuView.setOrientation(lastOrientation);

                // All overlays are dismissed, but only the ball is shown again, so the menu and
                // control window have to be reopened by the user; any exception here, such as a
                // view not yet assigned, is swallowed.
                iconView.dismissView();
                menuView.dismissView();
                controlView.dismissView();
                iconView.showView();
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android 8.0 and later a foreground notification needs a channel; older releases
        // accept an empty Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startRendererForeground(100);
        } else {
            startForeground(100, new Notification());
        }
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        registerSystemEventReceiver();
        registerVolumeReceiver();
        vmStatus = new WindowMessageHandler(this);
        // The recipients read the handler field only when a binder dies, which happens after
        // binding, so setting handler on the next line is early enough.
        initDeathRecipients();
        handler = new Handler(this);
        vmList = VmConfigHelper.getInstance().getVmList();
        valueCache = new SparseArray<String>();
        intArrayCache = new SparseArray<Integer[]>();
    }

    /**
     * Stores the value, and when the key is the current VM's id and the menu is showing, applies
     * it to the menu right away.
     */
    public void cacheValue(int key, String value) {
        valueCache.put(key, value);
        LogUtils.debug("test","key:"+key+"  value:"+value);
        if (currentVm != null && key == currentVm.getLocalId() && menuView != null) {
            if (menuView.isShowIcon()) {
                menuView.applyRotation(value);
            }
        }
    }

    public void removeValue(int key) {
        valueCache.remove(key);
    }

    /**
     * Boxes the array so it can live in the SparseArray; a null array is ignored and any existing
     * entry for the key is replaced.
     */
    public void saveIntArray(int key, int[] array) {
        if (array != null) {
            Integer[] value = new Integer[array.length];
            for (int i = 0; i < array.length; i++) {
                value[i] = array[i];
            }
            intArrayCache.put(key, value);
        }
    }

    public void removeIntArray(int key) {
        intArrayCache.remove(key);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int vmLocalId = intent.getIntExtra("VM_LOCAL_ID_KEY", -1);
            if (vmLocalId != -1) {
                bindRendererServer(vmLocalId);
            }
        }
        // After the process is killed the system does not restart the service with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Builds one recipient per slot, with the slot index captured; binderDied posts its work to
     * the handler so that all slot state changes on the thread that created it in onCreate.
     */
    private void initDeathRecipients() {
        for (int i = 0; i < 6; i++) {
            final int index = i;
            deathRecipients[i] = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                    LogUtils.debug(logTag, "binderDied() called with vmLocalId = " + (index + 1));
                    try {
                        // Throws, and is logged, when the slot is already null; the cleanup below
                        // still runs.
                        renderers[index].asBinder().unlinkToDeath(deathRecipients[index], 0);
                    } catch (Throwable throwable) {
                        LogUtils.errorWithThrowable(logTag, "binderDied: " + throwable.getMessage(), throwable);
                    }
                    renderers[index] = null;
                    // Both the renderer and the connection entry are cleared because
                    // bindRendererServer binds only when both are null.
                    if (serviceConnections[index] != null) {
                        LogUtils.info(logTag, "binderDied: unbindService " + index);
                        unbindService(serviceConnections[index]);
                        serviceConnections[index] = null;
                    }
                    // 渲染进程仍存活时不视为死亡，之后会重新绑定
                    if (!rendererDied[index]) {
                        // Lists the processes of this app's uid and looks for one named renderer
                        // plus the local id; for example, slot index 2 checks for
                        // com.galtator.pro:renderer3, and if it is found the slot is not marked
                        // dead, so it gets rebound.
                        boolean success = true;
                        List<Integer> pidList = ProcessKiller.listUidProcessIds();
                        for (int pid : pidList) {
                            String processName = ProcessKiller.getProcessName(pid);
                            if (TextUtils.equals(processName, "com.galtator.pro:renderer" + (index + 1))) {
                                success = false;
                            }
                        }
                        rendererDied[index] = success;
                    }
                    onRendererDied(index + 1);
                        }
                    });
                }
            };
        }
    }
    public WindowMessageHandler getVmStatus() {
        return vmStatus;
    }

    long lastUpdateTime;
    /**
     * The guard runs outside the try, so an id outside 1..6 throws ArrayIndexOutOfBoundsException
     * to the caller; a slot that is bound, or whose bind is pending, is skipped.
     */
    private void bindRendererServer(int vmLocalId) {
        LogUtils.debug(logTag, "bindSingleRendererServer() called with: vmLocalId = [" + vmLocalId + "]");
        if (renderers[vmLocalId - 1] == null && serviceConnections[vmLocalId - 1] == null)
            try {
                // Each local id maps to its own service class, and so to its own renderer process.
                Intent serviceIntent = new Intent(this, MultiVmSupport.getServiceClass(vmLocalId));
                serviceIntent.setAction("com.galtator.pro.RendererService");
                ServiceConnection serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName className,
                                                   IBinder service) {
                        LogUtils.debug(logTag, "onServiceConnected() called with: name = ["
                                + className + "], service = [" + service + "]");
                        // The proxy is stored before linking so that the catch block and the death
                        // handler can find and clear it.
                        VmServer renderer = VmServer.VmServerStub.asInterface(service);
                        renderers[vmLocalId - 1] = renderer;
                        try {
                            service.linkToDeath(deathRecipients[vmLocalId - 1], 0);
                            // What 1 identifies is decided by the renderer; events then reach
                            // vmStatus through rendererCallback.
                            renderer.registerCallback(1, rendererCallback);
                        } catch (RemoteException e) {
                            // If linking or callback registration fails, the slot is cleared and
                            // binding is retried; the death link and connection are released
                            // first so the guarded retry can bind again.
                            try {
                                service.unlinkToDeath(deathRecipients[vmLocalId - 1], 0);
                            } catch (Throwable throwable) {
                            }
                            renderers[vmLocalId - 1] = null;
                            // Here this is the ServiceConnection itself, so only this slot's
                            // binding is released before the retry.
                            unbindService(this);
                            serviceConnections[vmLocalId - 1] = null;
                            bindRendererServer(vmLocalId);
                        }

                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // Only logs; cleanup of the slot is left to the death recipient, which
                        // receives the same binder death.
                        LogUtils.debug(logTag, "onServiceDisconnected() called with: name = [" + name + "]");
                    }
                };
                // Stored before bindService so that a second call during the pending connect hits
                // the guard and does not bind twice.
                serviceConnections[vmLocalId - 1] = serviceConnection;
                bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            } catch (Throwable throwable) {
                LogUtils.errorWithThrowable(logTag, "bindSingleRendererServer: " + throwable.getMessage(), throwable);
            }
    }

    private void onRendererDied(final int vmId) {
        // When the process is gone, the current VM's slot triggers message 101 to pick another
        // renderer and the VM list is hidden; otherwise the same slot is rebound. Example: slot 2
        // dies while renderer2 is still running, so the flag is false and bindRendererServer(2)
        // runs.
        if (rendererDied[vmId - 1]) {
            if (currentVm != null && vmId == currentVm.getLocalId()) {
                Message message = Message.obtain(handler, 101);
                handler.sendMessage(message);
            }
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (controlView != null) {
                            controlView.hideVmList();
                        }
                    }
                });
            } catch (Throwable throwable) {
                LogUtils.errorWithThrowable(logTag, "binderDied: " + throwable.getMessage(), throwable);
            }
        } else {
            bindRendererServer(vmId);
        }
        // Reset after every call so that the next death of the slot checks the processes again.
        rendererDied[vmId - 1] = false;
    }


    /**
     * 只拉起第一个窗口
     */
    private void findAnotherRenderer() {
        LogUtils.debug(logTag, "findAnotherVmCanRender() called");
        // Remains true unless some renderer reports ready; the slots are scanned in order, so with
        // slots 1 and 3 ready, VM 1 is chosen, and a RemoteException on one slot just moves on to
        // the next.
        boolean stopService = true;
        for (int i = 0; i < renderers.length; i++) {
            try {
                if (renderers[i] != null && renderers[i].isReady()) {
                    stopService = false;
                    if (null != menuView) {
                        menuView.dismissView();
                    }
                    if (controlView != null) {
                        controlView.dismissView();
                    }
                    selectVm(i + 1);
                    if (currentVm != null) {
                        if (null != controlView) {
                            controlView.updateSize();
                        }
                        if (null != iconView) {
                            iconView.refreshIcon(vmStatus.getCurrentVmStatus());
                        }
                    } else {
                        // Reached when selectVm found no VmInfo for the ready slot and currentVm
                        // is still null.
                        stopSelf();
                    }
                    break;
                }
            } catch (RemoteException e) {
                LogUtils.errorWithThrowable(logTag, "handleOnServiceDisconnected: " + e.getMessage(), e);
            }
        }
        if (stopService) {
            stopSelf();
        }
    }

    public void sendSurface(Surface surface, int width, int height, float scale) {
        try {

            // A null currentVm or an empty slot throws here and is only printed, so the surface is
            // neither sent nor kept pending.
            if (renderers[currentVm.getLocalId() - 1].isReady()) {
                pendingSurface = null;
                renderers[currentVm.getLocalId() - 1].setSurface(surface, width, height, scale, 2);
            } else {
                // Replaced by each later call and sent again by resendSurface; it is cleared only
                // once a send reaches a ready renderer.
                pendingSurface = new SurfaceConfig(surface, width, height, scale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRenderer() {
        try {
            // Failures, including having no current VM, are ignored.
            renderers[currentVm.getLocalId() - 1].stop(2);
        } catch (Throwable throwable) {
        }
    }

    public void resendSurface() {
        if (pendingSurface != null) {
            // If the renderer is still not ready, sendSurface just keeps the same surface pending
            // again.
            sendSurface(pendingSurface.surface, pendingSurface.width, pendingSurface.height, pendingSurface.scale);
        }
    }

    public void sendTouchEvent(int action, int index, MotionEvent event,float ratio) {
        try {
            int vmLocalId = currentVm.getLocalId();
            // Exceptions are printed and the event is dropped, so no touch reaches a slot that is
            // not connected.
            renderers[vmLocalId - 1].injectTouch(action, index, event, ratio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendCommand(int cmd) {
        sendCommandWithData(cmd, null);
    }

    public void sendCommandWithData(int cmd, Object data) {

        // A null payload becomes the literal string nothing; anything else is sent as its
        // toString, so sendVmAction(7) sends the string 7.
        String json = data == null ? "nothing" : data.toString();
        try {
            renderers[currentVm.getLocalId() - 1].sendCommand(cmd, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchVm(VmInfo vm) {
        // Unlike selectVm, the list is neither checked nor updated; the given VM simply becomes
        // current.
        currentVm = vm;
        applyVmSettings(currentVm);
    }

    public void selectVm(int vmLocalId) {
        // If loading fails the old list is kept; if the id is found in neither the list nor the
        // config helper, currentVm stays as it was.
        List<VmInfo> vmList = loadVmList();
        if (vmList != null) {
            this.vmList = vmList;
        }
        for (VmInfo vm : this.vmList) {
            if (vm.getLocalId() == vmLocalId) {
                currentVm = vm;
                applyVmSettings(currentVm);
                return;
            }
        }
        VmInfo vm = VmConfigHelper.getInstance().getVmById(vmLocalId);
        if (vm != null) {
            // VMs that the helper knows but that are not yet listed are appended, so later
            // findVmById calls can find them.
            this.vmList.add(vm);
            currentVm = vm;
            applyVmSettings(currentVm);
        }
    }

    private void applyVmSettings(VmInfo vm) {
        // A cached size wins over the VM's own. On the first call for an id the cache is seeded
        // from getAdjustedScreenSize, so later changes to that value are ignored until
        // removeIntArray clears the entry.
        Integer[] valueSave = intArrayCache.get(vm.getLocalId());

        if (valueSave != null) {
            int[] settings = new int[valueSave.length];
            for (int i = 0; i < valueSave.length; i++) {
                settings[i] = valueSave[i];
            }
            vm.setScreenSize(settings);

        } else {
            saveIntArray(vm.getLocalId(), vm.getAdjustedScreenSize());
        }
    }

    public List<VmInfo> loadVmList() {
        List<VmInfo> vmList = null;
        // Returns null when the helper throws, and callers then keep their previous list.
        try {
            vmList = VmConfigHelper.getInstance().getVmList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vmList;
    }


    public void onVmChanged(int vmLocalId) {
    }

    public VmInfo getCurrentVm() {
        return currentVm;
    }

    public VmInfo findVmById(int vmLocalId) {

        // Skips null entries and returns null when no VM has the id.
        for (VmInfo vmInfo : vmList) {
            if (vmInfo != null) {
                if (vmInfo.getLocalId() == vmLocalId) {
                    return vmInfo;
                }
            }
        }
        return null;
    }

    public float[] getDisplaySize() {
        // The height always comes from the application, while the width depends on the last
        // rotation seen in onConfigurationChanged.
        int height = MyApp.getInstance2().getCallbacks();
        int currentWidth = 0;
        switch (tempOrientation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                currentWidth = DisplayUtils.getScreenHeight(this);
                break;
            default:
                currentWidth = DisplayUtils.getScreenWidth(this);
        }

        LogUtils.debug(logTag, "getSizeP() called " + currentWidth + " " + height);

        int[] size = currentVm.getAdjustedScreenSize();


        // Fits the VM screen inside the display while keeping its aspect ratio. Example: a 1080 by
        // 2000 display and a 720 by 1280 VM give ratios 1.5 and 1.5625, so the result is width
        // 1080, height 1920 and scale 1.5.
        float radioWidth = ((float) currentWidth) / ((float) size[0]);
        float radioHeight = ((float) height) / ((float) size[1]);

        float[] result = new float[3];
        if (radioWidth < radioHeight) {
            result[0] = currentWidth;
            result[1] = radioWidth * size[1];
            result[2] = radioWidth;
        } else {
            result[0] = radioHeight * size[0];
            result[1] = height;
            result[2] = radioHeight;
        }
        return result;
    }
    /**
     * Each window has its own try so that one failing or unassigned view does not stop the others
     * from being dismissed.
     */
    public void hideViews() {
        try {
            iconView.dismissView();
        } catch (Throwable throwable) {
        }
        try {
            menuView.dismissView();
        } catch (Throwable throwable) {
        }
        try {
            controlView.dismissView();
        } catch (Throwable throwable) {
        }
    }


    private void registerVolumeReceiver() {
        IntentFilter volumeFilter = new IntentFilter();
        volumeFilter.addAction("com.galtator.exsocket.engine.ACTION_VOLUME_MUTE");
        volumeReceiver = new VolumeMuteReceiver();
        registerReceiver(volumeReceiver, volumeFilter);
    }

    private void unregisterVolumeReceiver() {
        unregisterReceiver(volumeReceiver);
    }

    /**
     * Screen off, screen on and close-system-dialogs are handled in onReceive; the custom
     * WindowService action matches none of its branches.
     */
    private void registerSystemEventReceiver() {
        systemEventReceiver = new SystemEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WindowService");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(systemEventReceiver, intentFilter);
    }

    /**
     * Requires all three windows to be assigned, since their setters are called with no null
     * checks, and ends by wiring the control window as well.
     */
    public void initViewListeners() {
        iconView.setClickCallback(new FloatBallWindow.BallClickCallback() {
            @Override
            public void onClicked() {
                LogUtils.info(logTag, "onClick: " + currentVm.getLocalId() + " " + vmStatus.getCurrentVmStatus());
                // Example: after a click accepted at 1000 ms, a click at 1400 is dropped because
                // 1500 is not less than 1400, and one at 1501 is accepted.
                if (lastClickTime + 500 < SystemClock.uptimeMillis()) {
                    lastClickTime = SystemClock.uptimeMillis();
                    // The ball does nothing unless the current VM's status is 3.
                    if (vmStatus.getCurrentVmStatus() == 3) {
                        iconView.dismissView();
                        String chessSaved = valueCache.get(currentVm.getLocalId());
                        // When in the background and the control window is not full screen, the
                        // control window opens with the saved value; otherwise the menu applies
                        // it.
                        if (mBackground && !controlView.isFullScreenShown()) {
                            if (controlView != null) {
                                controlView.showWithOrientation(chessSaved);
                            }
                        } else {
                            menuView.applyRotation(chessSaved);
                        }
                    }
                }
            }
        });
        menuView.setMenuListener(new MenuWindow.MenuClickListener() {
            @Override
            public void onMenuItemClicked(int id) {
                // Any open file or settings dialog is closed first, whatever item was chosen.
                FileDialogManager.getInstance().dismissDialogs();
                SettingsDialogManager.getInstance().dismissAllDialogs();
                switch (id) {
                    case R.id.ll_back:
                            menuView.dismissView();
                            iconView.showView();
                            sendVmAction(7);
                        break;
                    case R.id.ll_change:
                        menuView.dismissView();
                        iconView.showView();
                        List<VmInfo> runningVms = getRunningVms();
                        // Picks the running VM after the current one and wraps around. Example:
                        // with running ids 1, 3 and 5, current 3 leads to 5 and current 5 leads
                        // back to 1; a current VM that is not running also gives 1.
                        if (runningVms.size() > 1) {
                            int nextVmIndex = 0;
                            for (int i = 0; i < runningVms.size(); i++) {
                                if (currentVm.getLocalId() == runningVms.get(i).getLocalId() && i != runningVms.size() - 1) {
                                    nextVmIndex = i + 1;
                                }
                            }

                            // In the background the switch happens locally; otherwise the request
                            // is sent through the current renderer as command 108 with message
                            // 109.
                            if (isBackground()) {
                                switchVm(runningVms.get(nextVmIndex));
                                controlView.show();
                                iconView.showView();
                            } else {
                                sendCommandWithData(108, JsonSerializer.toJson(new VmMessage(109, currentVm.getLocalId())));
                            }
                        } else {
                            Toast.makeText(getApplication(), R.string.vm_change_notify, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.ll_main:
                            menuView.dismissView();
                            iconView.showView();
                            sendVmAction(6);
                       
                        break;
                    case R.id.ll_min:
                        if (controlView != null && controlView.isFullScreenShown()) {
                            controlView.animateToEdge();
                        }
                        menuView.dismissView();
                        iconView.showView();
                        sendCommandWithData(108, JsonSerializer.toJson(new VmMessage(103, currentVm.getLocalId())));
                        break;
                    case R.id.ll_off:
                        if (controlView != null && controlView.isFullScreenShown()) {
                            controlView.animateToEdge();
                        }
                        // The slot's status is set to 0 before command 101 is sent, so the ball no
                        // longer sees status 3 for this VM.
                        vmStatus.getVmStatuses()[currentVm.getLocalId() - 1] = 0;
                        menuView.dismissView();
                        iconView.showView();
                        RomUsageTracker.saveShutdownMode(1, currentVm.getLocalId());
                        sendCommand(101);
                        break;
                    case R.id.ll_screenshot:
                        menuView.dismissView();
                        iconView.showView();
                        sendCommand(107);
                        break;
                    case R.id.ll_setting://显示设置
                        if (controlView != null && controlView.isFullScreenShown()) {
                            controlView.animateToEdge();
                        }
                        menuView.dismissView();
                        iconView.showView();
                        sendCommandWithData(108, JsonSerializer.toJson(new VmMessage(102, currentVm.getLocalId())));
                        break;
                    case R.id.ll_task:
                        menuView.dismissView();
                        iconView.showView();
                        sendVmAction(8);
                        break;
                    case R.id.ll_transform:
                        if (controlView != null && controlView.isFullScreenShown()) {
                            controlView.animateToEdge();
                        }
                        menuView.dismissView();
                        iconView.showView();
                        sendCommandWithData(108, JsonSerializer.toJson(new VmMessage(104, currentVm.getLocalId())));
                        break;
                    case R.id.rl_root:
                        menuView.dismissView();
                        iconView.showView();
                        break;
                }
            }
        });
        initControlListener();
    }

    /**
     * The id -1 brings up the current VM's renderer activity, and any failure there is ignored
     * before the ball is shown again.
     */
    public void initControlListener() {
        controlView.setActionListener(new VmFloatWindow.ActionListener() {
            @Override
            public void onActionClick(int id) {
                switch (id) {
                    case R.id.iv_close:
                        controlView.dismissView();
                        iconView.showView();
                        break;
                    case R.id.iv_final:
                        controlView.toggleLock();
                        break;
                    case R.id.iv_rotation:
                        controlView.toggleRotation();
                        break;
                    case R.id.iv_sound:
                        controlView.toggleSound();
                        sendVmAction(5);
                        break;
                    case -1:
                        controlView.dismissView();
                        try {
                            launchActivity(WindowService.this, MultiVmSupport.getRendererClass(currentVm.getLocalId()));
                        } catch (Throwable throwable) {
                        }
                        iconView.showView();
                        break;
                }
            }
        });
    }

    /**
     * Only slots whose renderer reports ready are included, looked up by id in ascending order; a
     * RemoteException leaves that slot out.
     */
    public List<VmInfo> getRunningVms() {
        List<VmInfo> runningVms = new ArrayList<>();
        for (int i = 0; i < renderers.length; i++) {
            VmServer renderer = renderers[i];
            if (renderer != null)
                try {
                    if (renderer.isReady()) {
                        VmInfo vmInfo = VmConfigHelper.getInstance().getVmById(i + 1);
                        runningVms.add(vmInfo);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
        }
        return runningVms;
    }

    @Override
    public void onDestroy() {
        // Cleanup order: pending ball messages, the windows, both receivers and the foreground
        // notification go first, then each slot gets start(1), is unlinked from death and unbound,
        // each step in its own try.
        super.onDestroy();
        if (iconView != null) {
            iconView.cancelPendingMessages();
        }

        hideViews();
        unregisterVolumeReceiver();
        stopForeground(true);
        unregisterReceiver(systemEventReceiver);
        for (int i = 0; i < 6; i++) {
            VmServer renderer = renderers[i];
            if (renderer != null) {
                try {
                    renderer.start(1);
                } catch (Throwable throwable) {
                }
                try {
                    renderer.asBinder().unlinkToDeath(deathRecipients[i], 0);
                } catch (Throwable throwable) {
                }
            }
            ServiceConnection serviceConnection = serviceConnections[i];
            if (serviceConnection != null) {
                try {
                    unbindService(serviceConnection);
                } catch (Throwable throwable) {
                }
            }
        }
        // Kills this service's own process, so no other component in this process keeps running
        // afterwards.
        Process.killProcess(Os.getpid());
    }

    private void sendVmAction(int action) {
        // The action number is boxed and sent as its string form with command 105.
        sendCommandWithData(105, action);
    }

    public void toggleBackground() {
        // Passes the current value, so nothing flips; the existing state is just pushed again to
        // the views and the menu is closed.
        setBackground(mBackground);
    }

    public void setBackground(boolean background) {

        // The views are updated with the current VM status, and the menu is always dismissed
        // because its layout depends on this state.
        lastUpdateTime = 0;
        mBackground = background;
        if (iconView != null) {
            iconView.updateState(background, vmStatus.getCurrentVmStatus());
        }
        if (controlView != null) {
            controlView.setBackground(background);
        }
        if (menuView != null) {
            menuView.dismissView();
        }
    }

    public void launchActivity(Context context, @NonNull Class<?> activity) {
        // A task id of -1 means none was found; the VM id and its current status go with the
        // intent as extras.
        int taskId = AppRunUtils.getTaskId(activity);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, activity);
        intent.putExtra("vm_local_id", currentVm.getLocalId());
        intent.putExtra("vm_status", vmStatus.getCurrentVmStatus());

        if (taskId != -1) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            try {
                // On one manufacturer the existing task is moved to the front directly, and
                // everywhere else the pending intent is sent; any exception falls back to
                // startActivity.
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                    BaseApplication.getInstance().moveTaskToFront(taskId, 0);
                } else {
                    controlView.showMainScreen();
                    pendingIntent.send();
                }
            } catch (Exception e) {
                e.printStackTrace();
                controlView.showMainScreen();
                startActivity(intent);
            }

        } else {
            // Without an existing task, that same manufacturer gets no launch at all.
            if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                startActivity(intent);
            }
        }

    }


    /**
     * Reacts to screen and system-dialog broadcasts by hiding or reshowing the windows; every
     * exception, such as from a window not yet assigned, is swallowed.
     */
    private class SystemEventReceiver extends BroadcastReceiver {
        final String reasonExtra = "reason";
        final String homeKeyReason = "homekey";
        final String recentAppsReason = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                    hideViews();
                } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                    iconView.showView();
                } else if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, action)) {
                    String reason = intent.getStringExtra(reasonExtra);
                    // Set for every close-system-dialogs broadcast, whatever the reason, while
                    // only the home-key and recent-apps reasons shrink the control window and
                    // close the menu.
                    mBackground = true;
                    LogUtils.debug("binlog", "windowIconView.showView(); reason:" + reason);
                    if (TextUtils.equals(homeKeyReason, reason) || TextUtils.equals(recentAppsReason, reason)) {
                        if (controlView.isFullScreenShown()) {
                            controlView.animateToEdge();
                            iconView.setBackground(mBackground);
                        }
                        menuView.dismissView();
                    }


                }
            } catch (Throwable throwable) {
            }
        }
    }

    private class VolumeMuteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as not muted, and the control window must be assigned before
            // this broadcast arrives.
            boolean isMute = intent.getBooleanExtra("volume_mute", false);
            controlView.setMuted(isMute);
        }
    }
}
