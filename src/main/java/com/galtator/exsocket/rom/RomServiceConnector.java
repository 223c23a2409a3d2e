/*
 * Wraps binding to a remote RomService and exposes one-call helpers that forward pings, text,
 * paths, and file sync, file stop and shutdown requests. The single shared instance needs
 * setContext before connect; connect starts and then binds the service, and the inner connection
 * callback later sets service and bound. Every helper checks bound and a non-null service first
 * and otherwise does nothing, except sendPath, which logs when debug flags are on. A
 * RemoteException from a call is printed and swallowed.
 */
package com.galtator.exsocket.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.galtator.exsocket.ArgsParcel;
import com.galtator.exsocket.Flags;
import com.galtator.exsocket.RomService;
import com.galtator.exsocket.utils.LogUtils;

public class RomServiceConnector {
    protected boolean bound = false;
    protected RomService service;

    /**
     * getInstance creates this on its first call and returns the same object on every later call.
     */
    private static RomServiceConnector instance = null;

    public static RomServiceConnector getInstance() {
        if (null == instance) {
            instance = new RomServiceConnector();
        }
        return instance;
    }

    /**
     * Starts at 1000 and is passed, then incremented, on each ping that reaches the service, so
     * successive pings send 1000, 1001, and so on.
     */
    int callCode = 1000;
    public void ping() {
        if (bound && service != null) {
            try {
                service.open(1, callCode++);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendText(String msg) {
        if (bound && service != null) {
            try {
                ArgsParcel parcel = new ArgsParcel(0, msg);
                service.install(1, 7, parcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * requestFileSync and requestFileStop send the same ArgsParcel and differ only in the code
     * passed to update.
     */
    public void requestFileSync() {
        if (bound && service != null) {
            try {
                ArgsParcel parcel = new ArgsParcel(0, "file");
                service.update(1, 11, parcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendPath(String templatePath) {
        if (bound && service != null) {
            try {
                ArgsParcel parcel = new ArgsParcel(1, templatePath);
                service.update(1, 20, parcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            if (Flags.enabled) {
                LogUtils.logDebug("exvmosR",
                                  "ExRomService has not been binded or started");
            }
        }
    }

    public void requestFileStop() {
        if (bound && service != null) {
            try {
                ArgsParcel parcel = new ArgsParcel(0, "file");
                service.update(1, 12, parcel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void shutdown() {
        if (bound && service != null) {
            try {
                service.close(1, 8);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private Context context;
    private RomServiceConnection connection;
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Requires setContext to have been called first, since context is used directly. If
     * startService returns null, the method returns before touching any existing binding.
     */
    public void connect(Class c) {
        Intent intent = new Intent(context, c);

        RomServiceConnection connection = new RomServiceConnection();
        if (context.startService(intent) == null) {
            if (Flags.enabled) {
                LogUtils.logDebug("exvmosR", "Failed to start ExRomService");
            }
            return;
        }

        // Drops any previous binding first, so at most one connection is held; service and bound
        // stay cleared until the new onServiceConnected fires.
        disconnect();
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            if (Flags.enabled) {
                LogUtils.logDebug("exvmosR", "Failed to connect to ExRomService.");
            }
        } else {
            // Stored only when bindService succeeds, so disconnect later unbinds only a binding
            // that was accepted.
            this.connection = connection;
        }
    }

    public void disconnect() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        // Cleared even when no connection is held, so the helpers become no-ops right away.
        service = null;
        bound = false;
    }

    class RomServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected (ComponentName name, IBinder service) {
            if (Flags.enabled) {
                LogUtils.logDebug("exvmosR", "ExRomService onServiceConnected.");
            }
            bound = true;
            // 转成RomService 对象
            RomServiceConnector.this.service = RomService.RomServiceStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected (ComponentName name) {
            if (Flags.enabled) {
                LogUtils.logDebug("exvmosR", "ExRomService onServiceDisconnected.");
            }
            RomServiceConnector.this.service = null;
            bound = false;
        }
    }
}
