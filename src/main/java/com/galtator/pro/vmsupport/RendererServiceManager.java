/*
 * Runs in the host process and holds one VmServer binder per VM id 1 to 6, stored at index id
 * minus 1. It binds each VM's service on demand and forwards surfaces, touches, keys and commands
 * to it. Surfaces requested before a binder exists are cached per VM and window. Messages that
 * fail without a RemoteException are queued, at most 10. onRendererBound replays both once the
 * connection arrives. A per-slot death recipient clears the binder and connection, so the next
 * request binds again. Socket action 1017 sets the slot's rendererDied flag.
 */
package com.galtator.pro.vmsupport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

import com.galtator.outsocketlibrary.socket.SocketMessageHandler;
import com.galtator.pro.VmServer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.galtator.outsocketlibrary.socket.server.SocketServer;

public class RendererServiceManager implements SocketMessageHandler {
    private static volatile RendererServiceManager instance;
    /**
     * Indexed by vmLocalId minus 1; an id outside 1 to 6 throws ArrayIndexOutOfBoundsException in
     * every method here.
     */
    private VmServer[] renderers;
    private IBinder.DeathRecipient[] deathRecipients;
    private ServiceConnection[] connections;
    /**
     * VM id to window index to latest SurfaceConfig; a later surface for the same window replaces
     * the cached one.
     */
    private SparseArray<SparseArray<SurfaceConfig>> pendingSurfaces;
    private final String logTag;
    /**
     * Copy-on-write, so onRendererBound can remove entries while iterating over the list's
     * snapshot without ConcurrentModificationException.
     */
    private List<PendingMessage> pendingMessages;
    private boolean[] rendererDied;

    public static RendererServiceManager getInstance() {
        if (instance == null) {
            synchronized (RendererServiceManager.class) {
                if (instance == null) {
                    instance = new RendererServiceManager();
                }
            }
        }
        return instance;
    }

    private RendererServiceManager() {
        logTag = RendererServiceManager.class.getSimpleName();
        renderers = new VmServer[6];
        deathRecipients = new IBinder.DeathRecipient[6];
        connections = new ServiceConnection[6];
        rendererDied = new boolean[6];
        pendingSurfaces = new SparseArray<>(6);
        pendingMessages = new CopyOnWriteArrayList<>();
        SocketServer.get().registerActions(true, this, new int[]{1017});
        initDeathRecipients();
    }

    @Override
    public void onDataReceived(int vmLocalId, int what, String extras) {
        switch (what) {
            case 1017:
                // The flag is set only for a slot that currently holds a binder; binderDied clears
                // it.
                if (renderers[vmLocalId - 1] != null) rendererDied[vmLocalId - 1] = true;
                break;
            default:
        }
    }

    public void bindRenderer(final int vmLocalId) {
        // A non-null connection means a bind is already in flight, so repeated calls before
        // onServiceConnected do not bind twice. onServiceDisconnected leaves both slots set; only
        // the death recipient resets them.
        if (renderers[vmLocalId - 1] == null && connections[vmLocalId - 1] == null) {
            try {
                final Intent intent = new Intent(BaseApplication.getInstance(), MultiVmSupport.getServiceClass(vmLocalId));
                intent.setAction(BaseApplication.getInstance().getPackageName() + ".RendererService");
                ServiceConnection connection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        LogUtils.debug(logTag, "onServiceConnected() called with: name = [" + name + "], service = [" + service + "]");
                        onRendererBound(vmLocalId, service);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        LogUtils.debug(logTag, "onServiceDisconnected() called with: name = [" + name + "]");
                    }
                };
                BaseApplication.getInstance().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                // Stored only after bindService returns without throwing, so a failed attempt
                // leaves the slot free for a later retry.
                connections[vmLocalId - 1] = connection;
            } catch (Throwable e) {
                LogUtils.errorWithThrowable(logTag, "bindSingleRendererServer: " + e.getMessage(), e);
            }
        }
    }

    private void onRendererBound(final int vmLocalId, IBinder service) {
        try {
            // The death recipient is linked before the binder is stored, so a failure here leaves
            // the slot empty.
            service.linkToDeath(deathRecipients[vmLocalId - 1], 0);
            renderers[vmLocalId - 1] = VmServer.VmServerStub.asInterface(service);
            SparseArray<SurfaceConfig> pendingSurfaceArray = pendingSurfaces.get(vmLocalId);
            if (pendingSurfaceArray != null) {
                for (int i = 0; i < pendingSurfaceArray.size(); i++) {
                    int windowIndex = pendingSurfaceArray.keyAt(i);
                    SurfaceConfig surfaceConfig = pendingSurfaceArray.get(windowIndex);
                    try {
                        // Cached surfaces are replayed with 0 as the float argument; a failure for
                        // one window is printed and the rest continue.
                        renderers[vmLocalId - 1].setSurface(surfaceConfig.surface, surfaceConfig.width, surfaceConfig.height, 0, windowIndex);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                pendingSurfaces.remove(vmLocalId);
            }
            // Queued messages for this VM are removed from the list and replayed once.
            for (PendingMessage pendingMessage : pendingMessages) {
                if (pendingMessage.vmLocalId != vmLocalId) continue;
                pendingMessages.remove(pendingMessage);
                // If the send fails again without a RemoteException, sendMessageWithPayload queues
                // the message once more.
                sendMessageWithPayload(pendingMessage.vmLocalId, pendingMessage.what, pendingMessage.payload);
            }
        } catch (Throwable th) {
            if (th instanceof RemoteException) {
                bindRenderer(vmLocalId);
            }
            LogUtils.errorWithThrowable(logTag, "linkToDeath: " + th.getMessage(), th);
        }
    }

    public void requestRender(int vmLocalId, Surface surface, int width, int height, int windowIndex) {
        try {
            LogUtils.debug(logTag, "requestVmServerRender() called with: surface = [" + surface + "], vmLocalId = [" + vmLocalId + "]");
            // Sends directly when bound. Otherwise it starts a bind and caches the surface for
            // onRendererBound to replay.
            if (renderers[vmLocalId - 1] != null || rendererDied[vmLocalId - 1]) {
                renderers[vmLocalId - 1].setSurface(surface, width, height, 0, windowIndex);
            } else {
                bindRenderer(vmLocalId);
                cacheSurface(vmLocalId, surface, width, height, windowIndex);
            }
        } catch (Throwable e) {
            // A RemoteException rebinds and caches unless the renderer was flagged as died; other
            // throwables are swallowed.
            if (e instanceof RemoteException && !rendererDied[vmLocalId - 1]) {
                bindRenderer(vmLocalId);
                cacheSurface(vmLocalId, surface, width, height, windowIndex);
            }
        }
    }

    private void cacheSurface(int vmLocalId, Surface surface, int width, int height, int windowIndex) {
        SparseArray<SurfaceConfig> surfaceConfigs = pendingSurfaces.get(vmLocalId);
        if (surfaceConfigs == null) {
            surfaceConfigs = new SparseArray<>(2);
            pendingSurfaces.put(vmLocalId, surfaceConfigs);
        }
        // Two calls for window 0 before binding keep only the second surface and size.
        surfaceConfigs.put(windowIndex, new SurfaceConfig(surface, width, height));
    }

    public void sendCommand(int vmLocalId, int command) {
        try {
            // The command reaches the remote stop(), which LocalRendererService passes to
            // engine.stop; every failure, an unbound slot included, is ignored.
            renderers[vmLocalId - 1].stop(command);
        } catch (Throwable th) {
        }
    }

    public void dispatchTouch(int vmLocalId, int pointerIndex, int action, MotionEvent event, float pressure) {
        try {
            // Touches for an unbound slot are dropped, not cached.
            if (renderers[vmLocalId - 1] != null) renderers[vmLocalId - 1].injectTouch(pointerIndex, action, event, pressure);
        } catch (Throwable th) {
            if (th instanceof RemoteException && !rendererDied[vmLocalId - 1]) {
                bindRenderer(vmLocalId);
            }
        }
    }

    public boolean dispatchKey(int vmLocalId, int keyCode) {
        try {
            // The remote side injects the key only when the engine is RUNNING. Any exception,
            // including an empty slot, yields false.
            return renderers[vmLocalId - 1].isRunning(keyCode);
        } catch (Exception e) {
            return false;
        }
    }

    public void sendMessage(int vmLocalId, int code) {
        sendMessageWithPayload(vmLocalId, code, null);
    }

    public void sendMessageWithPayload(int vmLocalId, int code, Object payload) {
        // Null payloads become "nothing", the same placeholder LocalRendererService uses.
        String str = payload == null ? "nothing" : payload.toString();
        try {
            renderers[vmLocalId - 1].sendCommand(code, str);
        } catch (Exception th) {
            // Only non-remote failures are queued, such as the NullPointerException from an
            // unbound slot; a RemoteException drops the message. With 10 queued, the oldest is
            // removed first.
            if (!(th instanceof RemoteException)) {
                if (pendingMessages.size() >= 10) pendingMessages.remove(0);
                pendingMessages.add(new PendingMessage(vmLocalId, code, str));
            }
        }
    }

    private void initDeathRecipients() {
        // One recipient per slot, each capturing its own index, so a death clears only its own
        // VM's binder, connection and died flag. With the binder and connection both null, the
        // next bindRenderer call binds again.
        for (int i = 0; i < 6; i++) {
            int vmIndex = i;
            deathRecipients[i] = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    LogUtils.debug(logTag, "binderDied() called with vmLocalId = " + (vmIndex + 1));
                    try {
                        renderers[vmIndex].asBinder().unlinkToDeath(deathRecipients[vmIndex], 0);
                    } catch (Throwable th) {
                        LogUtils.errorWithThrowable(logTag, "binderDied: " + th.getMessage(), th);
                    }
                    renderers[vmIndex] = null;
                    try {
                        LogUtils.info(logTag, "binderDied: unbindService " + (vmIndex + 1));
                        BaseApplication.getInstance().unbindService(connections[vmIndex]);
                    } catch (Throwable th) {
                        LogUtils.errorWithThrowable(logTag, "binderDied: " + th.getMessage(), th);
                    }
                    connections[vmIndex] = null;
                    boolean dead = rendererDied[vmIndex];
                    rendererDied[vmIndex] = false;
                }
            };
        }
    }
}
