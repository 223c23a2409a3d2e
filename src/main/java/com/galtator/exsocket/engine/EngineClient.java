/*
 * Binds an Android client to a remote engine service and wraps its Binder interface. setContext
 * supplies the Context that startEngineService and bindEngineService use. EngineServiceConnection
 * then stores the proxy in remoteEngine, sets connected and notifies the registered
 * EngineConnectListeners. Most send methods wrap one remote call with a fixed numeric code and an
 * optional ArgsParcel, and do nothing while disconnected. Message listeners are registered per
 * session through ListenerHolder, whose callback stub forwards data and results and records which
 * sessions reported response 9 or 24. injectKeyCode combines that record with responseLock and
 * injectResult to wait briefly for a response-20 result, which handleResult turns into its return
 * value.
 */
package com.galtator.exsocket.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;

import com.galtator.exsocket.ArgsParcel;
import com.galtator.exsocket.EngineDataCallback;
import com.galtator.exsocket.EngineService;
import com.galtator.exsocket.Flags;
import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.utils.LogUtils;

import java.util.List;

public class EngineClient {
    /**
     * Proxy from asInterface; null until the first onServiceConnected and again after
     * onServiceDisconnected.
     */
    protected EngineService remoteEngine;
    /**
     * True between onServiceConnected and onServiceDisconnected. It is checked together with
     * remoteEngine before each remote call, and start and bind are skipped while it is true.
     */
    protected boolean connected;
    private EngineServiceConnection serviceConnection;
    /**
     * Keyed by the caller's listener object, so one listener holds at most one registration
     * whatever session it was added for; the holder keeps the stub needed to unregister it.
     */
    private final ArrayMap<EngineMessageListener, ListenerHolder> engineListeners;
    private final Object listenersLock;
    /**
     * Keyed by hashCode rather than identity: two distinct listeners with equal hash codes count
     * as one, and removing either of them removes the stored one.
     */
    private final ArrayMap<Integer,EngineConnectListener> connectListeners;
    private final Object connectLock;
    /**
     * Monitor that awaitInjectResult waits on and handleResult notifies; injectResult is read and
     * written only while it is held.
     */
    private Object responseLock;
    /**
     * Last inject reply, true when that reply carried "1". It keeps its old value when no new
     * reply arrives, and it starts false.
     */
    private boolean injectResult;
    private Context context;
    /**
     * Session ids that reported response 9 in a result and have not reported response 24 since;
     * only these sessions make awaitInjectResult wait.
     */
    private SparseArray<Boolean> pendingSessions;

    public EngineClient() {
        this.connected = false;
        this.engineListeners = new ArrayMap();
        this.listenersLock = new Object();
        this.connectListeners = new ArrayMap<Integer,EngineConnectListener>();
        this.connectLock = new Object();
        this.responseLock = new Object();
        this.injectResult = false;
        this.pendingSessions = new SparseArray();

    }

    public void sendSignalCodeMinus26(int flag) {
        // Both fields are checked because onServiceConnected sets connected before remoteEngine.
        // While disconnected the call is dropped silently, and a RemoteException is only printed,
        // so callers get no failure signal.
        if (this.connected && this.remoteEngine != null) {
            try {
                this.remoteEngine.sendSignal(flag, -26);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendCommandCodeMinus25(int flag) {
        if (this.connected && this.remoteEngine != null) {
            try {
                this.remoteEngine.sendCommand(flag, -25);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendCommandCode1(int flag) {
        if (this.connected && this.remoteEngine != null) {
            try {
                this.remoteEngine.sendCommand(flag, 1);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendSignalArgsCode10(int flag,String filePath) {
        if (this.connected && this.remoteEngine != null) {
            try {

                // The flag is sent twice, as the session argument of the call and as the int value
                // inside the parcel; sendSignalArgsCode17 does the same under code 17.
                final ArgsParcel expand = new ArgsParcel(flag,filePath);
                this.remoteEngine.sendSignalWithArgs(flag, 10, expand);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendSignalArgsCode17(int flag,String filePath) {
        if (this.connected && this.remoteEngine != null) {
            try {
                final ArgsParcel expand = new ArgsParcel(flag,filePath);
                this.remoteEngine.sendSignalWithArgs(flag, 17, expand);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendCommandCode16(int sessionId) {
        if (this.connected && this.remoteEngine != null) {
            try {
                this.remoteEngine.sendCommand(sessionId, 16);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendCustomData(int sessionId , String customData) {
        if (this.connected && this.remoteEngine != null) {
            try {

                // The string goes in the parcel's string slot with 0 in the int slot; sendPath and
                // sendUri use this same layout under codes 13 and 5.
                final ArgsParcel expand = new ArgsParcel(0,customData);

                this.remoteEngine.sendCommandWithArgs(sessionId, 3, expand);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendPath(int engineSession, String path) {
        if (this.connected && this.remoteEngine != null) {
            try {

                final ArgsParcel expand = new ArgsParcel(0,path);

                this.remoteEngine.sendCommandWithArgs(engineSession, 13, expand);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendPosition(int sessionId ,int position) {
        if (this.connected && this.remoteEngine != null) {
            try {
                // Only the int slot carries data here; the string slot is null.
                final ArgsParcel expand = new ArgsParcel(position,null);

                this.remoteEngine.sendCommandWithArgs(sessionId, 4, expand);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendUri(int engineSession, String uri) {
        if (this.connected && this.remoteEngine != null) {
            try {
                final ArgsParcel expand = new ArgsParcel(0,uri);

                this.remoteEngine.sendCommandWithArgs(engineSession, 5, expand);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendErrorCode(int engineSession, String displayId , int errCode) {
        if (this.connected && this.remoteEngine != null) {
            try {

                // Three-value form of the parcel: the error code, a fixed 0, then the display id.
                final ArgsParcel expand = new ArgsParcel(errCode,0,displayId);

                this.remoteEngine.sendCommandWithArgs(engineSession, 23, expand);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends key-injection command 6 and returns what awaitInjectResult reports. actionFlags serves
     * both as the command's session argument and as the pendingSessions key that the wait checks.
     * Example: session 5 has reported response 9, so injectKeyCode(5, key, marker, s) waits. A
     * response-20, mediaType-3 result carrying "1" makes it return false, and any other reply
     * value makes it return true. If no reply comes within 100 ms, it returns the inverse of the
     * previous reply.
     */
    public boolean injectKeyCode(int actionFlags, int keyCode, String displayId, int sessionId) {
        if (this.connected && this.remoteEngine != null) {
            try {

                final ArgsParcel expand = new ArgsParcel(keyCode,sessionId,displayId);

                this.remoteEngine.sendCommandWithArgs(actionFlags, 6, expand);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }

        // Reached whether or not the command was sent, so a pending session still waits up to 100
        // ms while disconnected.
        return this.awaitInjectResult(actionFlags, displayId);
    }

    /**
     * Generic form of the fixed-code signal senders above, with the code chosen by the caller.
     */
    public void sendSignal(int engineSession,int b) {
        if (this.connected && this.remoteEngine != null) {
            try {
                this.remoteEngine.sendSignal(engineSession, b);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendResult(ResultParcel result) {
        if (this.connected && this.remoteEngine != null) {
            try {
                this.remoteEngine.sendResult(result);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Must be called before startEngineService, bindEngineService or unbindEngineService, each of
     * which uses this Context.
     */
    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public void startEngineService(Class clazz) {
        // Only starts the service and does not bind it, so connected is unchanged; skipped once
        // bound.
        if (!this.connected) {
            final Intent intent = new Intent(context, clazz);
            try {
                final ComponentName compontent = context.startService(intent);
                // startService returns null when no matching service exists; that case is only
                // logged, and only when Flags.enabled.
                if (compontent == null) {
                    if (Flags.enabled) {
                        LogUtils.logDebug("exvmoseng", "Failed to start EnginExchangeService");
                    }
                    return;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void bindEngineService(Class clazz) {
        // Each call made while not yet connected creates a fresh connection object and replaces
        // the stored one, which is the one unbindEngineService later passes to unbindService.
        if (!this.connected) {
            final Intent intent = new Intent(this.context, clazz);
            this.serviceConnection = new EngineServiceConnection();
            // BIND_AUTO_CREATE creates the service if it is not running. The outcome arrives later
            // through EngineServiceConnection, and a false return is only logged.
            if (!this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE) && Flags.enabled) {
                LogUtils.logDebug("exvmoseng", "Failed to connect to EnginExchangeService.");
            }
        }
    }

    public void unbindEngineService() {
        // Does nothing before the connection callback has set connected, and leaves connected and
        // remoteEngine as they are.
        if (this.connected && this.serviceConnection != null) {
            this.context.unbindService(this.serviceConnection);
        }
    }

    /**
     * Calls onEngineConnected on each registered listener under connectLock. Unlike
     * notifyDisconnected it does not catch listener exceptions, so one that throws skips the
     * remaining listeners and propagates into onServiceConnected.
     */
    private void notifyConnected() {
        final Object connectLock = this.connectLock;
        synchronized (connectLock) {
            for (final EngineConnectListener connectListener : this.connectListeners.values()) {
                connectListener.onEngineConnected();
            }
        }
    }

    /**
     * Each listener runs inside its own try, so a listener that throws is logged through Log.d,
     * regardless of Flags.enabled, and the rest are still notified.
     */
    private void notifyDisconnected() {
        final Object connectLock = this.connectLock;
        synchronized (connectLock) {
            for (final EngineClient.EngineConnectListener connectListener : this.connectListeners.values()) {
                try {
                    connectListener.onEngineDisconnected();
                }
                catch (Exception exception) {
                    Log.d("exvmoseng", "Error in onEngineDisconnected.", exception);
                }
            }
        }
    }

    /**
     * Adds under connectLock. A null listener throws, and a listener whose hashCode is already
     * stored is ignored with a debug log.
     */
    public void addOnEngineConnectListener(EngineConnectListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener connect  may not be null");
        }
        final Object connectLock = this.connectLock;
        synchronized (connectLock) {
            if (this.connectListeners.get(listener.hashCode()) == null) {
                try {
                    connectListeners.put(listener.hashCode(),listener);
                }
                catch (Exception exception) {
                    if (Flags.enabled) {
                        LogUtils.logDebug("exvmoseng", "Error in addOnEngineConnectListener.", exception);
                    }
                }
            }
            else {
                if (Flags.enabled) {
                    LogUtils.logDebug("exvmoseng", "Attempted to add engine connect listener twice, ignoring.");
                }
            }
        }
    }

    /**
     * Removes whichever listener is stored under the same hashCode; an absent key is a no-op.
     */
    public void removeOnEngineConnectListener(EngineConnectListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener may not be null");
        }
        final Object connectLock = this.connectLock;
        synchronized (connectLock) {
            connectListeners.remove(listener.hashCode());
        }
    }

    public void addOnEngineMessageListener(final int sessionId, final EngineMessageListener listener) {
        // While disconnected the call returns without registering and without checking for null,
        // so listeners must be added after onEngineConnected.
        if (this.connected && this.remoteEngine != null) {
            if (listener == null) {
                throw new IllegalArgumentException("listener may not be null");
            }
            final Object listenersLock = this.listenersLock;
            synchronized (listenersLock) {
                // A listener already in the map is ignored even when sessionId differs, because
                // the map does not record the session.
                if (this.engineListeners.get(listener) != null) {
                    if (Flags.enabled) {
                        LogUtils.logDebug("exvmoseng", "Attempted to add engine listener twice, ignoring.");
                    }
                    return;
                }
                final ListenerHolder listenerHolder = new ListenerHolder(listener);
                try {
                    // The remote registration happens first, so a RemoteException leaves the map
                    // unchanged and a later retry is possible.
                    this.remoteEngine.registerCallback(sessionId, listenerHolder.listenerStub);
                    this.engineListeners.put(listener, listenerHolder);
                }
                catch (RemoteException ex) {
                    if (Flags.enabled) {
                        LogUtils.logDebug("exvmoseng", "Error in addOnEngineMessageListener.", ex);
                    }
                }
            }
        }
    }

    public void removeOnEngineMessageListener(int sessionId, EngineMessageListener listener) {
        // Same disconnected behaviour as adding: nothing happens and null is not rejected.
        if (this.connected && this.remoteEngine != null) {
            if (listener == null) {
                throw new IllegalArgumentException("listener may not be null");
            }
            final Object listenersLock = this.listenersLock;
            synchronized (listenersLock) {
                // The local entry is removed before the remote call, so a RemoteException still
                // leaves the listener gone locally. sessionId should be the one used when adding,
                // since the map does not store it.
                final ListenerHolder value = this.engineListeners.remove(listener);
                if (value != null) {
                    try {
                        this.remoteEngine.unregisterCallback(sessionId, value.listenerStub);
                    }
                    catch (RemoteException ex) {
                        if (Flags.enabled) {
                            LogUtils.logDebug("exvmoseng", "Error in removeOnEngineMessageListener.", ex);
                        }
                    }
                }
            }
        }
    }

    // Waits up to 100 ms for the engine's reply on sessions that reported response 9.
    private boolean awaitInjectResult(int sessionId,String displayId) {
        // Only the inject marker display id leads to a wait; any other id returns false at once.
        if ("key_vmos_back_code_inject".equals(displayId)) {
            try {
                // indexOfKey is checked first because get returns null for an absent key, which
                // would fail when unboxed.
                if (pendingSessions.indexOfKey(sessionId)>=0&&pendingSessions.get(sessionId)) {
                    synchronized (responseLock) {
                        try {
                            // Ends on handleResult's notifyAll or after 100 ms, and both cases
                            // return the inverted injectResult. The field is not reset, so a
                            // timeout reuses the previous reply.
                            responseLock.wait(100L);
                            return !injectResult;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt counts as no success and returns false.
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Called from the callback stub for each result; only response 20 with mediaType 3 counts as
     * an inject reply. mApkFile "1" sets injectResult true, so the waiting injectKeyCode returns
     * false. Any other value, null included, sets it false, and the wait returns true.
     */
    private void handleResult(final ResultParcel resultParcel) {
        if (resultParcel.response == 20 && resultParcel.mediaType == 3) {
            final Object responseLock = this.responseLock;
            synchronized (responseLock) {
                injectResult = "1".equals(resultParcel.mApkFile);
                this.responseLock.notifyAll();
            }
        }
    }

    class EngineServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder iservice) {
            if (Flags.enabled) {
                LogUtils.logDebug("exvmoseng", "EnginExchangeService onServiceConnected.");
            }
            EngineClient.this.connected = true;
            EngineClient.this.remoteEngine = EngineService.EngineServiceStub.asInterface(iservice);
            // Listeners are notified only after both fields are set, so they can make remote calls
            // from onEngineConnected.
            EngineClient.this.notifyConnected();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            if (Flags.enabled) {
                LogUtils.logDebug("exvmoseng", "EnginExchangeService onServiceDisconnected.");
            }
            // Clearing remoteEngine first makes the send guard fail even before connected turns
            // false.
            EngineClient.this.remoteEngine = null;
            EngineClient.this.connected = false;
            EngineClient.this.notifyDisconnected();
        }
    }

    /**
     * Implemented by callers to receive a session's data and results; ListenerHolder shows how the
     * stub's arguments are mapped onto it.
     */
    public interface EngineMessageListener {
        void onMessage(int moduleId, int arg1, int arg2, List args);

        void onResult(ResultParcel args);
    }

    public interface EngineConnectListener {
        void onEngineDisconnected();

        void onEngineConnected();
    }

    /**
     * Pairs a caller listener with the Binder callback stub handed to registerCallback; the stub
     * is kept so the same object can be passed to unregisterCallback.
     */
    private final class ListenerHolder {
        private final EngineDataCallback.EngineDataCallbackStub listenerStub;
        private final EngineMessageListener listener;

        public ListenerHolder(final EngineMessageListener listener) {
            this.listenerStub = new EngineDataCallback.EngineDataCallbackStub() {
                @Override
                public void onData(final int sessionId, final int moduleId, final int code, final List argsData) throws RemoteException {
                    if (Flags.enabled) {
                        LogUtils.logDebug("exvmoseng", "OnEngineMessageListener capture >>>>>>." + sessionId + " list " + argsData);
                    }
                    // The stub's sessionId arrives as onMessage's first parameter, named moduleId,
                    // and the stub's moduleId and code follow as arg1 and arg2.
                    listener.onMessage(sessionId,moduleId, code, argsData);
                }

                @Override
                public void onResult(ResultParcel result) throws RemoteException {
                    if (Flags.enabled) {
                        LogUtils.logDebug("exvmoseng", "onReceiveResult capture result>>>>>>." + result);
                    }
                    // The caller's listener sees each result before the pending-session record and
                    // handleResult act on it.
                    listener.onResult(result);
                    // romId is used as the session key. A result with response 9 and romId 5 marks
                    // session 5 pending, and a later response 24 with romId 5 removes it.
                    if 		(result.response		==  9) pendingSessions.put(result.romId, true);
                    if 		(result.response		== 24) {
                        if(pendingSessions.indexOfKey(result.romId)>=0)
                            pendingSessions.remove(result.romId);
                    }
                    // Runs for each result this stub receives, so the inject reply can arrive
                    // through any registered message listener's stub.
                    handleResult(result);
                }
            };
            this.listener = listener;
        }
    }
}
