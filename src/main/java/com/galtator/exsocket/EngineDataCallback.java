package com.galtator.exsocket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback that ExEngineService calls for each engine event of a rom (EngineClient
 * registers one per listener). The engine and its clients share the app's process, so the stub
 * is used as a local binder.
 */
public interface EngineDataCallback extends IInterface {
    void onData(int rom, int event, int status, List data) throws RemoteException;

    void onResult(ResultParcel result) throws RemoteException;

    abstract class EngineDataCallbackStub extends Binder implements EngineDataCallback {
        private static final String DESCRIPTOR = "com.galtator.exsocket.EngineDataCallback";

        public EngineDataCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EngineDataCallback asInterface(IBinder binder) {
            return binder == null ? null : (EngineDataCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
