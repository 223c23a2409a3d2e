/*
 * Binder interface through which a client sends a message (rom id, message type and text) to a
 * window service and registers or removes a WindowCallback. Stub is the service side: it tags
 * itself with the descriptor, reads each call's arguments from the incoming Parcel in onTransact
 * and dispatches them to the abstract methods. Proxy is the client side: it writes the same
 * arguments in the same order, sends them under the matching transaction code and rethrows any
 * exception the service reported. asInterface picks between the local object and a Proxy. A
 * process-wide default implementation can take calls the remote side does not handle.
 */
package com.galtator.pro;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WindowMsg extends IInterface {


    abstract class Stub extends Binder implements WindowMsg {
        /**
         * Must be identical on both ends: the proxy writes it as the interface token, and
         * onTransact checks it with enforceInterface before reading any argument.
         */
        private static final String DESCRIPTOR = "com.galtator.pro.WindowMsg";

        /**
         * Transaction codes shared by Proxy and onTransact; changing a code on one side only would
         * send calls to the wrong method.
         */
        static final int TRANSACTION_sendMsgToWindowService = 1;

        static final int TRANSACTION_register = 2;

        static final int TRANSACTION_unRegister = 3;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the binder's own WindowMsg when it lives in this
         * process. Otherwise it returns a Proxy that marshals calls across processes.
         */
        public static WindowMsg asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof WindowMsg) {
                return (WindowMsg) iin;
            }
            return new WindowMsg.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, which carries no interface token to
                // enforce.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendMsgToWindowService: {
                    // Reads must follow the proxy's write order exactly: romId, then msgType as
                    // ints, then the string.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    this.sendMsgToWindowService(_arg0, _arg1, _arg2);
                    // Marks the reply as successful, so the caller's readException returns without
                    // throwing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    WindowCallback _arg0;
                    // The callback arrives as a binder and is turned back into a WindowCallback
                    // before the implementation sees it.
                    _arg0 = WindowCallback.Stub.asInterface(data.readStrongBinder());
                    this.register(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegister: {
                    data.enforceInterface(DESCRIPTOR);
                    WindowCallback _arg0;
                    _arg0 = WindowCallback.Stub.asInterface(data.readStrongBinder());
                    this.unRegister(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements WindowMsg {
            /**
             * Binder of the remote service; every proxied call goes through its transact.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendMsgToWindowService(int romId, int msgType, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(romId);
                    _data.writeInt(msgType);
                    _data.writeString(msg);
                    // Flags 0 makes this a two-way call that blocks until the reply arrives.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendMsgToWindowService, _data, _reply, 0);
                    // False means the remote did not handle this code. If a default implementation
                    // is installed, the call goes to it instead and the empty reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendMsgToWindowService(romId, msgType, msg);
                        return;
                    }
                    // Rethrows an exception the service wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    // Both Parcels come from a pool and are returned in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void register(WindowCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder instead of failing here.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().register(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegister(WindowCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unRegister, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unRegister(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Process-wide fallback shared by all proxies, read through getDefaultImpl.
             */
            public static WindowMsg sDefaultImpl;
        }


        /**
         * Can be set only once: a second call while a default is present throws
         * IllegalStateException. A null argument returns false and leaves the default unset.
         */
        public static boolean setDefaultImpl(WindowMsg impl) {
            if (WindowMsg.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                WindowMsg.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static WindowMsg getDefaultImpl() {
            return WindowMsg.Stub.Proxy.sDefaultImpl;
        }
    }

    public void sendMsgToWindowService(int romId, int msgType, String msg) throws RemoteException;

    public void register(WindowCallback callback) throws RemoteException;

    public void unRegister(WindowCallback callback) throws RemoteException;

    /**
     * Every method does nothing and asBinder returns null.
     */
    class Default implements WindowMsg {
        @Override
        public void sendMsgToWindowService(int romId, int msgType, String msg) throws RemoteException {
        }

        @Override
        public void register(WindowCallback callback) throws RemoteException {
        }

        @Override
        public void unRegister(WindowCallback callback) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
