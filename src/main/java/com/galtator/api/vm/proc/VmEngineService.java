/*
 * The service one VM's engine runs in (each VMEngineServiceFactory.VMESxx subclass is declared in
 * its own process, named by procSuffix). VMEngineProxy binds it and drives it through
 * IVMEngineService; every call is handed to EngineWrap. Clients that connect get onConnect back;
 * engine procedures (unzip, boot, rom customizing, app start, fps, socket errors) reach the
 * clients subscribed to their event names. The force-shutdown broadcast naming this class powers
 * the engine off and ends the process.
 */
package com.galtator.api.vm.proc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.galtator.api.IVMEngineProxyCallback;
import com.galtator.api.IVMEngineService;
import com.galtator.api.callback.DefaultProcedureObserver;
import com.galtator.api.cmd.RenderSurfaceCmd;
import com.galtator.api.config.PriorityBaseCmd;
import com.galtator.api.util.LogUtils;
import com.galtator.api.vm.EngineWorker;
import com.galtator.api.vm.EngineWrap;
import com.galtator.core.VMOSSettings;
import com.galtator.utillibrary.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

public abstract class VmEngineService extends Service {

    public abstract String procSuffix();

    private final RemoteCallbackList<IVMEngineProxyCallback> clients = new RemoteCallbackList<>();
    private final ArrayMap<String, RemoteCallbackList<IVMEngineProxyCallback>> subscriptions = new ArrayMap<>();
    private BroadcastReceiver shutdownReceiver;
    private boolean built;

    private class SubscriptionObserver extends DefaultProcedureObserver {
        final String event;

        SubscriptionObserver(String event) {
            this.event = event;
        }

        @Override
        public void onNotifyAllSubscriptions(Bundle bundle) {
            notifyAllSubscriptions(event, bundle);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("engine service created " + procSuffix());
        EngineWrap wrap = EngineWrap.getSingleton();
        wrap.initVmEnginInstance(this);
        wrap.attachUnzipObserver(new SubscriptionObserver(VMEngineProxy.VMSubscriptionCallback.SUBSCRIBE_UNZIP))
                .attachBootObserver(new SubscriptionObserver(VMEngineProxy.VMSubscriptionCallback.SUBSCRIBE_BOOT))
                .attachRomCustomizeObserver(new SubscriptionObserver(VMEngineProxy.VMSubscriptionCallback.SUBSCRIBE_ROM_CUSTOMIZE))
                .attachStartAppObserver(new SubscriptionObserver(VMEngineProxy.VMSubscriptionCallback.SUBSCRIBE_START_APP))
                .attachFpsUpdateObserver(new SubscriptionObserver(VMEngineProxy.VMSubscriptionCallback.SUBSCRIBE_FPS_UPDATE));
        wrap.attachSocketLogErrorObserver(new SubscriptionObserver(VMEngineProxy.VMSubscriptionCallback.SUBSCRIBE_SOCKET_ERROR_LOG));
        shutdownReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (VmEngineService.this.getClass().getName().equals(intent.getStringExtra("clz"))) {
                    LogUtils.e("force shutdown " + procSuffix());
                    EngineWrap.getSingleton().powerOff();
                    stopSelf();
                    Process.killProcess(Process.myPid());
                }
            }
        };
        ContextCompat.registerReceiver(this, shutdownReceiver, new IntentFilter("com.galtator.core.FORCE_VM_SHUTDOWN"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        if (shutdownReceiver != null) {
            unregisterReceiver(shutdownReceiver);
        }
        clients.kill();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Sends the event to every client subscribed to it; a client that died is skipped.
     */
    public void notifyAllSubscriptions(String tag, Bundle data) {
        RemoteCallbackList<IVMEngineProxyCallback> list;
        synchronized (subscriptions) {
            list = subscriptions.get(tag);
        }
        if (list == null) {
            return;
        }
        synchronized (list) {
            int n = list.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    list.getBroadcastItem(i).onProcedure(tag, data);
                } catch (RemoteException e) {
                    LogUtils.e("notify " + tag + " failed: " + e.getMessage());
                }
            }
            list.finishBroadcast();
        }
    }

    private final IVMEngineService.Stub binder = new IVMEngineService.Stub() {
        @Override
        public void connect(IVMEngineProxyCallback callback) throws RemoteException {
            if (callback == null) {
                return;
            }
            clients.register(callback);
            callback.onConnect();
        }

        @Override
        public void disconnect(IVMEngineProxyCallback callback) {
            if (callback != null) {
                clients.unregister(callback);
            }
            EngineWrap.getSingleton().powerOff();
            stopSelf();
        }

        @Override
        public void initVmArgs(VMOSSettings vmosSettings, Bundle vmArgs, Bundle vmEnv) {
            EngineWrap wrap = EngineWrap.getSingleton().initVmArgs(vmosSettings).initSettingBundle(vmArgs).initEnviBundle(vmEnv);
            if (!built && vmosSettings != null) {
                built = true;
                wrap.buildVm(getApplicationContext());
            }
        }

        @Override
        public void startVm() {
            EngineWrap.getSingleton().startVm();
        }

        @Override
        public void rendSurface(RenderSurfaceCmd rsc) {
            if (rsc != null) {
                EngineWrap.getSingleton().rendSurface(rsc, rsc.reason);
            }
        }

        @Override
        public void simulateTouch(int touchAction, int fingerId, MotionEvent motionEvent, float touchMajorScaleValue) {
            EngineWrap.getSingleton().simulateTouch(touchAction, fingerId, motionEvent, touchMajorScaleValue);
        }

        @Override
        public void dispatchHostKeyEvent(int keyCode) {
            EngineWrap.getSingleton().dispatchHostKeyEvent(keyCode);
        }

        @Override
        public void vmAudioTrackMuteCtr(boolean mute) {
            EngineWrap.getSingleton().vmAudioTrackMuteCtr(mute);
        }

        @Override
        public void detachedVmWindow(int vmWindowId) {
            EngineWrap.getSingleton().detachedVmWindow(vmWindowId);
        }

        @Override
        public void addSubscription(String subscriptionName, IVMEngineProxyCallback callback) {
            synchronized (subscriptions) {
                RemoteCallbackList<IVMEngineProxyCallback> list = subscriptions.get(subscriptionName);
                if (list == null) {
                    list = new RemoteCallbackList<>();
                    subscriptions.put(subscriptionName, list);
                }
                list.register(callback);
            }
        }

        @Override
        public void removeSubscription(String subscriptionName, IVMEngineProxyCallback callback) {
            synchronized (subscriptions) {
                RemoteCallbackList<IVMEngineProxyCallback> list = subscriptions.get(subscriptionName);
                if (list != null) {
                    list.unregister(callback);
                }
            }
        }

        @Override
        public void initStrategy(String strategyName) {
            EngineWrap.getSingleton().attachMediaFrameCenter(strategyName);
        }

        @Override
        public void persistConfig(int configType, Bundle bundle) {
            EngineWrap.getSingleton().persistConfig(new PersistConfigCmd(getApplicationContext(), configType, bundle));
        }

        @Override
        public IBinder getVMHookBinder(String serverName) {
            return null;
        }

        @Override
        public void enableFpsStatisticsPrint(boolean enable) {
            EngineWorker worker = EngineWrap.getSingleton().mEngineWorker;
            if (worker != null) {
                worker.enableFpsStatisticsPrint(enable);
            }
        }

        @Override
        public void enableFrameBufferCapture(float captureScale, long captureRateMs) {
            EngineWorker worker = EngineWrap.getSingleton().mEngineWorker;
            if (worker != null) {
                worker.enableFrameBufferCapture(captureScale, captureRateMs);
            }
        }

        @Override
        public Bitmap getScreenShotBitmap() {
            return getScreenShotBitmapFromSurface(-1);
        }

        @Override
        public Bitmap getScreenShotBitmapFromSurface(int surfaceId) {
            EngineWorker worker = EngineWrap.getSingleton().mEngineWorker;
            return worker != null ? worker.getScreenShot(surfaceId) : null;
        }

        @Override
        public void reflushFramebuffer() {
            EngineWorker worker = EngineWrap.getSingleton().mEngineWorker;
            if (worker != null) {
                worker.reflushFramebuffer();
            }
        }

        @Override
        public int[] getVmScreenArgs() {
            EngineWorker worker = EngineWrap.getSingleton().mEngineWorker;
            return worker != null ? worker.getVmScreenArgs() : null;
        }

        @Override
        public int[] getVmWindowDisp() {
            return EngineWrap.getSingleton().getVmWindowDisp();
        }
    };

    /**
     * Writes the changed values of a persistConfig call into the VM's record: type 1 the config
     * (osimg/r/ot<id>_config), type 2 the environment info (_envinfo). Each bundle entry replaces
     * the field of that name.
     */
    static class PersistConfigCmd extends PriorityBaseCmd {
        final Context context;
        final int type;
        final Bundle bundle;

        PersistConfigCmd(Context context, int type, Bundle bundle) {
            this.context = context;
            this.type = type;
            this.bundle = bundle;
        }

        @Override
        public void run() {
            VMOSSettings settings = EngineWrap.getSingleton().mVmCoreArg;
            if (settings == null || bundle == null) {
                return;
            }
            File file = new File(context.getApplicationInfo().dataDir, "osimg/r/" + String.format("ot%02x", settings.mRomId)
                    + (type == 2 ? "_envinfo" : "_config"));
            JsonObject record = null;
            if (file.exists()) {
                try {
                    record = JsonParser.parseString(FileUtil.fileToStringLocked(file)).getAsJsonObject();
                } catch (Exception e) {
                    LogUtils.e("persistConfig unreadable " + file + " " + e.getMessage());
                }
            }
            if (record == null) {
                record = type == 2 ? new JsonObject() : new Gson().toJsonTree(settings).getAsJsonObject();
            }
            Gson gson = new Gson();
            for (String key : bundle.keySet()) {
                record.add(key, gson.toJsonTree(bundle.get(key)));
            }
            file.getParentFile().mkdirs();
            FileUtil.stringToFileLocked(record.toString(), file);
        }
    }
}
