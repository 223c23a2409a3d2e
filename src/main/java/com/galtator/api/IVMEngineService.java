/*
 * Defines a cross-process contract for driving a virtual machine engine: registering client
 * callbacks, passing settings and starting the VM, handing over render surfaces, injecting touch
 * and key input, muting audio, managing named subscriptions, persisting configuration and pulling
 * screenshots and screen metrics. A client gets an instance through Stub.asInterface, which
 * returns the local object when caller and service share a process and otherwise wraps the binder
 * in Proxy. Proxy writes an interface token and the arguments into a Parcel in a fixed order,
 * transacts with a per-method code, then reads the exception header and any result.
 * Stub.onTransact reads the same fields in the same order and calls the subclass's implementation.
 * When the remote side reports an unhandled code, Proxy forwards the call to a static default
 * implementation that is set at most once.
 */
package com.galtator.api;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.galtator.api.cmd.RenderSurfaceCmd;
import com.galtator.core.VMOSSettings;

/**
 * Every call is sent with flags 0, so it is a blocking two-way transaction: the caller waits until
 * the service has run the method and written its reply. RemoteException reports a binder failure
 * such as a dead service process, or an exception the service wrote back into the reply.
 */
public interface IVMEngineService extends IInterface {

    /**
     * The callback crosses the process boundary as a strong binder, so the service gets a handle
     * it can call back on. A null callback is written as a null binder and arrives on the service
     * side as null.
     */
    void connect(IVMEngineProxyCallback callback) throws RemoteException;

    /**
     * Uses the same wire layout as connect; only the transaction code differs, so the service sees
     * the callback as a binder handle rather than a copied object.
     */
    void disconnect(IVMEngineProxyCallback callback) throws RemoteException;

    /**
     * Any of the three arguments may be null. Each is preceded on the wire by an int presence
     * flag, 1 followed by the parceled object or 0 alone, so null survives the trip unchanged.
     */
    void initVmArgs(VMOSSettings vmosSettings, Bundle vmArgs, Bundle vmEnv) throws RemoteException;

    void startVm() throws RemoteException;

    /**
     * rsc may be null; it travels with the same presence-flag convention as the VM settings and
     * bundles.
     */
    void rendSurface(RenderSurfaceCmd rsc) throws RemoteException;

    /**
     * Wire order is touchAction, fingerId, a presence flag with the parceled MotionEvent, then the
     * float. Stub reads in exactly this order, so adding or reordering a parameter needs both
     * sides changed together.
     */
    void simulateTouch(int touchAction, int fingerId, MotionEvent motionEvent, float touchMajorScaleValue) throws RemoteException;

    void dispatchHostKeyEvent(int keyCode) throws RemoteException;

    /**
     * The boolean travels as an int, 1 or 0, and the receiving side treats any nonzero value as
     * true.
     */
    void vmAudioTrackMuteCtr(boolean mute) throws RemoteException;

    void detachedVmWindow(int vmWindowId) throws RemoteException;

    /**
     * The name is written as a Parcel string (null allowed) followed by the callback binder;
     * removeSubscription uses the identical layout under its own transaction code.
     */
    void addSubscription(String subscriptionName, IVMEngineProxyCallback callback) throws RemoteException;

    void removeSubscription(String subscriptionName, IVMEngineProxyCallback callback) throws RemoteException;

    void initStrategy(String strategyName) throws RemoteException;

    /**
     * configType goes as a plain int ahead of the optional Bundle, which carries a presence flag.
     */
    void persistConfig(int configType, Bundle bundle) throws RemoteException;

    /**
     * The returned binder is passed through raw; neither side wraps it in an interface, so the
     * caller must call asInterface on the matching type itself. It may be null.
     */
    IBinder getVMHookBinder(String serverName) throws RemoteException;

    void enableFpsStatisticsPrint(boolean enable) throws RemoteException;

    /**
     * Sent as a float followed by a long; Stub reads the long as captureRateMs.
     */
    void enableFrameBufferCapture(float captureScale, long captureRateMs) throws RemoteException;

    /**
     * A returned Bitmap is parceled into the reply after a presence flag; a 0 flag yields null on
     * the client, so callers must handle a missing screenshot.
     */
    Bitmap getScreenShotBitmap() throws RemoteException;

    Bitmap getScreenShotBitmapFromSurface(int surfaceId) throws RemoteException;

    void reflushFramebuffer() throws RemoteException;

    /**
     * Both int-array getters return whatever the service hands back. A null array is written with
     * length -1, and Parcel.createIntArray turns that back into null, so null reaches the caller
     * intact.
     */
    int[] getVmScreenArgs() throws RemoteException;

    int[] getVmWindowDisp() throws RemoteException;

    /**
     * No-op implementation of every method. void methods do nothing, and every method with a
     * return value, asBinder included, returns null. It can serve as a fallback for
     * Stub.setDefaultImpl or as a placeholder where an instance is required but no engine is
     * present.
     */
    class Default implements IVMEngineService {

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so writing it into a Parcel through asBinder would send
            // a null handle.
            return null;
        }

        @Override
        public void connect(IVMEngineProxyCallback callback) {

        }

        @Override
        public void disconnect(IVMEngineProxyCallback callback) {

        }

        @Override
        public void initVmArgs(VMOSSettings vmosSettings, Bundle vmArgs, Bundle vmEnv) {

        }

        @Override
        public void startVm() {

        }

        @Override
        public void rendSurface(RenderSurfaceCmd rsc) {

        }

        @Override
        public void simulateTouch(int touchAction, int fingerId, MotionEvent motionEvent, float touchMajorScaleValue) {

        }

        @Override
        public void dispatchHostKeyEvent(int keyCode) {

        }

        @Override
        public void vmAudioTrackMuteCtr(boolean mute) {

        }

        @Override
        public void detachedVmWindow(int vmWindowId) {

        }

        @Override
        public void addSubscription(String subscriptionName, IVMEngineProxyCallback callback) {

        }

        @Override
        public void removeSubscription(String subscriptionName, IVMEngineProxyCallback callback) {

        }

        @Override
        public void initStrategy(String strategyName) {

        }

        @Override
        public void persistConfig(int configType, Bundle bundle) {

        }

        @Override
        public IBinder getVMHookBinder(String serverName) {
            // Callers of the fallback get no hook binder and must treat null as unavailable.
            return null;
        }

        @Override
        public void enableFpsStatisticsPrint(boolean enable) {

        }

        @Override
        public void enableFrameBufferCapture(float captureScale, long captureRateMs) {

        }

        @Override
        public Bitmap getScreenShotBitmap() {
            // Returning null here matches the 0-flag case of the remote path, so callers see the
            // same shape whether or not a real service answered.
            return null;
        }

        @Override
        public Bitmap getScreenShotBitmapFromSurface(int surfaceId) {
            return null;
        }

        @Override
        public void reflushFramebuffer() {

        }

        @Override
        public int[] getVmScreenArgs() {
            // Null here matches the remote path, where a null array comes back as null.
            return null;
        }

        @Override
        public int[] getVmWindowDisp() {
            return null;
        }
    }

    /**
     * Service-side base class: a subclass implements the interface methods, and this class turns
     * incoming transactions into calls on them. It is itself a Binder, so an instance can be
     * returned from a bound service and handed to other processes.
     */
    abstract class Stub extends Binder implements IVMEngineService {

        /**
         * Written as the first field of every request and checked by enforceInterface before any
         * argument is read. Client and service must use the identical string, or the service
         * rejects the call with a SecurityException.
         */
        public static final String DESCRIPTOR = "com.galtator.api.IVMEngineService";

        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, which is 1, so connect is 1
         * and getVmWindowDisp is 1 + 20 = 21. A code is only meaningful if both processes number
         * the methods the same way; inserting a method in the middle shifts every later code.
         */
        public static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static final int TRANSACTION_initVmArgs = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public static final int TRANSACTION_startVm = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public static final int TRANSACTION_rendSurface = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public static final int TRANSACTION_simulateTouch = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public static final int TRANSACTION_dispatchHostKeyEvent = (IBinder.FIRST_CALL_TRANSACTION + 6);

        public static final int TRANSACTION_vmAudioTrackMuteCtr = (IBinder.FIRST_CALL_TRANSACTION + 7);

        public static final int TRANSACTION_detachedVmWindow = (IBinder.FIRST_CALL_TRANSACTION + 8);

        public static final int TRANSACTION_addSubscription = (IBinder.FIRST_CALL_TRANSACTION + 9);

        public static final int TRANSACTION_removeSubscription = (IBinder.FIRST_CALL_TRANSACTION + 10);

        public static final int TRANSACTION_initStrategy = (IBinder.FIRST_CALL_TRANSACTION + 11);

        public static final int TRANSACTION_persistConfig = (IBinder.FIRST_CALL_TRANSACTION + 12);

        public static final int TRANSACTION_getVMHookBinder = (IBinder.FIRST_CALL_TRANSACTION + 13);

        public static final int TRANSACTION_enableFpsStatisticsPrint = (IBinder.FIRST_CALL_TRANSACTION + 14);

        public static final int TRANSACTION_enableFrameBufferCapture = (IBinder.FIRST_CALL_TRANSACTION + 15);

        public static final int TRANSACTION_getScreenShotBitmap = (IBinder.FIRST_CALL_TRANSACTION + 16);

        public static final int TRANSACTION_getScreenShotBitmapFromSurface = (IBinder.FIRST_CALL_TRANSACTION + 17);

        public static final int TRANSACTION_reflushFramebuffer = (IBinder.FIRST_CALL_TRANSACTION + 18);

        public static final int TRANSACTION_getVmScreenArgs = (IBinder.FIRST_CALL_TRANSACTION + 19);

        public static final int TRANSACTION_getVmWindowDisp = (IBinder.FIRST_CALL_TRANSACTION + 20);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it, which lets in-process callers skip parceling altogether.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder lives in this process
         * and implements the interface, and otherwise a new Proxy. A new Proxy is built on every
         * call; nothing is cached.
         */
        public static IVMEngineService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns non-null only for a binder created in this process with
            // a matching descriptor; for a remote handle it returns null and the Proxy path is
            // taken.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof IVMEngineService)) {
                return (IVMEngineService) iInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Returns the shared fallback stored on Proxy, or null if none has been installed.
         */
        public static IVMEngineService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is accepted; later calls, and any call with null,
         * leave the stored value as it is and return false. Example: setDefaultImpl(new Default())
         * returns true, and a second call returns false.
         */
        public static boolean setDefaultImpl(IVMEngineService vmProxyService) {
            if (Proxy.sDefaultImpl == null && vmProxyService != null) {
                Proxy.sDefaultImpl = vmProxyService;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            // The service object is its own binder, so handing it out gives clients a direct
            // handle to this instance.
            return this;
        }

        /**
         * Dispatches on the transaction code. Each case checks the interface token, reads
         * arguments in the order Proxy wrote them, calls the implementation, writes a no-exception
         * header and then any result. Returning true tells the binder layer the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                // Answers the system's descriptor query. No token check is done here because this
                // request carries no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder gives a null callback. A binder from this same process comes
                    // back as the local callback object rather than a proxy.
                    IVMEngineProxyCallback vmProxyClientCallback = IVMEngineProxyCallback.Stub.asInterface(data.readStrongBinder());
                    this.connect(vmProxyClientCallback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    IVMEngineProxyCallback vmProxyClientCallback = IVMEngineProxyCallback.Stub.asInterface(data.readStrongBinder());
                    this.disconnect(vmProxyClientCallback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initVmArgs: {
                    data.enforceInterface(DESCRIPTOR);

                    VMOSSettings vmosSettings = null;
                    // A nonzero presence flag means the object follows in the stream; on 0 nothing
                    // more is read for that argument and it stays null.
                    if (data.readInt() != 0) {
                        vmosSettings = VMOSSettings.CREATOR.createFromParcel(data);
                    }

                    Bundle vmArgs = null;
                    // Both Bundles are read even when vmosSettings was absent, because each
                    // argument carries its own flag and the stream must be consumed in full order.
                    if (data.readInt() != 0) {
                        vmArgs = Bundle.CREATOR.createFromParcel(data);
                    }
                    Bundle vmEnv = null;
                    if (data.readInt() != 0) {
                        vmEnv = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.initVmArgs(vmosSettings, vmArgs, vmEnv);
                    // The no-exception header is written only after initVmArgs returns normally,
                    // so the client's readException sees success only for a completed call.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startVm: {
                    data.enforceInterface(DESCRIPTOR);

                    this.startVm();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_rendSurface: {
                    data.enforceInterface(DESCRIPTOR);
                    RenderSurfaceCmd rsc = null;
                    if (data.readInt() != 0) {
                        // Depends on RenderSurfaceCmd's CREATOR reading exactly the fields its
                        // writeToParcel wrote, or later reads in this transaction would shift.
                        rsc = RenderSurfaceCmd.CREATOR.createFromParcel(data);
                    }

                    this.rendSurface(rsc);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_simulateTouch: {
                    data.enforceInterface(DESCRIPTOR);
                    // Must mirror Proxy.simulateTouch: two ints, the MotionEvent flag and object,
                    // then the float read last.
                    int touchAction = data.readInt();
                    int fingerId = data.readInt();
                    MotionEvent motionEvent = null;
                    if (data.readInt() != 0) {
                        motionEvent = MotionEvent.CREATOR.createFromParcel(data);
                    }

                    // Read after the optional MotionEvent, so it is found at the right position
                    // whether or not an event was sent.
                    float touchMajorScaleValue = data.readFloat();
                    this.simulateTouch(touchAction, fingerId, motionEvent, touchMajorScaleValue);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dispatchHostKeyEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int keyCode = data.readInt();
                    this.dispatchHostKeyEvent(keyCode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_vmAudioTrackMuteCtr: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true, matching the 1 or 0 the proxy writes.
                    boolean mute = data.readInt() != 0;
                    this.vmAudioTrackMuteCtr(mute);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_detachedVmWindow: {
                    data.enforceInterface(DESCRIPTOR);
                    int vmWindowId = data.readInt();
                    this.detachedVmWindow(vmWindowId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addSubscription: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null name written by the proxy comes back as null here.
                    String subscriptionName = data.readString();
                    IVMEngineProxyCallback callback = IVMEngineProxyCallback.Stub.asInterface(data.readStrongBinder());
                    this.addSubscription(subscriptionName, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeSubscription: {
                    data.enforceInterface(DESCRIPTOR);
                    String subscriptionName = data.readString();
                    // Uses the same decoding as addSubscription, so the implementation receives
                    // the name and the callback it needs to match an existing registration.
                    IVMEngineProxyCallback callback = IVMEngineProxyCallback.Stub.asInterface(data.readStrongBinder());
                    this.removeSubscription(subscriptionName, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initStrategy: {
                    data.enforceInterface(DESCRIPTOR);
                    String strategyName = data.readString();
                    this.initStrategy(strategyName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_persistConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    int configType = data.readInt();
                    Bundle bundle = null;
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }

                    this.persistConfig(configType, bundle);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getVMHookBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    // Like the other strings in this dispatcher, the server name may arrive as
                    // null and is passed on as is.
                    String serverName = data.readString();
                    IBinder iBinder = this.getVMHookBinder(serverName);
                    // The exception header must precede the result, because Proxy calls
                    // readException before readStrongBinder.
                    reply.writeNoException();
                    // A null return is written as a null binder and comes back to the client as
                    // null.
                    reply.writeStrongBinder(iBinder);
                    return true;
                }
                case TRANSACTION_enableFpsStatisticsPrint: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only a nonzero int turns FPS printing on.
                    boolean enable = data.readInt() != 0;
                    this.enableFpsStatisticsPrint(enable);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableFrameBufferCapture: {
                    data.enforceInterface(DESCRIPTOR);
                    float captureScale = data.readFloat();
                    // Read as a float then a long, the order Proxy.enableFrameBufferCapture writes
                    // them.
                    long captureRateMs = data.readLong();
                    this.enableFrameBufferCapture(captureScale, captureRateMs);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getScreenShotBitmap: {
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap bitmap = this.getScreenShotBitmap();
                    reply.writeNoException();
                    // A 1 or 0 flag ahead of the bitmap lets Proxy tell an absent screenshot from
                    // a parceled one.
                    if (bitmap != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the bitmap as a return value being
                        // written into a reply.
                        bitmap.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getScreenShotBitmapFromSurface: {
                    data.enforceInterface(DESCRIPTOR);
                    // The surface id is passed through as is; this dispatcher never checks it.
                    int surfaceId = data.readInt();
                    Bitmap bitmap = this.getScreenShotBitmapFromSurface(surfaceId);
                    reply.writeNoException();
                    if (bitmap != null) {
                        reply.writeInt(1);
                        bitmap.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_reflushFramebuffer: {
                    data.enforceInterface(DESCRIPTOR);
                    this.reflushFramebuffer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getVmScreenArgs: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] argsRes = this.getVmScreenArgs();
                    reply.writeNoException();
                    // A null array is written as length -1, which Proxy's createIntArray turns
                    // back into null.
                    reply.writeIntArray(argsRes);
                    return true;
                }
                case TRANSACTION_getVmWindowDisp: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] argsRes = this.getVmWindowDisp();
                    reply.writeNoException();
                    // Uses the same encoding as getVmScreenArgs, so null and empty arrays reach
                    // the caller as sent.
                    reply.writeIntArray(argsRes);
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles the standard system codes and
            // returns false otherwise; a false result is what makes Proxy fall back to the default
            // implementation.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVMEngineService {

            /**
             * The remote service's binder handle; every transaction goes through it, and asBinder
             * returns it so the Proxy can be passed on as that same handle.
             */
            public IBinder mRemote;

            /**
             * Shared by every Proxy instance and read only through Stub.getDefaultImpl. It stays
             * null until Stub.setDefaultImpl installs the first non-null value.
             */
            public static IVMEngineService sDefaultImpl;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same DESCRIPTOR the Stub checks, the string both processes must agree
             * on.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void connect(IVMEngineProxyCallback callback) throws RemoteException {
                // Pooled Parcels must not be used after recycle, which is why results are read
                // before the finally block runs.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first thing written, because the service's
                    // enforceInterface reads it before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // transact blocks until the service replies. _status is false when the
                    // receiving binder did not handle this code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_connect, data, reply, 0);
                    // The fallback runs only when the remote side did not handle the code and a
                    // default is installed; otherwise the reply is checked as usual.
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {
                        IVMEngineService.Stub.getDefaultImpl().connect(callback);
                        return;
                    }
                    // Rethrows any exception the service recorded in the reply header; if none was
                    // recorded the call returns normally.
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect(IVMEngineProxyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, so the service receives null for
                    // it.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disconnect, data, reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {
                        IVMEngineService.Stub.getDefaultImpl().disconnect(callback);
                        return;
                    }
                    reply.readException();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void initVmArgs(VMOSSettings vmosSettings, Bundle vmArgs, Bundle vmEnv) throws RemoteException {

                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 before the parceled object, or 0 alone for null, matching the flags
                    // the Stub reads for each of the three arguments.
                    if (vmosSettings != null) {
                        data.writeInt(1);
                        vmosSettings.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (vmArgs != null) {
                        data.writeInt(1);
                        vmArgs.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (vmEnv != null) {
                        data.writeInt(1);
                        vmEnv.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = mRemote.transact(Stub.TRANSACTION_initVmArgs, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        // The fallback receives the original objects rather than copies decoded
                        // from a Parcel.
                        IVMEngineService.Stub.getDefaultImpl().initVmArgs(vmosSettings, vmArgs, vmEnv);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void startVm() throws RemoteException {

                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // No arguments follow the token; the transaction code alone identifies
                    // startVm.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startVm, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().startVm();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void rendSurface(RenderSurfaceCmd rsc) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag lets the service tell a null command apart from one with
                    // default field values.
                    if (rsc != null) {
                        data.writeInt(1);
                        rsc.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean _status = mRemote.transact(Stub.TRANSACTION_rendSurface, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().rendSurface(rsc);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void simulateTouch(int touchAction, int fingerId, MotionEvent motionEvent, float touchMajorScaleValue) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Action and finger id go first as plain ints, ahead of the optional event.
                    data.writeInt(touchAction);
                    data.writeInt(fingerId);
                    if (motionEvent != null) {
                        data.writeInt(1);
                        motionEvent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Written last, after the event or its 0 flag, the same position the Stub
                    // reads it from.
                    data.writeFloat(touchMajorScaleValue);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_simulateTouch, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().simulateTouch(touchAction, fingerId, motionEvent, touchMajorScaleValue);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void dispatchHostKeyEvent(int keyCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The key code is sent as a plain int; nothing on either side checks its
                    // range.
                    data.writeInt(keyCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_dispatchHostKeyEvent, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().dispatchHostKeyEvent(keyCode);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void vmAudioTrackMuteCtr(boolean mute) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes the boolean as 1 or 0 for the Stub's nonzero test.
                    data.writeInt(mute ? 1 : 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_vmAudioTrackMuteCtr, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().vmAudioTrackMuteCtr(mute);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void detachedVmWindow(int vmWindowId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The window id is sent as a plain int with no checking on this side.
                    data.writeInt(vmWindowId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_detachedVmWindow, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().detachedVmWindow(vmWindowId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void addSubscription(String subscriptionName, IVMEngineProxyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string goes first, then the binder, the order the Stub reads them.
                    data.writeString(subscriptionName);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addSubscription, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().addSubscription(subscriptionName, callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeSubscription(String subscriptionName, IVMEngineProxyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(subscriptionName);
                    // Converts the callback to its binder, as addSubscription does, so the service
                    // can match it against what addSubscription registered.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeSubscription, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().removeSubscription(subscriptionName, callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void initStrategy(String strategyName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The strategy name may be null; the Parcel string encoding carries null
                    // through.
                    data.writeString(strategyName);

                    boolean _status = mRemote.transact(Stub.TRANSACTION_initStrategy, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().initStrategy(strategyName);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void persistConfig(int configType, Bundle bundle) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The type goes first as an int, followed by the Bundle's presence flag.
                    data.writeInt(configType);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_persistConfig, data, reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().persistConfig(configType, bundle);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder getVMHookBinder(String serverName) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                // Assigned only inside try, so it holds a value whenever the method reaches its
                // final return.
                IBinder _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serverName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getVMHookBinder, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {
                        // The fallback's result is returned directly and the reply Parcel is never
                        // read; finally still recycles both Parcels.
                        return IVMEngineService.Stub.getDefaultImpl().getVMHookBinder(serverName);
                    }
                    reply.readException();
                    // Read only after readException has confirmed the service succeeded.
                    _result = reply.readStrongBinder();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            public void enableFpsStatisticsPrint(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as 1 or 0 for the Stub's nonzero test.
                    data.writeInt(enable ? 1 : 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableFpsStatisticsPrint, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().enableFpsStatisticsPrint(enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void enableFrameBufferCapture(float captureScale, long pollCaptureMs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeFloat(captureScale);
                    // The second value goes as a long after the float; the Stub reads it as
                    // captureRateMs.
                    data.writeLong(pollCaptureMs);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableFrameBufferCapture, data
                            , reply, 0);

                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().enableFrameBufferCapture(captureScale, pollCaptureMs);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public Bitmap getScreenShotBitmap() throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                Bitmap _result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getScreenShotBitmap, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {
                        return IVMEngineService.Stub.getDefaultImpl().getScreenShotBitmap();
                    }
                    reply.readException();
                    // A 0 flag means the service returned no bitmap, so null is handed back
                    // without reading further.
                    if (reply.readInt() != 0) {
                        // Builds a new Bitmap in this process from the parceled data the service
                        // wrote.
                        _result = Bitmap.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public Bitmap getScreenShotBitmapFromSurface(int surfaceId) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                Bitmap _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The surface id is the only argument and follows the token.
                    data.writeInt(surfaceId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getScreenShotBitmapFromSurface, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {
                        return IVMEngineService.Stub.getDefaultImpl().getScreenShotBitmapFromSurface(surfaceId);
                    }
                    reply.readException();
                    // Uses the same presence-flag decoding as getScreenShotBitmap.
                    if (reply.readInt() != 0) {
                        _result = Bitmap.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            public void reflushFramebuffer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token; only the transaction code identifies the
                    // request.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_reflushFramebuffer, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {

                        IVMEngineService.Stub.getDefaultImpl().reflushFramebuffer();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int[] getVmScreenArgs() throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                int[] _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    boolean _status = mRemote.transact(Stub.TRANSACTION_getVmScreenArgs, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {
                        return IVMEngineService.Stub.getDefaultImpl().getVmScreenArgs();
                    }
                    reply.readException();
                    // Gives null when the service returned null (length -1) and otherwise a new
                    // array holding the sent values.
                    _result = reply.createIntArray();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int[] getVmWindowDisp() throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                int[] _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    boolean _status = mRemote.transact(Stub.TRANSACTION_getVmWindowDisp, data
                            , reply, 0);
                    if (!_status && IVMEngineService.Stub.getDefaultImpl() != null) {
                        return IVMEngineService.Stub.getDefaultImpl().getVmWindowDisp();
                    }
                    reply.readException();
                    // Decoded the same way as getVmScreenArgs, so callers must handle a null array
                    // here as well.
                    _result = reply.createIntArray();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }
}
