/*
 * Runs inside one engine process and serves its IVmServer binder to the client app. The local id
 * comes from the last character of the process name. Surface, window-removal, touch and
 * inbound-data calls are turned into messages on the application's minor handler, and
 * handleMessage carries them out against the VMOSEngine found for that id, only while the engine
 * is booting or on. Outbound messages go to IVmClient callbacks registered per client id. Until a
 * client registers, up to ten of its messages are cached and then flushed when
 * registerClientCallback posts message 201.
 */
package com.galtator.pro.vmsupport;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

import com.galtator.core.VMOS;
import com.galtator.core.VMOSEngine;
import com.galtator.core.utils.ProcessUtil;
import com.galtator.outsocketlibrary.socket.OnSocketDataReceivedListener;
import com.galtator.pro.IVmClient;
import com.galtator.pro.IVmServer;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.base.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 引擎服务端的实现，负责与调用方 进程-多开app 的进行IPC
 */
public class VmServerImpl extends IVmServer.Stub implements Handler.Callback {
    /**
     * Created lazily by getInstance with a double-checked lock on the class.
     */
    private static volatile VmServerImpl instance;
    private int mVmLocalId;
    private SparseArray<IVmClient> mClients;
    private final String TAG = "DEBUG_CXD_VM_MULTI_SERVER";

    private SparseArray<OnSocketDataReceivedListener> listenerArr;
    private Handler mH;
    private List<CachedMsg> mCachedMsg;
    private long firstTimeSendMsg;

    public VmServerImpl() {
        String process = ProcessUtil.getPidName("self");
        // Only the last character of the process name is used, so the id is a single digit: a name
        // ending in 3 gives 3, and a non-digit ending throws NumberFormatException.
        this.mVmLocalId = Integer.parseInt(process.charAt(process.length() - 1) + "");
        this.mH = BaseApplication.get().getMinorHandler();
        BaseApplication.get().addAppHandlerCallback(this);
    }

    public static VmServerImpl getInstance() {
        if (instance == null) {
            synchronized (VmServerImpl.class) {
                if (instance == null)
                    instance = new VmServerImpl();
            }
        }
        return instance;
    }

    public int getVmLocalId() {
        return mVmLocalId;
    }

    @Override
    public boolean isVmRunning() throws RemoteException {
        VMOSEngine engine = VMOS.getInstance().findEngine(mVmLocalId);
        // Running means BOOTING or ON; requestInputKeyCode is stricter and accepts only ON.
        return engine != null && (engine.getState() == VMOSEngine.EngineState.BOOTING || engine.getState() == VMOSEngine.EngineState.ON);
    }

    @Override
    public void requestRendererSurface(Surface surface, int width, int height, float zRot, int windowIndex) throws RemoteException {

        Log.d(TAG, "requestRendererSurface() called with: surface = [" + surface + "], vmLocalId = [" + mVmLocalId + "], width = [" + width + "], height = [" + height + "], zRot = [" + zRot + "], windowIndex = [" + windowIndex + "]");

        // Queued as message 203; the engine state is checked only when the handler runs, so a
        // request for a stopped engine is dropped without any error.
        mH.sendMessage(Message.obtain(mH, 203, new RenderRequest(surface, width, height, zRot, windowIndex)));
    }

    @Override
    public void requestRemoveSurface(int windowIndex) throws RemoteException {

        mH.sendMessage(Message.obtain(mH, 205, windowIndex));
    }

    @Override
    public void requestInputTouch(int x, int y, MotionEvent event, float scale) throws RemoteException {
        Log.d(TAG, "requestInputTouch() called with: vmLocalId = [" + mVmLocalId + "], x = [" + x + "], y = [" + y + "], event = [" + event + "], scale = [" + scale + "]");
        // obtainNoHistory copies the event, so the queued request does not use the caller's
        // MotionEvent object.
        final WeakReference<MotionEvent> weak = new WeakReference<>(MotionEvent.obtainNoHistory(event));
        mH.sendMessage(Message.obtain(mH, 204, new TouchRequest(x, y, weak.get(), scale)));
    }


    @Override
    public boolean requestInputKeyCode(int keyCode) throws RemoteException {
        // Runs at once on the calling binder thread rather than through the handler, and returns
        // false when the engine is missing or not ON.
        VMOSEngine engine = VMOS.getInstance().findEngine(mVmLocalId);
        if (engine != null && engine.getState() == VMOSEngine.EngineState.ON) {
            engine.input_keyevent(keyCode);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        VMOSEngine engine;
        switch (msg.what) {
            // Inbound data goes to the listener registered for the action in arg1, using this
            // process's local id as the client id.
            case 200:
                if (listenerArr == null)
                    return false;
                OnSocketDataReceivedListener listener = listenerArr.get(msg.arg1);
                if (listener != null) {
                    listener.onDataReceived(mVmLocalId, msg.arg1, msg.obj.toString());
                }
                break;
            case 205:
                engine = VMOS.getInstance().findEngine(mVmLocalId);
                if (engine != null && (engine.getState() == VMOSEngine.EngineState.BOOTING || engine.getState() == VMOSEngine.EngineState.ON)) {
                    Log.i("DEBUG_CXD_VM_MULTI_SERVER", "handleMessage: "+msg.obj);
                    // obj is the boxed window index queued by requestRemoveSurface.
                    engine.remove_window((Integer) msg.obj);
                }


                break;
            case 203:
                engine = VMOS.getInstance().findEngine(mVmLocalId);
                if (engine != null && (engine.getState() == VMOSEngine.EngineState.BOOTING || engine.getState() == VMOSEngine.EngineState.ON)) {
                    RenderRequest request = (RenderRequest) msg.obj;
                    // The window is always placed at offset 0,0 with the requested size and
                    // rotation.
                    engine.resetup_window(request.surface, 0, 0, request.width, request.height, request.zRot, request.windowIndex);
                }
                break;
            case 204:
                engine = VMOS.getInstance().findEngine(mVmLocalId);
                if (engine != null && (engine.getState() == VMOSEngine.EngineState.BOOTING || engine.getState() == VMOSEngine.EngineState.ON)) {
                    TouchRequest touchRequset = (TouchRequest) msg.obj;
                    engine.input_touch(touchRequset.x, touchRequset.y, touchRequset.event, touchRequset.scale);
                }
                break;
            case 201:
                sendCachedMsgToClientImpl();
                break;
            // Message 202 is consumed without doing anything.
            case 202:
                break;
            default:
                // Unknown codes return false, which marks the message as not handled by this
                // callback.
                return false;
        }
        return true;
    }

    @Override
    public void sendMsgToServer(int action, String data) throws RemoteException {
        // Action travels in arg1 and the text in obj, which handleMessage case 200 reads back.
        Message message = Message.obtain();
        message.what = 200;
        message.arg1 = action;
        message.obj = data;
        mH.sendMessage(message);
    }


    @Override
    public synchronized void registerClientCallback(int clientId, IVmClient cb) throws RemoteException {
        if (mClients == null)
            mClients = new SparseArray<>(2);
        // A second registration for the same id replaces the earlier callback.
        mClients.put(clientId, cb);
        //发此消息，会尝试发送缓存的消息到客户端
        mH.sendMessage(Message.obtain(mH, 201));
    }


    private synchronized void sendCachedMsgToClientImpl() {
        if (mCachedMsg == null || mClients == null) return;
        // Sends every cached message and then clears the cache, so a message that failed with
        // RemoteException is dropped, not retried.
        for (CachedMsg msg : mCachedMsg) {
            try {
                IVmClient client = mClients.get(msg.clientId);
                if (client != null)
                    client.receivedDataFromServer(mVmLocalId, msg.action, msg.data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mCachedMsg.clear();
    }

    @Override
    public synchronized void unregisterClientCallback(int clientId) throws RemoteException {
        if (mClients == null)
            return;
        // Messages sent to this id after this point are cached again until the client registers
        // once more.
        mClients.remove(clientId);

    }

    public void sendActionToClient(int clientId, int action) {
        sendMsgToClient(clientId, action, null);
    }

    public void sendMsgToClient(int clientId, int action, Object obj) {
        sendMsgToClientImpl(clientId, action, obj);
    }

    private synchronized void sendMsgToClientImpl(int clientId, int action, Object obj) {
        if (firstTimeSendMsg == 0)
            firstTimeSendMsg = SystemClock.uptimeMillis();
        // A null payload is sent as the string "nothing".
        String data = obj != null ? obj.toString() : "nothing";
        // With no callback for the client, the message is cached. At ten entries the oldest is
        // removed first, so an eleventh message pushes out the first.
        if (mClients == null || mClients.get(clientId) == null) {//相应的客户端客户端未注册回调，存储下来待稍后再发送
            if (mCachedMsg == null) mCachedMsg = new ArrayList<>();
            if (mCachedMsg.size() >= 10)
                mCachedMsg.remove(0);
            mCachedMsg.add(new CachedMsg(clientId, action, data));
            return;
        }
        try {
            mClients.get(clientId).receivedDataFromServer(mVmLocalId, action, data);
        } catch (RemoteException e) { // 可能对方已经异常停止了
            // A failed call removes the client, so its next messages are cached until it registers
            // again.
            mClients.remove(clientId);
        }
    }

    public synchronized void sendMsgToClientAndCachedAgain(int clientId, int action, Object obj) {
        // Clears every client callback, so this message and later ones are cached until clients
        // register again, which flushes them.
        firstTimeSendMsg = 0;
        if (mClients != null) {
            mClients.clear();
        }
        sendMsgToClient(clientId, action, obj);
    }

    /**
     * 清除某些不需要的msg cache.
     */
    public void cleanCachedMsgIfHave(int... actionsToClient) {
        // Removes cached messages of each listed action for all clients at once.
        if (mCachedMsg == null) return;
        for (int toClient : actionsToClient) {
            Iterator<CachedMsg> iterator = mCachedMsg.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().action == toClient) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * One listener per action: registering an action again replaces its listener, and actions with
     * no listener are ignored in case 200.
     */
    public void registerActions(final OnSocketDataReceivedListener l, int... actions) {
        if (listenerArr == null)
            listenerArr = new SparseArray<>(8);
        for (int action : actions) {
            listenerArr.put(action, l);
        }
    }

    public void unregisterActions(int... actions) {
        if (listenerArr == null)
            return;
        for (int action : actions) {
            listenerArr.remove(action);
        }
    }

}
