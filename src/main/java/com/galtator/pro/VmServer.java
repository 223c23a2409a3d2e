/*
 * Defines the Binder interface a client uses to drive pads on a remote side: start and stop one by
 * id, query readiness and running state, hand over a Surface with layout values, inject touch
 * events, send text commands and register a VmClient for callbacks. Each method has a fixed
 * transaction code from 1 to 8. The proxy writes an interface token and the arguments into a
 * Parcel, sends it synchronously and reads the reply. The stub's onTransact reads the same fields
 * in the same order before calling the subclass. registerCallback is how the remote side receives
 * a binder it can later use to call sendEvent back.
 */
package com.galtator.pro;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.Surface;

public interface VmServer extends IInterface {
    void injectTouch(int padId, int action, MotionEvent motionEvent, float pressure) throws RemoteException;
    boolean isReady() throws RemoteException;
    boolean isRunning(int padId) throws RemoteException;
    void registerCallback(int padId, VmClient callback) throws RemoteException;
    void sendCommand(int padId, String message) throws RemoteException;
    void setSurface(Surface surface, int padId, int worldWidth, float worldScale, int engineId) throws RemoteException;
    void start(int padId) throws RemoteException;
    void stop(int padId) throws RemoteException;

    /**
     * Subclassed by the serving side, which implements the eight methods; incoming calls reach
     * them through onTransact.
     */
    abstract static class VmServerStub extends Binder implements VmServer {
        public VmServerStub() {
            attachInterface(this, "com.galtator.pro.IVmServer");
        }

        /**
         * Returns null for a null binder, the local stub when the binder lives in this process,
         * and a new VmServerProxy otherwise, so callers use the same interface in every case.
         */
        public static VmServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.galtator.pro.IVmServer");
            if (iInterface == null || !(iInterface instanceof VmServer)) {
                return new VmServerProxy(binder);
            }
            return ((VmServer) iInterface);
        }

        @Override  // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override  // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    // Every case first checks the interface token, so a parcel built for another
                    // interface is rejected before any argument is read.
                    data.enforceInterface("com.galtator.pro.IVmServer");
                    boolean _result = isReady();
                    reply.writeNoException();
                    // Booleans travel as an int after the no-exception header, 1 for true and 0
                    // for false. The proxy treats any nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                } case 2: {
                    data.enforceInterface("com.galtator.pro.IVmServer");
                    // A leading int of 0 means the caller passed a null Surface and no Surface
                    // data follows. Any other value means a Surface was written right after it.
                    Surface _arg0 = 0 != data.readInt() ? Surface.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    float _arg3 = data.readFloat();
                    // Argument order on the wire is surface, padId, worldWidth, worldScale,
                    // engineId, matching the proxy's write order.
                    setSurface(_arg0, _arg1, _arg2, _arg3, data.readInt());
                    reply.writeNoException();
                    return true;
                } case 3: {
                    data.enforceInterface("com.galtator.pro.IVmServer");
                    stop(data.readInt());
                    reply.writeNoException();
                    return true;
                } case 4: {
                    data.enforceInterface("com.galtator.pro.IVmServer");
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // Uses the same null flag scheme as the Surface: the MotionEvent is read only
                    // when the flag is nonzero, and the pressure float is read after it in both
                    // cases.
                    MotionEvent _arg2 = 0 != data.readInt() ? MotionEvent.CREATOR.createFromParcel(data) : null;
                    injectTouch(_arg0,_arg1,_arg2,data.readFloat());
                    reply.writeNoException();
                    return true;
                } case 5: {
                    data.enforceInterface("com.galtator.pro.IVmServer");
                    boolean _result = isRunning(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                } case 6: {
                    data.enforceInterface("com.galtator.pro.IVmServer");
                    // The callback arrives as a raw binder. asInterface turns it into a proxy or
                    // the local object, and a null binder gives a null callback.
                    registerCallback(data.readInt(), VmClient.VmClientStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                } case 7: {
                    data.enforceInterface("com.galtator.pro.IVmServer");
                    start(data.readInt());
                    reply.writeNoException();
                    return true;
                } case 8: {
                    data.enforceInterface("com.galtator.pro.IVmServer");
                    sendCommand(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                } case 1598968902: {
                    // INTERFACE_TRANSACTION: reply with the interface descriptor
                    reply.writeString("com.galtator.pro.IVmServer");
                    return true;
                } default: {
                    // Codes outside 1 to 8 and the descriptor query fall back to Binder's base
                    // handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static VmServer getDefaultImpl() {
            // Returns the proxy-wide fallback target, which proxies use only when transact reports
            // that the call was not handled.
            return VmServerProxy.sDefaultImpl;
        }

        private static class VmServerProxy implements VmServer {

            /**
             * The remote binder every call is sent through. asBinder returns it so the proxy can
             * be passed on as a binder.
             */
            private IBinder mRemote;

            VmServerProxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override  // android.os.IInterface
            public IBinder asBinder() {
                return mRemote;
            }

            @Override  // com.galtator.pro.VmServer
            public boolean isReady() throws RemoteException {
                // Parcels come from a shared pool and are returned in the finally block even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galtator.pro.IVmServer");
                    // Flags 0 makes this a blocking two-way call. The reply holds an exception
                    // header first and then the int result, so readException must run before
                    // readInt to consume that header.
                    if (mRemote.transact(1, data, reply, 0) || VmServerStub.getDefaultImpl() == null) {
                        reply.readException();
                        return 0 != reply.readInt();
                    }
                    return VmServerStub.getDefaultImpl().isReady();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override  // com.galtator.pro.VmServer
            public void setSurface(Surface surface, int padId, int worldWidth, float worldScale, int engineId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galtator.pro.IVmServer");
                    // Writes 1 and the Surface's contents, or only 0 for null, so the stub knows
                    // whether to read a Surface.
                    if (surface != null) {
                        data.writeInt(1);
                        surface.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(padId);
                    data.writeInt(worldWidth);
                    data.writeFloat(worldScale);
                    data.writeInt(engineId);
                    if (mRemote.transact(2, data, reply, 0) || VmServerStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // Reached only when transact returned false and a default implementation
                    // exists; the same arguments are forwarded unchanged.
                    VmServerStub.getDefaultImpl().setSurface(surface, padId, worldWidth, worldScale, engineId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override  // com.galtator.pro.VmServer
            public void stop(int padId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galtator.pro.IVmServer");
                    data.writeInt(padId);
                    if (mRemote.transact(3, data, reply, 0) || VmServerStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    VmServerStub.getDefaultImpl().stop(padId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override  // com.galtator.pro.VmServer
            public void injectTouch(int padId, int action, MotionEvent motionEvent, float pressure) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galtator.pro.IVmServer");
                    data.writeInt(padId);
                    data.writeInt(action);
                    // Uses the same presence flag as setSurface. The pressure is written after the
                    // event either way, so the stub's final readFloat lines up.
                    if (motionEvent != null) {
                        data.writeInt(1);
                        motionEvent.writeToParcel(data,0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeFloat(pressure);
                    if (mRemote.transact(4, data, reply, 0) || VmServerStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    VmServerStub.getDefaultImpl().injectTouch(padId, action, motionEvent, pressure);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override  // com.galtator.pro.VmServer
            public boolean isRunning(int padId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galtator.pro.IVmServer");
                    data.writeInt(padId);
                    if (mRemote.transact(5, data, reply, 0) || VmServerStub.getDefaultImpl() == null) {
                        reply.readException();
                        return 0 != reply.readInt();
                    }
                    return VmServerStub.getDefaultImpl().isRunning(padId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override  // com.galtator.pro.VmServer
            public void registerCallback(int padId, VmClient vmClient) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galtator.pro.IVmServer");
                    data.writeInt(padId);
                    // Sends the client's binder rather than the object, so the remote side can
                    // call sendEvent back into this process. A null client is written as a null
                    // binder.
                    data.writeStrongBinder(vmClient != null ? vmClient.asBinder() : null);
                    if (mRemote.transact(6, data, reply, 0) || VmServerStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    VmServerStub.getDefaultImpl().registerCallback(padId, vmClient);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override  // com.galtator.pro.VmServer
            public void start(int padId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galtator.pro.IVmServer");
                    data.writeInt(padId);
                    if (mRemote.transact(7, data, reply, 0) || VmServerStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    VmServerStub.getDefaultImpl().start(padId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override  // com.galtator.pro.VmServer
            public void sendCommand(int padId, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.galtator.pro.IVmServer");
                    data.writeInt(padId);
                    // A null message is written as a null string and comes back as null from the
                    // stub's readString.
                    data.writeString(message);
                    if (mRemote.transact(8, data, reply, 0) || VmServerStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    VmServerStub.getDefaultImpl().sendCommand(padId, message);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Fallback implementation shared by every proxy of this interface; it is consulted
             * only after transact returns false.
             */
            public static VmServer sDefaultImpl;
        }
    }
}
