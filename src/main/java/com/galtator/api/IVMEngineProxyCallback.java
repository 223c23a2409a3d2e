/*
 * Defines a Binder interface through which the engine reports a successful connection, a failed
 * connection and named progress steps with an optional Bundle. A Stub subclass receives the calls
 * in its own process: onTransact checks the interface token, unmarshals the arguments and
 * dispatches to the abstract methods. asInterface gives callers either that local object or a
 * BinderProxy, which marshals each call into a Parcel and sends it to the remote binder. Both
 * sides must agree on the descriptor and the transaction codes.
 */
package com.galtator.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IVMEngineProxyCallback extends IInterface {

    public void onConnect() throws RemoteException;

    public void onConnectFailed() throws RemoteException;

    public void onProcedure(String block, Bundle progress) throws RemoteException;

    public static abstract class Stub extends Binder implements IVMEngineProxyCallback {

        public static final java.lang.String DESCRIPTOR = "com.galtator.api.IVMEngineProxyCallback";

        /**
         * Transaction codes shared by the proxy and onTransact; renumbering one side without the
         * other sends calls to the wrong method.
         */
        public static final int TRANSACTION_onConnect = 1;

        public static final int TRANSACTION_onConnectFailed = 2;

        public static final int TRANSACTION_onProcedure = 3;

        /**
         * Returns null for a null binder. Returns the object itself when it lives in this process
         * and was registered under the same descriptor. Otherwise returns a new proxy that crosses
         * processes.
         */
        public static IVMEngineProxyCallback asInterface(IBinder obj) {
            if((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(((iin != null)&&(iin instanceof IVMEngineProxyCallback))) {
                return ((IVMEngineProxyCallback)iin);
            }
            return new IVMEngineProxyCallback.Stub.BinderProxy(obj);
        }

        public static IVMEngineProxyCallback getDefaultImpl() {
            return IVMEngineProxyCallback.Stub.BinderProxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Handles calls that arrive through Binder; returning true marks the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch(code) {
                // INTERFACE_TRANSACTION lets the caller ask for the descriptor, which is written
                // back without reading the data parcel.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onConnect: {
                    // enforceInterface throws if the caller's token differs from the descriptor,
                    // so a parcel meant for another interface is rejected.
                    data.enforceInterface(descriptor);
                    this.onConnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectFailed: {
                    data.enforceInterface(descriptor);
                    this.onConnectFailed();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProcedure: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0 = data.readString();
                    Bundle _arg1;
                    // The proxy writes 1 before a non-null Bundle and 0 for null, so a 0 here
                    // becomes a null progress argument.
                    if((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg1 = null;
                    }
                    this.onProcedure(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class BinderProxy implements IVMEngineProxyCallback {

            public IBinder remote;

            public BinderProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return (remote);
            }

            public java.lang.String getInterfaceDescriptor() {
                return (DESCRIPTOR);
            }

            public void onConnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken((DESCRIPTOR));
                    // transact returns false when the remote side does not handle the code. Only
                    // then, and only if a default implementation has been set, is the call served
                    // locally instead.
                    boolean _status = remote.transact(Stub.TRANSACTION_onConnect, data, reply, 0);
                    if(!_status&&(Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onConnect();
                        return;
                    }
                    // Rethrows an exception that the remote side wrote into the reply; after a
                    // normal return it reads the no-exception marker.
                    reply.readException();
                }
                finally {
                    // Parcels come from a shared pool and are given back in finally, so an
                    // exception from transact does not keep them.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onConnectFailed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken((DESCRIPTOR));
                    boolean _status = remote.transact(Stub.TRANSACTION_onConnectFailed, data, reply, 0);
                    if(!_status&&(Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onConnectFailed();
                        return;
                    }
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onProcedure(java.lang.String block, Bundle progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken((DESCRIPTOR));
                    data.writeString(block);
                    // Presence marker that matches the check in onTransact: 1 followed by the
                    // Bundle's contents, or 0 alone for null.
                    if((progress != null)) {
                        data.writeInt(1);
                        progress.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_onProcedure, data, reply, 0);
                    if(!_status&&(Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onProcedure(block, progress);
                        return;
                    }
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Fallback shared by every proxy in the process; it is set through setDefaultImpl.
             */
            public static IVMEngineProxyCallback defaultImpl;
        }

        /**
         * Only the first non-null implementation is kept. Later calls, and a null argument, return
         * false and change nothing.
         */
        public static boolean setDefaultImpl(IVMEngineProxyCallback impl) {
            if(IVMEngineProxyCallback.Stub.BinderProxy.defaultImpl == null&&(impl != null)) {
                IVMEngineProxyCallback.Stub.BinderProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // return it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
    }

    /**
     * No-op implementation. Its asBinder returns null, so it can only be used locally, for example
     * as the argument to setDefaultImpl.
     */
    class Default implements IVMEngineProxyCallback {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onConnect() {
        }

        @Override
        public void onConnectFailed() {
        }

        @Override
        public void onProcedure(String block, Bundle progress) {
        }
    }
}
