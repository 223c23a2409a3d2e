package com.galtator.exsocket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of ExEngineService, which EngineClient gets in onServiceConnected. The engine
 * service runs in the app's process, so the stub is used as a local binder.
 */
public interface EngineService extends IInterface {
    void sendSignal(int rom, int cmd) throws RemoteException;

    void sendSignalWithArgs(int rom, int cmd, ArgsParcel data) throws RemoteException;

    void sendCommand(int rom, int cmd) throws RemoteException;

    void sendCommandWithArgs(int rom, int cmd, ArgsParcel args) throws RemoteException;

    void registerCallback(int rom, EngineDataCallback callback) throws RemoteException;

    void unregisterCallback(int rom, EngineDataCallback callback) throws RemoteException;

    void sendResult(ResultParcel result) throws RemoteException;

    abstract class EngineServiceStub extends Binder implements EngineService {
        private static final String DESCRIPTOR = "com.galtator.exsocket.EngineService";

        public EngineServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EngineService asInterface(IBinder binder) {
            return binder == null ? null : (EngineService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
