package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInnerCallback extends IInterface{
    /** Local-side IPC implementation stub class. */
    // 用于实现binder对象
    public static abstract class Stub extends Binder implements IInnerCallback{
        /**
         * Both sides must use the same descriptor, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "foo.IInnerCallback";

        /**
         * Transaction codes are part of the IPC contract; the proxy and onTransact must agree.
         */
        static final int TRANSACTION_registerBinder = 1;

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an foo.IInnerCallback interface,
         * generating a proxy if needed.
         */
        public static IInnerCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // An in-process binder is returned directly, avoiding parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IInnerCallback))) {
                return ((IInnerCallback) iin);
            }
            return new Proxy(obj);
        }

        // 处理来自客户端的调用
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION:
                {
                    // Answers the standard interface query with this descriptor.
                    reply.writeString(descriptor);
                    return true;
                }
                default:
                    break;
            }

            switch (code){
                case TRANSACTION_registerBinder:
                    // Rejects callers whose interface token does not match.
                    data.enforceInterface(descriptor);
                    IBinder serviceBinder = data.readStrongBinder();
                    registerBinder(serviceBinder);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        // proxy对象，实现相关interface，将调用转发给远端binder
        private static class Proxy implements IInnerCallback{

            private IBinder remote; // 对应的binder句柄
            Proxy(IBinder remote){
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
            @Override
            public void registerBinder(IBinder binder) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(binder);
                    // transact returns false when the remote did not handle the code; the default
                    // implementation then runs instead.
                    boolean _status = remote.transact(TRANSACTION_registerBinder, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerBinder(binder);
                        return;
                    }
                    // Rethrows any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Implementation used when the remote side does not handle the call.
             */
            public static IInnerCallback defaultImpl;
        }

        /**
         * Returns null unless defaultImpl has been set.
         */
        public static IInnerCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }
    }

    public void registerBinder(IBinder binder) throws RemoteException;
}
