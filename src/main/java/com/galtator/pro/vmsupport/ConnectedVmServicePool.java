/*
 * Keeps one bound service connection per VM, for local ids 1 to 6 stored at index id minus 1, and
 * routes render, surface-removal, key and message calls to it. startSingleVmServer binds the
 * service. When the service connects, handleOnVmServerConnected stores the binder, registers a
 * death recipient and replays render requests and messages that arrived while no binder existed. A
 * socket action 1017 marks a VM as stopping on purpose, which keeps render requests from binding
 * it again; binderDied clears the slot and that flag so the next request can bind. All of this
 * state lives in one process-wide singleton.
 */
package com.galtator.pro.vmsupport;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

import com.galtator.api.multi.MultiVMsManager;
import com.galtator.exsocket.sample.engine.SampleEngineServer;
import com.galtator.outsocketlibrary.socket.OnSocketDataReceivedListener;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.pro.IVmClient;
import com.galtator.pro.IVmServer;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.PreferencesUtil;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RendererService连接池.
 */

public class ConnectedVmServicePool implements OnSocketDataReceivedListener {
    private final String TAG = ConnectedVmServicePool.class.getSimpleName();

    private IVmClient mClient;

    /**
     * 前端已经准备要移除的
     * 用于判断service连接中断时
     * 是否是因为前端主动退出导致的
     */
    private boolean[] isVmServerWillDieByNormal = new boolean[6];
    /**
     * Connected binder per VM. It is null until the service connects and again after binderDied,
     * and every call path either checks for that null or catches what it throws.
     */
    private IVmServer[] mConnectedService = new IVmServer[6];
    /**
     * Non-null from bind until binderDied. Together with mConnectedService it keeps
     * startSingleVmServer from binding the same VM twice.
     */
    private ServiceConnection[] mServiceConnections = new ServiceConnection[6];
    /**
     * Built once in the constructor, one per slot, so the same recipient object that was linked
     * can later be unlinked.
     */
    private IBinder.DeathRecipient[] mDeathRecipient = new IBinder.DeathRecipient[6];

    /**
     * 缓存的渲染请求,用于在Service未连接的情况下缓存画面渲染请求.
     */
    private SparseArray<SparseArray<RenderRequest>> mCachedRenderRequests =
            new SparseArray<>(6);
    /**
     * Messages that failed because no binder existed, capped at 10. A copy-on-write list lets the
     * replay loop iterate while sendMsgToServer appends.
     */
    private List<CachedMsg> mCachedMsg = new CopyOnWriteArrayList<>();

    private static volatile ConnectedVmServicePool instance = null;

    /**
     * Creates the pool lazily on first call. The second null check inside the lock keeps two
     * racing threads from both constructing it, which would register the socket listener twice.
     */
    public static ConnectedVmServicePool getInstance() {
        if (instance == null) {
            synchronized (ConnectedVmServicePool.class) {
                if (instance == null) {
                    instance = new ConnectedVmServicePool();
                }
            }
        }
        return instance;
    }

    private ConnectedVmServicePool() {
        // Subscribes only to action 1017, with the pool itself as listener, so onDataReceived sees
        // no other action.
        SocketServer.get().registerActions(true, this, new int[]{1017});
        // Recipients must exist before any bind, because handleOnVmServerConnected links the
        // slot's recipient as soon as a binder arrives.
        initDeathRecipient();
    }

    @Override
    public void onDataReceived(int clientId, int action, String data) {
        switch (action) {
            case 1017:
                // clientId is treated as the VM local id, so client 1 uses slot 0. The flag is set
                // only while a binder is held; binderDied later reads and clears it.
                if (mConnectedService[clientId - 1] != null) {
                    isVmServerWillDieByNormal[clientId - 1] = true;
                }
                break;
        }
    }


    /**
     * 连接vmServer
     */
    public void startSingleVmServer(final int vmLocalId) {
        // Binds only when the slot has neither a binder nor a pending connection, so repeated
        // calls while a bind is in flight do nothing. Example: two render requests for VM 2 before
        // it connects cause one bindService, and both requests are cached.
        if (mConnectedService[vmLocalId - 1] == null && mServiceConnections[vmLocalId - 1] == null) {
            try {
                // The service class is chosen per VM id by MultiVmSupport, and the action names
                // the package's RendererService.
                Intent bindIntent = new Intent(BaseApplication.get(), MultiVmSupport.getVMSClazz(vmLocalId));
                bindIntent.setAction(BaseApplication.get().getPackageName() + ".RendererService");
                ServiceConnection connection = new ServiceConnection() {
                    // 建立连接回调函数,绑定Service时回调此函数
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        Log.d(TAG, "onServiceConnected() called with: name = [" + name + "], service = [" + service + "]");
                        // All replay of cached render requests and messages starts from this
                        // callback.
                        handleOnVmServerConnected(vmLocalId, service);
                    }

                    // 与Service的连接意外断开时回调此函数
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // The slot is not cleared here; that cleanup is done only by the death
                        // recipient.
                        Log.d(TAG, "onServiceDisconnected() called with: name = [" + name + "]");
                    }
                };
                BaseApplication.get()
                               .bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
                // Stored after bindService returns. If bindService throws, the slot stays null and
                // a later call can try again.
                mServiceConnections[vmLocalId - 1] = connection;
            } catch (Throwable e) {
                Log.e(TAG, "bindSingleRendererServer: " + e.getMessage(), e);
            }
        }
    }

    // 处理VmServer连接成功
    private void handleOnVmServerConnected(final int vmLocalId, IBinder service) {
        try {
            // Linking comes before the binder is stored. If the remote process is already gone,
            // linkToDeath throws and the binder is never stored.
            service.linkToDeath(mDeathRecipient[vmLocalId - 1], 0);
            mConnectedService[vmLocalId - 1] = IVmServer.Stub.asInterface(service);

            // 先看VmServer是否有缓存的渲染请求
            SparseArray<RenderRequest> requests = mCachedRenderRequests.get(vmLocalId);
            if (requests != null) {
                for (int i = 0; i < requests.size(); i++) {
                    int index = requests.keyAt(i);
                    RenderRequest request = requests.get(index);
                    try {
                        // Each cached request is replayed with rotation 0. A failure for one
                        // window is logged, and the other windows are still sent.
                        mConnectedService[vmLocalId - 1].requestRendererSurface(request.surface, request.width, request.height, 0, index);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Removed after replay so a later reconnect does not redraw stale surfaces.
                mCachedRenderRequests.remove(vmLocalId);
            }

            // Each cached message goes to its own stored client id rather than to vmLocalId.
            for (CachedMsg msg : mCachedMsg) {
                mCachedMsg.remove(msg);
                sendMsgToServer(msg.clientId, msg.action, msg.data);
            }
        } catch (Throwable e) {
            if (e instanceof RemoteException) {// 进程间通信异常，有可能是VmServer挂掉，尝试拉起VmServer
                startSingleVmServer(vmLocalId);
            }
            Log.e(TAG, "linkToDeath: " + e.getMessage(), e);
        }
    }

    /**
     * 传递渲染请求给VmServer.
     * OS画面渲染请求
     *
     * @param vmLocalId
     * @param surface
     * @param width
     * @param height
     */
    public void requestRenderSurface(int vmLocalId, Surface surface, int width, final int height, int windowIndex) {
        try {
            Log.d(TAG, "requestVmServerRender() called with: surface = [" + surface + "], vmLocalId = [" + vmLocalId + "]");
            // The request is cached and a bind started only when there is no binder and the VM is
            // not marked as stopping on purpose; otherwise the call goes straight to the binder.
            if (mConnectedService[vmLocalId - 1] == null && !isVmServerWillDieByNormal[vmLocalId - 1]) {
                // VmServer未连接,先缓存渲染请求,等VmServer连接后再执行
                startSingleVmServer(vmLocalId);
                cacheRenderRequest(vmLocalId, surface, width, height, windowIndex);
            } else {
                // windowIndex lets one VM render to several surfaces; rotation is always passed as
                // 0.
                mConnectedService[vmLocalId - 1].requestRendererSurface(surface, width, height, 0, windowIndex);
            }
        } catch (Throwable e) {
            // A RemoteException means the binder failed mid-call. The same request is then cached
            // and a bind attempted, unless the VM is stopping on purpose. Other exceptions are
            // dropped.
            if (e instanceof RemoteException) {// 跨进程通信异常,尝试拉起OS重新渲染
                if (!isVmServerWillDieByNormal[vmLocalId - 1]) {
                    startSingleVmServer(vmLocalId);
                    cacheRenderRequest(vmLocalId, surface, width, height, windowIndex);
                }
            }
        }
    }

    /**
     * Keeps one pending request per window, so a second request for the same VM and window
     * overwrites the first. Example: windows 0 and 1 for VM 3 give two entries under key 3.
     */
    private void cacheRenderRequest(int vmLocalId, Surface surface, int width, int height, int windowIndex) {
        SparseArray<RenderRequest> items = mCachedRenderRequests.get(vmLocalId);
        if (items == null) {
            items = new SparseArray<>(2);
            mCachedRenderRequests.put(vmLocalId, items);
        }
        items.put(windowIndex, new RenderRequest(surface, width, height));
    }

    /**
     * 请求移除Os画面Surface.
     *
     * @param vmLocalId
     */
    public void requestRemoveSurface(int vmLocalId, int windowIndex) {
        try {
            // Any failure, including having no binder yet, is ignored. Removing a surface for an
            // unconnected VM does nothing, and cached render requests are left as they are.
            mConnectedService[vmLocalId - 1].requestRemoveSurface(windowIndex);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 请求虚拟机模拟触摸事件.
     *
     * @param romId
     * @param x
     * @param y
     * @param m
     * @param scale
     */
    public void requestVmTouch(int romId, int x, int y, MotionEvent m, float scale) {
        // Touch goes through MultiVMsManager by rom id and does not depend on this pool's binder.
        MultiVMsManager.getSingleton().simulateTouch(romId, x, y, m, scale);
    }

    public boolean requestVmInputKeyCode(int vmLocalId, int keyCode) {
        try {
            // Returns false both when the VM rejects the key and when there is no binder or the
            // call throws.
            return mConnectedService[vmLocalId - 1].requestInputKeyCode(keyCode);
        } catch (Exception e) {
            return false;
        }
    }

    public void sendActionToServer(int vmLocalId, int action) {
        sendMsgToServer(vmLocalId, action, null);
    }

    public void sendMsgToServer(int vmLocalId, int action, Object obj) {
        String content;
        // The remote side always receives a string: null becomes "nothing", and anything else
        // becomes its toString().
        if (obj == null)
            content = "nothing";
        else {
            content = obj.toString();
        }
        try {
            mConnectedService[vmLocalId - 1].sendMsgToServer(action, content);
        } catch (Exception e) {
            // With no binder, the call throws NullPointerException, which is not remote, so the
            // message is cached for replay on connect. A RemoteException from a live binder drops
            // the message instead.
            if (!(e instanceof RemoteException)) {
                // Caps the cache at 10: when 10 are stored, the oldest is removed before the new
                // one is added.
                if (mCachedMsg.size() >= 10) {
                    mCachedMsg.remove(0);
                }
                mCachedMsg.add(new CachedMsg(vmLocalId, action, content));
            }
        }
    }


    private void initDeathRecipient() {
        // Six recipients, one per slot. k captures the slot so each recipient knows which VM died
        // (slot k is VM k+1).
        for (int i = 0; i < 6; i++) {
            final int k = i;
            mDeathRecipient[i] = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {

                    Log.d(TAG, "binderDied() called with vmLocalId = " + (k + 1));
                    try {
                        // Unlinks the same recipient object that was linked. Errors are only
                        // logged so the rest of the cleanup still runs.
                        mConnectedService[k].asBinder().unlinkToDeath(mDeathRecipient[k], 0);
                    } catch (Throwable e) {
                        Log.e(TAG, "binderDied: " + e.getMessage(), e);
                    }

                    // 重置数据
                    mConnectedService[k] = null;
                    try {
                        Log.i(TAG, "binderDied: unbindService " + (k + 1));
                        // Unbinding and then nulling the connection lets startSingleVmServer bind
                        // this VM again on the next request.
                        BaseApplication.get().unbindService(mServiceConnections[k]);
                    } catch (Throwable e) {
                        Log.e(TAG, "binderDied: " + e.getMessage(), e);
                    }

                    mServiceConnections[k] = null;
                    boolean isNormalStop = isVmServerWillDieByNormal[k];
                    // Clearing the normal-stop mark lets a later render request for this VM bind
                    // it again.
                    isVmServerWillDieByNormal[k] = false;
                }
            };
        }
    }

    public void copyClipboardContentToVm(int mRomId) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.get().getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the first item of the primary clip is used. An empty clipboard or empty text
            // sends nothing.
            if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                CharSequence addedText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                if (addedText != null) {
                    if (!TextUtils.isEmpty(addedText.toString())) {
                        // The text is saved under a fixed preference key and then passed to the
                        // engine server for this rom id. Any failure is swallowed.
                        PreferencesUtil.get().saveParam("CLIPBOARD_CONTENT_IN_ANDROID_Q", addedText.toString());
                        SampleEngineServer.getInstance().clip(mRomId, addedText.toString());
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }
}
