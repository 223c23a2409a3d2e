/*
 * Checks whether a package is installed, uninstalls a package by reflection, and restores a
 * backed-up app. recoveryApp scans a backup folder named after the app. It then has
 * RecoveryManagerDialogUtils uninstall the app and reinstall its APKs on a worker thread, blocking
 * the caller until both steps call back. Afterwards it unpacks the tar.gz archives into the app's
 * internal, SD card and obb directories, which come from the shared file path bean. isAppInstall
 * and uninstall swallow every exception and return false.
 */
package com.galtator.recoverylib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galtator.recoverylib.LogUtil;
import com.galtator.recoverylib.RecoveryManagerDialogUtils;
import com.galtator.recoverylib.service.RecoveryService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RecoveryAppUtil {

    private static final String TAG = RecoveryAppUtil.class.getSimpleName();

    /**
     * 判断APP是否安装
     *
     * @param packageName
     * @param context
     * @return
     */
    public static boolean isAppInstall(Context context, String packageName) {
        // Scans every installed package, and the package name must match exactly.
        try {
            PackageManager pckManager = context.getPackageManager();
            List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);
            if (packageInfo != null && packageInfo.size() > 0) {
                for (PackageInfo info : packageInfo) {
                    if (info.packageName.equals(packageName)) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "判断APP是否安装异常");
            e.printStackTrace();

        }
        return false;
    }

    /**
     * 用来卸载应用程序，通过反射调用PackageManager的deletePackage方法
     *
     * @param pkgName
     */
    public static boolean uninstall(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            // getDeclaredMethods sees only methods declared on the concrete PackageManager class.
            // The first method named deletePackage is taken, whatever its parameter list.
            Method[] methods = pm != null ? pm.getClass().getDeclaredMethods() : null;
            Method deleteApp = null;
            if (methods != null && methods.length > 0) {
                for (Method method : methods) {
                    if (method.getName().equals("deletePackage")) {
                        deleteApp = method;
                        break;
                    }
                }
            }
            if (deleteApp != null) {
                deleteApp.setAccessible(true);
                // Passes the package name, a null observer and flags 0. True means only that
                // invoke did not throw.
                deleteApp.invoke(pm, new Object[]{pkgName, null, 0});
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    //重新安装APK并恢复应用的data、SD卡和obb数据
    public static boolean recoveryApp(RecoveryService mRecoveryService, File recoveryDir) {
        if (!recoveryDir.exists() || !recoveryDir.isDirectory()) {
            LogUtil.e(TAG, "APK恢复文件夹异常！ " + recoveryDir.getAbsolutePath());
            return false;
        }
        // The folder name is the app key, e.g. folder "abc" expects main archive "abc.tar.gz" and
        // targets "abc" under each restore root.
        String appName = recoveryDir.getName();
        File mainZipFile = null;
        File sdCardZipFile = null;
        File obbZipFile = null;
        List<String> subpackageList = new ArrayList<>();
        File apkFile = null;
        File[] files = recoveryDir.listFiles();
        if (files == null) {
            return false;
        }
        String dataDir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getDataDir();

        for (File file : files) {
            // The main archive name is matched case-insensitively, while the SD and obb archive
            // names must match exactly.
            if(file.getName().equalsIgnoreCase(appName + ".tar.gz")){
                mainZipFile = file ;
            }
            //是否有APK安装包
            if (file.getName().endsWith(".apk")) {
                // Every .apk is queued for install, including split ones; only names not starting
                // with "split" set apkFile.
                if(!file.getName().startsWith("split")){
                    apkFile = file;
                }
                // Makes the path relative to dataDir and then prefixes a separator, e.g. with
                // dataDir "/d/", "/d/app/base.apk" becomes "app/base.apk" and then
                // "/app/base.apk".
                String apkPath = file.getAbsolutePath().replace(dataDir, "");
                LogUtil.e(TAG, "添加需要恢复的APK" + apkPath);
                subpackageList.add(File.separator + apkPath);

            }
            if (file.getName().equals("SDData.tar.gz")) {
                sdCardZipFile = file;
            }
            if (file.getName().equals("obb.tar.gz")) {
                obbZipFile = file;
            }
        }

        // A restore needs both the main data archive and at least one APK.
        if (mainZipFile == null || !mainZipFile.exists() || subpackageList.size() == 0) {
            LogUtil.e(TAG, "APK恢复文件夹异常！没有主恢复数据或者APK安装包");
            return false;
        }
        // The service is told the base APK name without its extension, e.g. "base.apk" becomes
        // "base".
        mRecoveryService.setRecoveryAppName(apkFile.getName().replace(".apk",""));
        // Counts two events: the uninstall callback and the first install callback, whether
        // success or failure.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This inner latch keeps the install from starting until the uninstall reports
                // back, whatever its type value.
                final CountDownLatch mcountDownLatch = new CountDownLatch(1);
                RecoveryManagerDialogUtils.getInstance().uninstallApp(appName, new RecoveryManagerDialogUtils.UninstallAppRecoveryCallback() {
                    @Override
                    public void uninstallStatus(int type) {
                        // Releases both latches, so the outer count drops to 1 and the worker
                        // thread resumes.
                        countDownLatch.countDown();
                        mcountDownLatch.countDown();
                    }
                });
                try {
                    mcountDownLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.e(TAG, "删除老的APP成功" + subpackageList.get(0));
                RecoveryManagerDialogUtils.getInstance().apkInstall(subpackageList, new InstallCallBack() {
                    @Override
                    public void installSuccess(String apkFilePath) {
                        // Success and failure both release the latch; whether the install worked
                        // is judged afterwards by the data directory check.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void installFailure(String erroMsg, String apkFilePath ,Throwable throwable) {
                        countDownLatch.countDown();
                    }

                    @Override
                    public void installStart(boolean silence, String apkFilePath) {

                    }

                });
            }
        }).start();
        try {
            // Blocks the calling thread with no timeout; an interrupt is only printed, and the
            // restore continues.
            countDownLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The app's internal data directory existing after the reinstall is the test that the
        // install succeeded.
        File upzipPath = new File(RecoveryManagerDialogUtils.getInstance().getFilePathBean().getInteriorPath() + appName + File.separator);
        if (!upzipPath.exists() || !upzipPath.isDirectory()) {
            LogUtil.e(TAG, "ssssss安装APK失败!!!" + subpackageList.size());
            return false;
        }

            LogUtil.e(TAG, "安装APK成功!!!" + subpackageList.size());
            // Cleared before unpacking so restored files don't mix with those the fresh install
            // created; the existence check below needs the directory itself to remain.
            boolean delMainRet = FileUtils.deleteAllInDir(RecoveryManagerDialogUtils.getInstance().getFilePathBean().getInteriorPath() + appName + File.separator);
            LogUtil.e(TAG, "恢复应用删除原的应用DATA文件夹成功:" + delMainRet);
            String intaPath = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getInteriorPath() + appName + File.separator;
            File intaPathFile = new File(intaPath);
            String sdPath = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getSDPath() + appName + File.separator;
            File sdPathFile = new File(sdPath);
            String obbPath = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getObbPath() + appName + File.separator;
            File obbPathFile = new File(obbPath);

            if (!intaPathFile.exists()) {
                LogUtil.e(TAG, "恢复应用数据失败data目录不存在！！！" + intaPath);
                return false;
            }
            try {
                ZipUtil.UnZipFolderAppDataTarGzip(mainZipFile.getAbsolutePath(), intaPath);
                LogUtil.e(TAG, "恢复/data/data目录成功");
                // The SD and obb archives are optional; each target is emptied if present or
                // created if missing, then unpacked.
                if (sdCardZipFile != null && sdCardZipFile.exists()) {
                    if (sdPathFile.exists()) {
                        FileUtils.deleteAllInDir(sdPathFile);
                    } else {
                        FileUtils.createOrExistsDir(sdPathFile);
                    }
                    ZipUtil.UnZipFolderAppDataTarGzip(sdCardZipFile.getAbsolutePath(), sdPath);
                    LogUtil.e(TAG, "恢复/SD/data目录成功");
                }
                if (obbZipFile != null && obbZipFile.exists()) {
                    if (obbPathFile.exists()) {
                        FileUtils.deleteAllInDir(obbPathFile);
                    } else {
                        FileUtils.createOrExistsDir(obbPathFile);
                    }
                    ZipUtil.UnZipFolderAppDataTarGzip(obbZipFile.getAbsolutePath(), obbPath);
                    LogUtil.e(TAG, "恢复obb目录成功");
                }
                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, "恢复应用数据失败！！！" + appName);
                e.printStackTrace();
                return false;
            }

    }
}
