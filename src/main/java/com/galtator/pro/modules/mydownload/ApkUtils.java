/*
 * Helpers for APK files and the per-VM transfer folder: opening the system installer for an APK,
 * building the host-side path of a VM's transfer folder, finding a free numbered file name in it,
 * and reading an archive's label and icon. getDownloadDir is the shared base path that uniqueFile
 * and FileTransferThread.copyToSdcard append file names to.
 */
package com.galtator.pro.modules.mydownload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.galtator.pro.MyApp;

import java.io.File;

public class ApkUtils {
    public static final String TAG = ApkUtils.class.getSimpleName();

    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //OS版本是7.0以上
            //安装APK的时候调用这个方法，并传进去apk文件，和上下文
            String authority = MyApp.getAppContext().getPackageName() + ".updateself";
            uri = FileProvider.getUriForFile(context, authority, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时授权
        } else {
            uri = Uri.fromFile(apkFile); //apkFile表示要安装的apk文件(File类型)
        }
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);

    }

    /**
     * Tries name + key + postfix and recurses with key + 1 while that file exists; with name app,
     * postfix .apk and key 1 it returns app1.apk, or app2.apk if app1.apk is taken.
     */
    public static File uniqueFile(Context context, int vmIndex, int key, String name, String postfix) {
        String vmApkPath = ApkUtils.getDownloadDir(context, vmIndex) + name + key + postfix;
        File vmFile = new File(vmApkPath);
        if (vmFile.exists()) {
            return uniqueFile(context, vmIndex, ++key, name, postfix);
        } else {
            return vmFile;
        }
    }

    static String getDownloadDir(Context context, int vmIndex) {
        // Formats the VM index as two lowercase hex digits after "ot"; for example 10 becomes ot0a
        // and 255 becomes otff. The returned path always ends with a slash so a file name can be
        // appended directly.
        String path = context.getApplicationInfo().dataDir + "/osimg/r/" + String.format("ot%02x", vmIndex) + File.separator;

        return path + "sdcard/VMOSfiletransferstation/";
    }

    public static Pair<CharSequence, Drawable> getArchiveLabelAndIcon(Context context, String sourceDir, DownloadInfo info) {
        PackageManager pm = context.getPackageManager();
        // Returns null when the file cannot be parsed as a package or when loading the icon or
        // label throws. On success it also writes the archive's package name into info.
        PackageInfo pf = pm.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
        if (pf != null) {
            ApplicationInfo appInfo = pf.applicationInfo;
            // Pointing both source dirs at the archive lets loadIcon and loadLabel read resources
            // from the uninstalled file.
            appInfo.sourceDir = sourceDir;
            appInfo.publicSourceDir = sourceDir;
            info.packageName = pf.packageName;
            try {
                Drawable drawable = appInfo.loadIcon(pm);
                CharSequence label = appInfo.loadLabel(pm);
                return new Pair<>(label, drawable);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
