/*
 * Client-side proxy that binds to a per-ROM engine service, talks to it through the
 * IVMEngineService binder and hides connection timing from callers. Requests made before the link
 * is ready are cached in maps and a queue: strategies, subscriptions, render commands and a start
 * request. They are replayed in a fixed order once the remote side calls onConnect on the
 * ProxyCallback. mConnectState moves to connected on that callback and to disconnected on failure
 * or service loss, and most forwarding methods check it before calling out. Render commands reach
 * the remote side on a dedicated HandlerThread, while disconnectVM tears the link down and waits
 * for a helper thread before reporting how the process ended.
 */
package com.galtator.api.vm.proc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.view.MotionEvent;

import com.galtator.api.IVMEngineProxyCallback;
import com.galtator.api.IVMEngineService;
import com.galtator.api.cmd.RenderSurfaceCmd;
import com.galtator.api.multi.MultiVMsManager;
import com.galtator.api.util.LogUtils;
import com.galtator.core.VMOSSettings;
import com.galtator.utillibrary.GsonUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class VMEngineProxy {
    public static final int VM_EXIT_NORMAL = 1;
    public static final int VM_EXIT_UNNORMAL = 2;
    public static final int VM_EXIT_VIA_BROADCAST = 3;
    /**
     * How long enhanceKillVm sleeps after the force-shutdown broadcast before it records the
     * process as ended; it is a mutable static, so changing it affects every proxy.
     */
    public static long DEFAULT_TIMEOUT_VIA_BROADCAST = 3000;//ms

    /**
     * Values of mConnectState; a new proxy starts as connecting, so every cache-or-forward method
     * caches until onConnect arrives.
     */
    public static final int SERVICE_CONNECTING = 1;
    public static final int SERVICE_CONNECTED = 2;
    public static final int SERVICE_DISCONNECT = 3;

    public Context mContext;
    public IVMEngineService mVMEngineService;
    public ProxyCallback mProxyCallback;
    public VMEngineServiceConnection mVMEngineServiceConnection;
    public VMOSSettings mVMOSSettings;

    /**
     * Keyed by event name, then by the callback's hashCode; two callbacks with equal hash codes on
     * one event share a single entry, and the first one registered keeps it.
     */
    public ArrayMap<String, ArrayMap<Integer, Subscription>> vmSubscriptionArrayMap = new ArrayMap<>();
    /**
     * Keyed by class name, so a repeated initStrategyProxy for the same class replaces its entry
     * instead of adding one; the whole map is replayed on every token-1 connect.
     */
    public ArrayMap<String, Class> baseStrategyArrayMap = new ArrayMap<>();// just to cache strategy class
    /**
     * Render commands that arrived while not connected; drained in FIFO order on a token-1 connect
     * and emptied by detachedVmWindowProxy.
     */
    public ConcurrentLinkedQueue<RenderSurfaceCmd> renderSurfaceCmdQueue;
    /**
     * Keyed by romId: an entry means startVm(false) asked for a start on connect; nothing in this
     * class removes entries, so each later token-1 connect starts the VM again.
     */
    public ArrayMap<Integer, String> startVmReqMap = new ArrayMap<>();

    public int mConnectState = SERVICE_CONNECTING;

    public HandlerThread mRenderThread;
    public Handler mRenderHandler;

    public Bundle settingBundle;
    public Bundle enviBundle;

    public ComponentName serComponent;

    // 0: alive, 1: died and unlinked, 2: died but unlink failed, 3: killed via broadcast
    public volatile AtomicInteger vmProcDead = new AtomicInteger(0);
    /**
     * Guards the vmProcDead update in binderDied, which then calls notifyAll on it so a thread
     * waiting on this lock wakes when the process dies.
     */
    public Object killVmProcLock = new Object();

    /**
     * Resolves the per-ROM service class from romId, so a romId with no matching class throws
     * IllegalArgumentException here; also starts the render thread, which only disconnectVM quits.
     */
    public VMEngineProxy(Context ctx, VMOSSettings settings) {
        mContext = ctx;
        final Class aClass = VMEngineServiceFactory.generateVmEngineService(settings.mRomId);
        serComponent = new ComponentName(mContext, aClass);

        mVMOSSettings = settings;
        renderSurfaceCmdQueue = new ConcurrentLinkedQueue<>();
        mRenderThread = new HandlerThread("render_PROXY");
        mRenderThread.start();
        mRenderHandler = new RenderHandler(mRenderThread.getLooper());
    }

    /**
     * Registers the one ProxyCallback once per subscribed event; the local map then fans each
     * event out to every callback. A RemoteException on one event is logged and the loop goes on.
     */
    private void addCachedSubscription() {
        String[] events;
        synchronized (vmSubscriptionArrayMap) {
            events = vmSubscriptionArrayMap.keySet().toArray(new String[0]);
        }
        for (String event : events) {
            try {
                mVMEngineService.addSubscription(event, mProxyCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the VM only when connected and startVm(false) left a request for this romId;
     * onConnect calls onConnectProxy first, so the state check passes there.
     */
    private void autoBootVm() {
        if (mConnectState == SERVICE_CONNECTED) {//connected
            if (startVmReqMap.containsKey(mVMOSSettings.mRomId)) {
                try {
                    mVMEngineService.startVm();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binder stub the remote engine calls back on; it holds the proxy weakly, and every callback
     * is dropped once the proxy has been collected.
     */
    private static class ProxyCallback extends IVMEngineProxyCallback.Stub {
        public WeakReference<VMEngineProxy> proxyRef;
        public int clientToken;

        public ProxyCallback(VMEngineProxy proxy, int token) {
            proxyRef = new WeakReference<>(proxy);
            clientToken = token;
        }

        @Override
        public void onConnect() {
            VMEngineProxy proxy = proxyRef.get();
            if (proxy != null) {
                LogUtils.d("*************connect vm proc success via mClientToken:" + clientToken + "********************");

                //for re-initing VM
                if (clientToken == 1) {
                    // Order matters: the state must be connected before autoBootVm checks it, and
                    // strategies and VM arguments are sent before the VM starts and before queued
                    // render commands are replayed.
                    proxy.onConnectProxy();
                    proxy.initRemoteStrategy();
                    proxy.initVmosSettings();
                    proxy.autoBootVm();
                    proxy.rendrendSurface();
                    proxy.addCachedSubscription();
                } else if (clientToken == 2) {
                    // Token 2 only marks the proxy connected and re-registers subscriptions, with
                    // no strategy, argument, start or render replay.
                    proxy.onConnectProxy();
                    proxy.addCachedSubscription();
                }
            }

        }

        /**
         * A failure reported by the remote side marks the proxy disconnected, so later requests
         * are cached again until onConnect arrives.
         */
        @Override
        public void onConnectFailed() {
            VMEngineProxy proxy = proxyRef.get();
            if (proxy != null) {
                proxy.onDisconnectProxy();
            }
        }

        /**
         * Subscriber callbacks run synchronously on whatever binder thread delivers this call.
         */
        @Override
        public void onProcedure(String event, Bundle progress) {
            VMEngineProxy proxy = proxyRef.get();
            if (proxy != null) {
                proxy.onProgressProxy(event, progress);
            }
        }

    }

    private VMOSSettings getVMOSSettings() {
        return mVMOSSettings;
    }

    private ProxyCallback getNewVMEngineProxyCallback(int mClientToken) {
        return new ProxyCallback(this, mClientToken);
    }

    /**
     * Sends the settings with the bundles given to setSettingBundle and setEnviBundle; those
     * setters must run before connecting, since this is called only on a token-1 connect.
     */
    private void initVmosSettings() {
        try {
            LogUtils.d("initVmosSettings,rom path:" + mVMOSSettings.zipPath + " to init vm proc args: " + mVMOSSettings.mRomId);
            mVMEngineService.initVmArgs(mVMOSSettings, settingBundle, enviBundle);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only each class name is sent to the remote side; the Class objects stay in the local map.
     */
    private void initRemoteStrategy() {
        Class strategyClz;
        for (String key : baseStrategyArrayMap.keySet()) {
            strategyClz = baseStrategyArrayMap.get(key);
            try {
                mVMEngineService.initStrategy(strategyClz.getName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drains the queue in FIFO order; a command whose call fails is logged and dropped, not
     * re-queued, so later commands still go out.
     */
    private void rendrendSurface() {
        while (!renderSurfaceCmdQueue.isEmpty()) {
            RenderSurfaceCmd renderSurfaceCmd = renderSurfaceCmdQueue.poll();
            try {
                if (renderSurfaceCmd != null) {
                    LogUtils.e(renderSurfaceCmd.serial + " vm proc connect success,process all the cached cmds right now:, renderSurfaceCmd " + renderSurfaceCmd);
                    mVMEngineService.rendSurface(renderSurfaceCmd);
                } else {
                    LogUtils.e("vm proc connect success, but the renderSurfaceCmd is null,discard it");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private final void onConnectProxy() {
        mConnectState = SERVICE_CONNECTED;
    }

    /**
     * The logged exception carries the caller's stack, which shows the path that led to the
     * disconnect.
     */
    private final void onDisconnectProxy() {
        LogUtils.e("what ??? " + new Exception("onDisconnectProxy").fillInStackTrace());

        mConnectState = SERVICE_DISCONNECT;
    }


    /**
     * Base class for subscribers; mEvent is only stored, and delivery uses the event passed to
     * subscribeProxy. The default onProgress does nothing.
     */
    public abstract static class VMSubscriptionCallback {

        public static final String SUBSCRIBE_BOOT = "boot_p";
        public static final String SUBSCRIBE_UNZIP = "seven_unzip_p";
        public static final String SUBSCRIBE_FPS_UPDATE = "vm_fps_update";
        public static final String SUBSCRIBE_ROM_CUSTOMIZE = "rom_file_cust";
        public static final String SUBSCRIBE_SOCKET_ERROR_LOG = "log_socket_error";
        public static final String SUBSCRIBE_VM_INIT_STATE = "init_vm";
        public static final String SUBSCRIBE_VM_BOOT_PROCEDURE_TIMEOUT = "boot_tmt";
        public static final String SUBSCRIBE_START_APP = "start_app_as_boot";

        public String mEvent;

        public VMSubscriptionCallback(String event) {
            mEvent = event;
        }

        public void onProgress(String event, Bundle progress) {

        }
    }

    /**
     * Boot, unzip and init events update the cached vmstate before subscribers see them, so
     * getVmRunningState follows the remote state. Boot and unzip read the "state" key and init
     * reads "init_vm_state"; a missing key gives 0 from Bundle.getInt.
     */
    private final void onProgressProxy(String event, Bundle progress) {
        if (null != mVMOSSettings && VMSubscriptionCallback.SUBSCRIBE_BOOT.equals(event)) {
            int cur = progress.getInt("progress");
            int buildState = progress.getInt("state");
            mVMOSSettings.vmstate = buildState;
        }

        if (null != mVMOSSettings && VMSubscriptionCallback.SUBSCRIBE_UNZIP.equals(event)) {
            int cur = progress.getInt("progress");
            int buildState = progress.getInt("state");
           mVMOSSettings.vmstate = buildState;
        }
        if (null != mVMOSSettings && VMSubscriptionCallback.SUBSCRIBE_VM_INIT_STATE.equals(event)) {
            int buildState = progress.getInt("init_vm_state");
            mVMOSSettings.vmstate = buildState;
            LogUtils.d(" lchbootzip init  buildState " + buildState);
        }

        // Events with no local subscribers are dropped; callbacks run in the inner map's iteration
        // order.
        // The callbacks are copied under the lock and called outside it, so a callback may
        // subscribe or unsubscribe without deadlock or a change under the iteration.
        Subscription[] subscriptions = null;
        synchronized (vmSubscriptionArrayMap) {
            ArrayMap<Integer, Subscription> innerSubscriptionArrayMap = vmSubscriptionArrayMap.get(event);
            if (innerSubscriptionArrayMap != null) {
                subscriptions = innerSubscriptionArrayMap.values().toArray(new Subscription[0]);
            }
        }
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                subscription.callback.onProgress(event, progress);
            }
        }
    }

    /**
     * One instance per connectVM call; only the one held in mVMEngineServiceConnection may install
     * the service, and it also receives the remote process's death notice.
     */
    private class VMEngineServiceConnection
            implements ServiceConnection , IBinder.DeathRecipient{
        public IBinder binder;
        public int clientToken;

        public VMEngineServiceConnection(int mClientToken) {
            clientToken = mClientToken;
        }

        /**
         * Identity check: a connection left over from an earlier connectVM call returns false, so
         * its late callback cannot overwrite the newer binder.
         */
        private boolean isCurrentConnection(String fromName) {
            if (mVMEngineServiceConnection != null) {
                LogUtils.e(fromName+" "+ mVMEngineServiceConnection.hashCode() + " check the current connection " + this.hashCode());
            }
            if (mVMEngineServiceConnection != this) {
                if (mConnectState != SERVICE_DISCONNECT) {
                    LogUtils.d("new connect,discard it");
                }
                return false;
            }
            return true;
        }

        /**
         * Records 1 if the death link could be removed and 2 if not, under killVmProcLock, then
         * wakes any waiter on that lock.
         */
        @Override
        public void binderDied() {

            LogUtils.e("receive Vm proc dead event ");

            if(binder != null){
                boolean ret = binder.unlinkToDeath(this,0);
                LogUtils.e("receive Vm proc dead event unlinked "+ret);

                synchronized (killVmProcLock) {
                    if(ret) {
                        vmProcDead.set(1);
                    }else{
                        vmProcDead.set(2);
                    }
                    killVmProcLock.notifyAll();
                }
            }
        }


        /**
         * State goes back to connecting: the proxy counts as connected only when the remote side
         * answers onConnect on the new ProxyCallback, which carries this connection's token.
         */
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            if (!isCurrentConnection("onServiceConnected")) {
                LogUtils.d("It is a new connection");
                return;
            }

            binder = iBinder;
            mVMEngineService = IVMEngineService.Stub.asInterface(iBinder);
            mConnectState = SERVICE_CONNECTING;
            try {
                // The death link is set before connect, so a crash during the handshake still
                // reaches binderDied.
                iBinder.linkToDeath(this,0);
                mProxyCallback = getNewVMEngineProxyCallback(clientToken);
                mVMEngineService.connect(mProxyCallback);
            } catch (RemoteException e) {
                LogUtils.d("VMEngineProxy onServiceConnected " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Drops the binder and callback but keeps every cache, so a later successful connect
         * replays them.
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mConnectState = SERVICE_DISCONNECT;
            mVMEngineService = null;
            mProxyCallback = null;
            LogUtils.e("onServiceDisconnected-----------------------------------");
        }

    }

    /**
     * clientId is the callback's hashCode, the same key the subscription is stored under.
     */
    private static class Subscription {
        public final Integer clientId;

        public VMSubscriptionCallback callback;

        public Subscription(Integer inClientId) {
            this.clientId = inClientId;
        }
    }

    /**
     * Stores the subscription locally first so a later connect can replay it; when already
     * connected it also registers with the remote side at once, even if the callback was already
     * present.
     */
    public void subscribeProxy(String event, VMSubscriptionCallback callback) {
        synchronized (vmSubscriptionArrayMap) {
            ArrayMap<Integer, Subscription> innerSubscriptionArrayMap = vmSubscriptionArrayMap.get(event);
            if (innerSubscriptionArrayMap == null) {
                innerSubscriptionArrayMap = new ArrayMap<>();
                vmSubscriptionArrayMap.put(event, innerSubscriptionArrayMap);
            }

            // Subscribing the same callback twice leaves one entry, since its hash is the key.
            Integer id = callback.hashCode();
            Subscription subscription = innerSubscriptionArrayMap.get(id);
            if (subscription == null) {
                subscription = new Subscription(id);
                subscription.callback = callback;
                innerSubscriptionArrayMap.put(id, subscription);
            }
        }
        if (mConnectState == SERVICE_CONNECTED) {//connected
            try {
                mVMEngineService.addSubscription(event, mProxyCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only the local entry is removed; the remote registration stays, so later events for it still
     * arrive but reach no callback once the inner map is empty.
     */
    public void unsubscribeProxy(String event, VMSubscriptionCallback callback) {

        synchronized (vmSubscriptionArrayMap) {
            ArrayMap<Integer, Subscription> innerSubscriptionArrayMap = vmSubscriptionArrayMap.get(event);
            if (innerSubscriptionArrayMap != null) {
                Integer id = callback.hashCode();
                innerSubscriptionArrayMap.remove(id);
            }
        }

    }

    /**
     * Clears every local subscription; remote registrations are left in place.
     */
    public void unsubscribeProxy() {
        synchronized (vmSubscriptionArrayMap) {
            vmSubscriptionArrayMap.clear();
        }
    }

    /**
     * Cached even when connected, so the strategy is sent again on every later token-1 connect.
     */
    public void initStrategyProxy(Class clz) {
        baseStrategyArrayMap.put(clz.getName(), clz);

        if (mConnectState == SERVICE_CONNECTED) {
            try {
                mVMEngineService.initStrategy(clz.getName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignored when not bound; any exception, not only RemoteException, is logged and swallowed.
     */
    public void simulateTouchProxy(int x, int y, MotionEvent ev, float scalex) {
        try {
            if (mVMEngineService != null) {
                mVMEngineService.simulateTouch(x, y, ev, scalex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When connected, the command is posted to the render thread so the caller does not wait on
     * the binder call; otherwise it is queued and replayed only on a token-1 connect.
     */
    public void rendrendSurfaceProxy(RenderSurfaceCmd renderSurfaceCmd) {
        LogUtils.d(mConnectState + " queue render cmd:" + renderSurfaceCmd.serial + ": w:" + renderSurfaceCmd.width + " " + renderSurfaceCmd.height + " " + renderSurfaceCmd.zRot);

        if (mConnectState == SERVICE_CONNECTED) {
            try {
                if (renderSurfaceCmd != null && mVMEngineService != null) {
                    Message msg = mRenderHandler.obtainMessage();
                    msg.what = RenderHandler.MSG_RENDER_SURFACE;
                    msg.obj = renderSurfaceCmd;
                    mRenderHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.e("vm process is disconnected, cache render cmd" + renderSurfaceCmd.serial);
            renderSurfaceCmdQueue.offer(renderSurfaceCmd);
        }
    }

    /**
     * Pending render commands are discarded first, so none are replayed later onto the detached
     * window.
     */
    public void detachedVmWindowProxy(int serial, RenderSurfaceCmd renderSurfaceCmd) {
        try {
            renderSurfaceCmdQueue.clear();
            if (mVMEngineService != null) {
                mVMEngineService.detachedVmWindow(serial);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Token 1 is refused when the persisted stage for this romId is non-zero; the in-memory
     * vmstate is only logged. Each call makes a new connection object, so any earlier one turns
     * stale.
     */
    public void connectVM(int mClientToken) {

        boolean isConnected = false;

        if(mClientToken == 1){
            int localStage = mVMOSSettings!=null? mVMOSSettings.vmstate : 0;
            int configStage = MultiVMsManager.getSingleton().getVmPersistState(mVMOSSettings.mRomId,mContext);
            LogUtils.e("read vm stage from _conf or _stage:"+configStage +" connectVM,but stage cached is:"+localStage);
            if (configStage != 0) {
                LogUtils.e("not allowed to connectVM again ");
                return;
            }
        }

        LogUtils.e("try to connectVM with clientToken "+mClientToken);
        VMEngineServiceConnection previousConnection = mVMEngineServiceConnection;
        mVMEngineServiceConnection = new VMEngineServiceConnection(mClientToken);
        // The explicit component selects the per-ROM service class.
        Intent mServiceIntent = new Intent("com.galtator.core.SINGLEVMSERVICE");
        mServiceIntent.setComponent(serComponent);
        try {
            isConnected = mContext.bindService(mServiceIntent, mVMEngineServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtils.e("failed binding to service");
        }
        if (previousConnection != null) {
            try {
                mContext.unbindService(previousConnection);
            } catch (Exception e) {
                LogUtils.e("failed unbinding previous service connection");
            }
        }

        // A false result or an exception from bindService leaves the state unchanged, and no retry
        // follows.
        if (!isConnected) {
            LogUtils.e("on the same ServiceConnection");
        } else {
            LogUtils.e("binding to service ok");
        }
    }

    public void reflushFramebuffer() {
        try {
            mVMEngineService.reflushFramebuffer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no settings are held.
     */
    public int getVmRunningState() {
        if (null != mVMOSSettings) {
            return mVMOSSettings.vmstate;
        }
        return 0;
    }


    /**
     * Persists vmstate 12, stops the render thread, starts ProcDeathRcpt with the timeout, asks
     * the remote side to disconnect and unbinds. It then blocks until that thread ends and returns
     * vmProcDead: 1 or 2 from binderDied, 3 as set by enhanceKillVm.
     */
    public int disconnectVM(long timeout) {
        // Reads the persisted config rather than using mVMOSSettings, so only the file's vmstate
        // changes; when the file is absent, nothing is persisted.
        VMOSSettings vmosSettings = getSettings(mContext, mVMOSSettings.mRomId);
        if (vmosSettings != null) {
            vmosSettings.vmstate = 12;
            persistConfigAbsent(mContext, mVMOSSettings.mRomId, vmosSettings);
        }

        if (mRenderHandler != null) {
            // Pending render messages are removed before the looper quits, so quitSafely has none
            // of them left to deliver.
            mRenderHandler.removeCallbacksAndMessages(null);
        }
        if (mRenderThread != null) {
            mRenderThread.quitSafely();
        }

        // The helper thread starts before the remote disconnect and unbind, so it is already
        // running when the connection goes away.
        Thread procDeathRcpt = new Thread(new ProcDeathRcpt(this, timeout));

        procDeathRcpt.start();
        LogUtils.e("------start ProcDeathRcpt thread------->");

        if (mProxyCallback != null) {
            try {
                mVMEngineService.disconnect(mProxyCallback);
            } catch (RemoteException e) {
                LogUtils.e("VMEngineService.disconnect err:" + e.getMessage());
            }
        }
        LogUtils.e("-------remote disconnected------>");

        if (mVMEngineServiceConnection != null) {
            mContext.unbindService(mVMEngineServiceConnection);
        }

        try {
            // The caller blocks until the helper thread ends; if interrupted, it goes on with
            // whatever vmProcDead holds.
            procDeathRcpt.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mConnectState = SERVICE_DISCONNECT;
        mVMEngineServiceConnection = null;
        mVMEngineService = null;
        mProxyCallback = null;

        int code = vmProcDead.get();

        LogUtils.e("-------------shutdown code "+code);

        // The second write reuses the object read at the start, so vmstate is the only field that
        // differs between the two writes.
        if (vmosSettings != null) {
            vmosSettings.vmstate = 13;
            persistConfigAbsent(mContext, mVMOSSettings.mRomId, vmosSettings);
        }
        return code;
    }

    /**
     * Methods 1 and 2 count as already exited and do nothing. Any other value, including 3,
     * broadcasts a forced shutdown naming this ROM's service class, sleeps
     * DEFAULT_TIMEOUT_VIA_BROADCAST on the calling thread, then records 3; an interrupt during the
     * sleep leaves vmProcDead unchanged.
     */
    final void enhanceKillVm(int method) {

        boolean vmExit = false;
        switch (method) {
            case VM_EXIT_VIA_BROADCAST: {
                break;
            }
            case VM_EXIT_NORMAL: {
                vmExit = true;
                break;
            }
            case VM_EXIT_UNNORMAL: {
                vmExit = true;
                break;
            }
        }

        LogUtils.e("-------------enhanceKillVm vmExitCode "+method);

        if (!vmExit) {

            String clsname = VMEngineServiceFactory.generateVmEngineService(mVMOSSettings.mRomId).getName();

            Intent intent = new Intent("com.galtator.core.FORCE_VM_SHUTDOWN");
            intent.putExtra("clz", clsname);

            mContext.sendBroadcast(intent);

            try {
                Thread.sleep(DEFAULT_TIMEOUT_VIA_BROADCAST);
                vmProcDead.set(VM_EXIT_VIA_BROADCAST);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {

            LogUtils.e("-------------enhanceKillVm useless ");

        }
    }

    /**
     * There is no null check here, but the catch covers Exception, so an unbound proxy also yields
     * null.
     */
    public int[] getVmScreenState() {

        try {
            return mVMEngineService.getVmScreenArgs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int[] getVmWindowDispSync() {

        try {
            if (mVMEngineService != null) {
                return mVMEngineService.getVmWindowDisp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Requires a bound service: only RemoteException is caught, so a null mVMEngineService throws
     * here.
     */
    public Bitmap getScreenShotBitmap() {
        Bitmap ret = null;
        try {
            ret = mVMEngineService.getScreenShotBitmap();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public Bitmap getScreenShotBitmapFromSurface(int w) {
        Bitmap ret = null;
        try {
            ret = mVMEngineService.getScreenShotBitmapFromSurface(w);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void enableFpsStatisticsPrintProxy(boolean enable) {
        try {
            mVMEngineService.enableFpsStatisticsPrint(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * With canManualStart the VM starts at once if connected, and otherwise nothing happens;
     * without it the request is recorded and autoBootVm carries it out on the next token-1
     * connect.
     */
    public void startVm(boolean canManualStart) {
        LogUtils.e("startManual:" + canManualStart + ",startVm service connect state: " + mConnectState);

        if (canManualStart) {
            if (mConnectState == SERVICE_CONNECTED) {
                try {
                    mVMEngineService.startVm();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            startVmReqMap.put(mVMOSSettings.mRomId, "start vm immediately as connected");
        }
    }

    public void setSettingBundle(Bundle bundle) {
        this.settingBundle = bundle;
    }

    public void setEnviBundle(Bundle bundle) {
        this.enviBundle = bundle;
    }

    public void persistConfigProxy(int type, Bundle b) {
        try {
            mVMEngineService.persistConfig(type, b);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only name is sent to the remote side.
     */
    public IBinder getVMHookBinder(String name, String pkg, String version, List flags) {
        IBinder binder = null;
        try {
            binder = mVMEngineService.getVMHookBinder(name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return binder;
    }

    public void dispatchHostKeyEvent(int keyCode) {
        try {
            if (mVMEngineService != null) {
                mVMEngineService.dispatchHostKeyEvent(keyCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void vmAudioTrackMuteCtr(boolean mute) {
        try {
            if (mVMEngineService != null) {
                mVMEngineService.vmAudioTrackMuteCtr(mute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableFrameBufferCapture(float scale, long frameCaptureEndTimemillis) {
        try {
            mVMEngineService.enableFrameBufferCapture(scale,frameCaptureEndTimemillis);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the render_PROXY thread, so rendering binder calls stay off the caller's thread.
     */
    private class RenderHandler extends Handler {
        public static final int MSG_RENDER_SURFACE = 100;

        public RenderHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RENDER_SURFACE) {
                RenderSurfaceCmd rcmd = (RenderSurfaceCmd) msg.obj;
                IVMEngineService service = mVMEngineService;
                try {
                    if (service != null) {
                        service.rendSurface(rcmd);
                    }
                } catch (RemoteException e) {
                    LogUtils.d("mVMEngineService " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Path is dataDir/osimg/r/ot plus romId in hex plus _config; romId 10 gives ot0a_config and
     * romId 300 gives ot12c_config, since %02x only pads. Returns null when the file is absent.
     */
    private VMOSSettings getSettings(Context context, int romId) {

        File file = new File(context.getApplicationInfo().dataDir, "osimg/r/"+ String.format("ot%02x", romId) + "_config");
        if (file.exists()) {
            return GsonUtil.fromJson(file, VMOSSettings.class);
        } else {
            LogUtils.e("getSettings Sorry," + "there is non VM exist,You should new a VMOSSettings obj by yourself.");
        }
        return null;
    }

    /**
     * Writes to the same path that getSettings reads, so both must keep the same format string.
     */
    private void persistConfigAbsent(Context context, int romId, VMOSSettings settings) {

        File file = new File(context.getApplicationInfo().dataDir, "osimg/r/"+ String.format("ot%02x", romId) + "_config");

        GsonUtil.objToFile(file, settings);

    }
}
