package com.galtator.exsocket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of ExRomService, which RomServiceConnector gets in onServiceConnected. The rom
 * service runs in the caller's process, so the stub is used as a local binder.
 */
public interface RomService extends IInterface {
    void open(int from, int what) throws RemoteException;

    void queryList(int from, int what, int type, List args) throws RemoteException;

    void install(int from, int what, ArgsParcel data) throws RemoteException;

    void close(int from, int what) throws RemoteException;

    void update(int from, int what, ArgsParcel args) throws RemoteException;

    abstract class RomServiceStub extends Binder implements RomService {
        private static final String DESCRIPTOR = "com.galtator.exsocket.RomService";

        public RomServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RomService asInterface(IBinder binder) {
            return binder == null ? null : (RomService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
