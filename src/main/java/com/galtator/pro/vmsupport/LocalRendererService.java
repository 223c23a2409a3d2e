/*
 * Runs inside one VM's process and serves binder calls for that VM, whose id is the last digit of
 * the process command line. Surface, touch, stop and command calls are packed into Messages for
 * the application's worker handler. handleMessage then applies them to this VM's engine from
 * GuestEngineRegistry, and only while that engine is STARTED or RUNNING. Events going the other
 * way pass through deliver: each is sent to the VmClient registered under its target id, or queued
 * (at most 10, oldest dropped) until registerCallback posts code 201 to flush the queue. The
 * client map and queue are read and written under the instance monitor in the synchronized
 * methods.
 */
package com.galtator.pro.vmsupport;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.galtator.core.utils.ProcessKiller;
import com.galtator.outsocketlibrary.socket.SocketMessageHandler;
import com.galtator.pro.VmClient;
import com.galtator.pro.VmServer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.base.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.VmEngineController;
import unnamed.GuestEngineRegistry;

/**
 * 渲染服务端，请求交给应用的 Handler 处理
 */
public class LocalRendererService extends VmServer.VmServerStub implements Handler.Callback {
    /**
     * Lazily created singleton; volatile so the double-checked lock in getInstance publishes a
     * fully built instance.
     */
    private static volatile LocalRendererService instance;
    private Handler handler;
    /**
     * Only one digit is taken, so ids run 0 to 9 and every engine lookup below uses this value.
     */
    private int vmLocalId;
    private final String tag = "DEBUG_CXD_VM_MULTI_SERVER";
    /**
     * VmClient per target VM id; created on first registerCallback and emptied by resetAndDeliver.
     */
    private SparseArray<VmClient> callbacks;
    private SparseArray<SocketMessageHandler> socketCallbacks;
    /**
     * Zero means unset; deliverOrQueue stamps the uptime of the first delivery after a reset.
     */
    private long pendingSince;
    /**
     * Outgoing events held while their target has no registered client, capped at 10 entries.
     */
    private List<PendingMessage> pendingMessages;
    /** The VM service bound in this process (VMS1..VMS6), whose name ends with the VM's id as the process's does. */
    static String serviceName;

    public LocalRendererService() {
        String cmdLine = ProcessKiller.readFirstLine("self");
        // The /proc path it reads is a hidden string: while no command line comes back, the
        // name of the VM service bound in this process stands for it
        if (cmdLine == null) cmdLine = serviceName;
        // 以末位数字作为 vmLocalId
        vmLocalId = Integer.parseInt(cmdLine.charAt(cmdLine.length() - 1) + "");
        handler = BaseApplication.getInstance().getWorkerHandler();
        // This object is passed to the application as a Handler.Callback, and handleMessage
        // switches on the codes that the binder methods below post.
        BaseApplication.getInstance().addCallback(this);
    }

    public static LocalRendererService getInstance() {
        if (instance == null) {
            synchronized (LocalRendererService.class) {
                if (instance == null) {
                    instance = new LocalRendererService();
                }
            }
        }
        return instance;
    }

    public int getVmLocalId() {
        return vmLocalId;
    }

    @Override
    public boolean isReady() throws RemoteException {
        VmEngineController engine = GuestEngineRegistry.getInstance().getDisplay(vmLocalId);
        return engine != null && (engine.getState() == VmEngineController.EngineStates.STARTED || engine.getState() == VmEngineController.EngineStates.RUNNING);
    }

    @Override
    public void setSurface(Surface surface, int width, int height, float isFromVmView, int windowIndex) throws RemoteException {
        LogUtils.debug(tag, "requestRendererSurface() called with: surface = [" + surface + "], vmLocalId = [" + vmLocalId + "], width = [" + width + "], height = [" + height + "], zRot = [" + isFromVmView + "], windowIndex = [" + windowIndex + "]");
        // Binder calls are posted to the worker handler; the surface is applied there only if the
        // engine has started or is running, otherwise it is dropped.
        handler.sendMessage(Message.obtain(handler, 203, new SurfaceConfig(surface, width, height, isFromVmView, windowIndex)));
    }

    @Override
    public void stop(int vmLocalId) throws RemoteException {
        // The id argument travels as the message object and becomes the argument to engine.stop;
        // the engine acted on is still the one for this process's vmLocalId.
        handler.sendMessage(Message.obtain(handler, 205, vmLocalId));
    }

    @Override
    public void injectTouch(int pointIndex, int action, MotionEvent event, float requestVmScreenPress) throws RemoteException {
        LogUtils.debug(tag, "requestInputTouch() called with: vmLocalId = [" + vmLocalId + "], x = [" + pointIndex + "], y = [" + action + "], event = [" + event + "], scale = [" + requestVmScreenPress + "]");
        // A history-free copy of the event is queued, so the worker thread acts on its own
        // instance rather than the caller's.
        WeakReference<MotionEvent> eventWeakReference = new WeakReference<>(MotionEvent.obtainNoHistory(event));
        handler.sendMessage(Message.obtain(handler, 204, new TouchData(pointIndex, action, eventWeakReference.get(), requestVmScreenPress)));
    }

    @Override
    public boolean isRunning(int keyCode) throws RemoteException {
        VmEngineController engine = GuestEngineRegistry.getInstance().getDisplay(vmLocalId);
        if (engine != null && engine.getState() == VmEngineController.EngineStates.RUNNING) {
            engine.injectKey(keyCode);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Codes 203 to 205 return true even when the engine is not ready and the request is
        // dropped. Code 202 is consumed with no action. Code 200 returns false when no socket
        // callbacks were ever registered, and true otherwise, even if none matches.
        switch (msg.what) {
            case 200:
                if (socketCallbacks != null) {
                    // The lookup key is arg1, which sendCommand fills with the command code.
                    SocketMessageHandler socketMessageHandler = socketCallbacks.get(msg.arg1);
                    if (socketMessageHandler != null) {
                        socketMessageHandler.onDataReceived(vmLocalId, msg.arg1, msg.obj.toString());
                    }
                    return true;
                }
                break;
            case 201:
                flushPendingMessages();
                return true;
            case 202:
                return true;
            case 203:
                VmEngineController engine = GuestEngineRegistry.getInstance().getDisplay(vmLocalId);
                if (engine != null && (engine.getState() == VmEngineController.EngineStates.STARTED || engine.getState() == VmEngineController.EngineStates.RUNNING)) {
                    SurfaceConfig surfaceConfig = (SurfaceConfig) msg.obj;
                    engine.setSurface(surfaceConfig.surface, 0, 0, surfaceConfig.width, surfaceConfig.height, surfaceConfig.scale, surfaceConfig.rotation);
                }
                return true;
            case 204:
                engine = GuestEngineRegistry.getInstance().getDisplay(vmLocalId);
                if (engine != null && (engine.getState() == VmEngineController.EngineStates.STARTED || engine.getState() == VmEngineController.EngineStates.RUNNING)) {
                    TouchData touchData = (TouchData) msg.obj;
                    engine.injectTouch(touchData.pointerIndex, touchData.action, touchData.event, touchData.pressure);
                }
                return true;
            case 205:
                engine = GuestEngineRegistry.getInstance().getDisplay(vmLocalId);
                if (engine != null && (engine.getState() == VmEngineController.EngineStates.STARTED || engine.getState() == VmEngineController.EngineStates.RUNNING)) {
                    LogUtils.info(tag, "handleMessage: " + msg.obj);
                    // Unboxes the Integer that stop() put in the message object.
                    engine.stop((int) msg.obj);
                }
                return true;
        }
        return false;
    }

    @Override
    public void sendCommand(int what, String extras) throws RemoteException {
        Message newMsg = Message.obtain();
        newMsg.what = 200;
        newMsg.arg1 = what;
        newMsg.obj = extras;
        handler.sendMessage(newMsg);
    }

    @Override
    public synchronized void registerCallback(int vmLocalIdFrom, VmClient client) throws RemoteException {
        if (callbacks == null) {
            callbacks = new SparseArray<>(2);
        }
        callbacks.put(vmLocalIdFrom, client);
        handler.sendMessage(Message.obtain(handler, 201));
    }

    /**
     * Runs on the worker thread for code 201. A RemoteException for one message is printed and the
     * loop goes on, and the whole list is cleared afterwards, so messages skipped for lack of a
     * client are not kept.
     */
    private synchronized void flushPendingMessages() {
        if (pendingMessages == null || callbacks == null) {
            return;
        }
        for (PendingMessage pendingMessage : pendingMessages) {
            try {
                // A queued message whose target has no client yet is skipped.
                VmClient client = callbacks.get(pendingMessage.vmLocalId);
                if (client == null) continue;
                client.sendEvent(vmLocalId, pendingMessage.what, pendingMessage.payload);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        pendingMessages.clear();
    }

    @Override
    public synchronized void start(int vmLocalId) throws RemoteException {
        if (callbacks == null) {
            return;
        }
        callbacks.remove(vmLocalId);
    }


    public void deliver(int vmLocalIdFrom, int code, Object payload) {
        deliverOrQueue(vmLocalIdFrom, code, payload);
    }

    /**
     * Null payloads become the string "nothing". If sendEvent throws RemoteException the client is
     * removed and the event is neither queued nor retried.
     */
    private synchronized void deliverOrQueue(int vmLocalIdFrom, int code, Object payload) {
        if (pendingSince == 0) {
            pendingSince = SystemClock.uptimeMillis();
        }
        String str = payload == null ? "nothing" : payload.toString();
        if (callbacks != null && callbacks.get(vmLocalIdFrom) != null) {
            try {
                callbacks.get(vmLocalIdFrom).sendEvent(vmLocalId, code, str);
            } catch (RemoteException e) {
                callbacks.remove(vmLocalIdFrom);
            }
        } else {
            if (pendingMessages == null) pendingMessages = new ArrayList<>();
            // With 10 events queued, an eleventh removes index 0, so the newest 10 remain.
            if (pendingMessages.size() >= 10) pendingMessages.remove(0);
            pendingMessages.add(new PendingMessage(vmLocalIdFrom, code, str));
        }
    }

    /**
     * Clears every client first, so the following deliver always queues; the nested synchronized
     * call re-enters the same monitor.
     */
    public synchronized void resetAndDeliver(int vmLocalIdFrom, int what, Object obj) {
        pendingSince = 0;
        if (callbacks != null) callbacks.clear();
        deliver(vmLocalIdFrom, what, obj);
    }

    /**
     * Maps each given int to the same handler, replacing any earlier handler for that int;
     * handleMessage matches these keys against command codes.
     */
    public void registerSocketCallback(SocketMessageHandler callback, int... vmLocalIds) {
        if (socketCallbacks == null) {
            socketCallbacks = new SparseArray<>(8);
        }
        for (int vmLocalId : vmLocalIds) {
            socketCallbacks.put(vmLocalId, callback);
        }
    }

}
