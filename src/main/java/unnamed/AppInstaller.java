package unnamed;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.RecoveryManagerDialogUtils;
import com.galtator.recoverylib.service.RecoveryService;
import com.galtator.recoverylib.utils.InstallCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Restores one app of a backup into the VM. Its folder under appInfoData, named by the package,
 * holds what BackupTask packed: the APKs, &lt;package&gt;.tar.gz of /data/data, and optionally
 * SDData.tar.gz and obb.tar.gz. The APKs are installed by the host (the VM engine), which is
 * waited for; then the data archives are unpacked over the app's folders.
 */
public class AppInstaller {
    private static final String TAG = AppInstaller.class.getSimpleName();

    public static boolean installApk(RecoveryService service, File appDir) {
        File[] files = appDir.listFiles();
        if (!appDir.isDirectory() || null == files) {
            RecoveryLog.log(TAG, "not an app backup: " + appDir);
            return false;
        }
        String packageName = appDir.getName();
        String vmRoot = RecoveryManager.getInstance().getServiceInfo().getApkPath();
        List<String> apks = new ArrayList<>();
        for (File file : files) {
            // The host installs from paths inside the VM, so the VM root is cut off.
            if (file.getName().endsWith(".apk")) {
                apks.add(File.separator + file.getAbsolutePath().replace(vmRoot, ""));
            }
        }
        File data = new File(appDir, packageName + ".tar.gz");
        if (apks.isEmpty() || !data.exists()) {
            RecoveryLog.log(TAG, "no APK or no data archive in " + appDir);
            return false;
        }
        final CountDownLatch installed = new CountDownLatch(1);
        final AtomicBoolean success = new AtomicBoolean(false);
        RecoveryManagerDialogUtils.getInstance().apkInstall(apks, new InstallCallBack() {
            @Override
            public void installSuccess(String apkFilePath) {
                success.set(true);
                installed.countDown();
            }

            @Override
            public void installFailure(String erroMsg, String apkFilePath, Throwable throwable) {
                installed.countDown();
            }

            @Override
            public void installStart(boolean silence, String apkFilePath) {
            }
        });
        try {
            installed.await();
            if (!success.get()) {
                return false;
            }
            RecoveryManager.ServiceInfo paths = RecoveryManager.getInstance().getServiceInfo();
            BackupArchiveUtils.extractTarGz(data.getAbsolutePath(), paths.getDataPath() + packageName);
            File sd = new File(appDir, "SDData.tar.gz");
            if (sd.exists()) {
                BackupArchiveUtils.extractTarGz(sd.getAbsolutePath(), paths.getSdPath() + packageName);
            }
            File obb = new File(appDir, "obb.tar.gz");
            if (obb.exists()) {
                BackupArchiveUtils.extractTarGz(obb.getAbsolutePath(), paths.getObbPath() + packageName);
            }
            service.setStatusMessage(packageName);
            return true;
        } catch (Exception e) {
            RecoveryLog.log(TAG, "restoring " + packageName + " failed: " + e);
            return false;
        }
    }
}
