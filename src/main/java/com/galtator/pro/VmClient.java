/*
 * Defines a Binder interface with one call, sendEvent, that passes an event type, a code and a
 * detail string to a client, along with the stub and proxy that carry the call across processes. A
 * caller wraps an IBinder with asInterface. In the same process it gets the stub object itself.
 * Otherwise it gets a proxy that packs the three values into a Parcel under transaction code 1.
 * The stub's onTransact unpacks them in the same order and calls the subclass's sendEvent, so both
 * sides must keep their writes and reads aligned.
 */
package com.galtator.pro;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VmClient extends IInterface {
    void sendEvent(int eventType, int code, String detail) throws RemoteException;

    abstract static class VmClientStub extends Binder implements VmClient {
        public VmClientStub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process finds it and enforceInterface can check the tokens on incoming parcels.
            attachInterface(this, "com.galtator.pro.IVmClient");
        }

        public static VmClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.galtator.pro.IVmClient");
            if (iInterface == null || !(iInterface instanceof VmClient)) {
                return new VmClientProxy(binder);
            }
            return ((VmClient) iInterface);
        }

        @Override  // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override  // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    // Rejects the parcel unless it starts with the token the proxy writes. The
                    // reads below must follow the proxy's write order of int, int, string.
                    data.enforceInterface("com.galtator.pro.IVmClient");
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    sendEvent(_arg0, _arg1, data.readString());
                    reply.writeNoException();
                    return true;
                } case 1598968902: {
                    // INTERFACE_TRANSACTION: reply with the interface descriptor
                    reply.writeString("com.galtator.pro.IVmClient");
                    return true;
                } default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static VmClient getDefaultImpl() {
            return VmClientProxy.sDefaultImpl;
        }

        private static class VmClientProxy implements VmClient {

            private IBinder mRemote;

            VmClientProxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override  // android.os.IInterface
            public IBinder asBinder() {
                return mRemote;
            }

            @Override  // com.galtator.pro.VmClient
            public void sendEvent(int eventType, int code, String detail) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galtator.pro.IVmClient");
                    data.writeInt(eventType);
                    data.writeInt(code);
                    data.writeString(detail);
                    // If transact returns false and a default implementation is set, the call goes
                    // there instead. Otherwise readException rethrows any exception the remote
                    // side recorded in the reply.
                    if (mRemote.transact(1, data, reply, 0) || VmClientStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    VmClientStub.getDefaultImpl().sendEvent(eventType, code, detail);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public static VmClient sDefaultImpl;
        }
    }
}
