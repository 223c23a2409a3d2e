/*
 * Stand-in for the Android platform's hidden IPackageInstallObserver (the install callback of
 * PackageManager.installPackage on the older Android a rom runs; API 35 no longer has it).
 * PackageInstaller's observer extends its Stub; only the member it overrides is here.
 */
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {
    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
