/*
 * Builds the BackupsBean lists that backup tasks consume, drawing on the file system, MediaStore
 * and package archives. Media lists (type 1) come from paths relative to the data directory, from
 * an image query, or from a file-extension query. Each path passes through getFileInfo, so files
 * that no longer exist are dropped. The app list (type 2, fileType 4) parses each APK for its
 * package, label and icon, caches the icon under an MD5-based name, and sizes the app as APK plus
 * internal, external and obb data plus any split APKs.
 */
package com.galtator.recoverylib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galtator.recoverylib.LogUtil;
import com.galtator.recoverylib.RecoveryManagerDialogUtils;
import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.FileBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class FileQueryUtil {

    private static final String TAG = FileQueryUtil.class.getSimpleName();

    /**
     * 获取文件信息
     */
    public static FileBean getFileInfo(String path, int fileType) {
        // Returns null for a missing path so callers can skip it; the size is the file length at
        // the time of the query.
        FileBean fileBean;
        File file = new File(path);
        if (!file.exists()) {
            fileBean = null;
        } else {
            fileBean = new FileBean();
            fileBean.setFileName(file.getName());
            fileBean.setFilePath(path);
            fileBean.setFileSize(file.length());
            fileBean.setFileType(fileType);
        }
        return fileBean;
    }

    /**
     * 查询数据目录下列表中各路径对应的文件
     */
    public static BackupsBean queryVMdata(List<String> fileNameList, int type) {
        // Media bean (type 1) whose fileType is the caller's type, while each FileBean inside is
        // created with fileType 1.
        BackupsBean backupsBean = new BackupsBean();
        backupsBean.setType(1);
        backupsBean.setFileType(type);
        List<FileBean> fileBeans = new ArrayList<>();
        long fileCountSize = 0;

        // Each entry is a path relative to getDataDir(); entries whose file does not exist are
        // skipped and add nothing to the total.
        if (fileNameList != null && fileNameList.size() > 0) {
            String dataDir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getDataDir();
            for (String filePath : fileNameList) {
                String absFilePath = dataDir + filePath;
                FileBean fileBean = getFileInfo(absFilePath, 1);
                if (null == fileBean) {
                    continue;
                }
                // The bean keeps the relative path as filePath and the absolute one as mobilePath.
                // For example, "a/b.txt" under dataDir "/d/" gives filePath "a/b.txt" and
                // mobilePath "/d/a/b.txt".
                fileBean.setFilePath(filePath);
                fileBean.setMobilePath(dataDir + filePath);
                fileCountSize += fileBean.getFileSize();
                fileBeans.add(fileBean);
                LogUtil.e(TAG,type+"地址：" + dataDir+filePath+"       size:"+fileBean.getFileSize());
            }
        }

        // With a null or empty input the bean still gets an empty list and a total of 0.
        backupsBean.setFileCountSize(fileCountSize);
        backupsBean.setFileList(fileBeans);
        return backupsBean;
    }

    /**
     * 查询手机图库中的图片
     */
    public static BackupsBean queryImages(Context context) {
        BackupsBean backupsBean = new BackupsBean();
        backupsBean.setType(1);
        backupsBean.setFileType(1);

        // 查询图片的URI
        Uri sExternalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // 查询字段
        String[] sProjection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID
        };
        // 查询条件
        String sSelectionStatement = MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                + MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        // Only JPEG, PNG and GIF rows are returned, newest DATE_ADDED first, and only the DATA
        // column is read below.
        String[] sSelectionArgs = {"image/jpeg", "image/png", "image/gif"};
        // 排序顺序
        String sSortOrder = sProjection[2] + " DESC";

        Cursor contentAccessCursor = context.getContentResolver().query(
                sExternalContentUri,
                sProjection,
                sSelectionStatement,
                sSelectionArgs,
                sSortOrder
        );

        // A null cursor, or a cursor with no rows, leaves the bean without a file list or total
        // from this method.
        if (null == contentAccessCursor)
            return backupsBean;

        if (contentAccessCursor.moveToFirst()) {
            //查询成功
            List<FileBean> fileBeans = new ArrayList<>();
            int columnIndex = contentAccessCursor.getColumnIndexOrThrow(sProjection[0]);
            long fileCountSize = 0;
            do {
                String path = contentAccessCursor.getString(columnIndex);

                if (!TextUtils.isEmpty(path)){
                    // Rows whose path is empty, or whose file is gone, are skipped and add nothing
                    // to the total.
                    FileBean fileBean = getFileInfo(path,1);
                    if (fileBean != null) {
                        fileCountSize += fileBean.getFileSize();
                        fileBeans.add(fileBean);
                    }
                }
            } while (contentAccessCursor.moveToNext());

            backupsBean.setFileCountSize(fileCountSize);
            backupsBean.setFileList(fileBeans);
        }

        contentAccessCursor.close();

        return backupsBean;
    }

    /**
     * 按后缀查询手机文件
     */
    public static BackupsBean queryFiles(Context context, String fileName,int fileType) {
        BackupsBean backupsBean = new BackupsBean();
        backupsBean.setType(1);
        backupsBean.setFileType(fileType);

        // 查询文件的URI
        Uri sEXTERNALCONTENTURI = MediaStore.Files.getContentUri("external");
        // 查询字段
        String[] sProjection = new String[]{
                MediaStore.Files.FileColumns.DATA
        };
        // 查询条件
        String sSelectionStatement = MediaStore.Files.FileColumns.DATA + " like ?";
        // Suffix match on the stored path: fileName "pdf" gives "%.pdf", which matches any path
        // ending in ".pdf".
        String[] sSelectionArgs = {"%."+fileName};

        Cursor contentAccessCursor = context.getContentResolver().query(
                sEXTERNALCONTENTURI,
                sProjection,
                sSelectionStatement,
                sSelectionArgs,
                null
        );

        if (null == contentAccessCursor)
            return backupsBean;

        if (contentAccessCursor.moveToFirst()) {
            //查询成功
            int columnIndex = contentAccessCursor.getColumnIndex(sProjection[0]);
            List<FileBean> fileBeans = new ArrayList<>();
            long fileCountSize = 0;
            do {
                String path = contentAccessCursor.getString(columnIndex);
                if (!TextUtils.isEmpty(path)){
                    // Each bean takes the caller's fileType, unlike queryImages, which always uses
                    // 1.
                    FileBean fileBean = getFileInfo(path,fileType);
                    if (fileBean != null) {
                        LogUtil.e(TAG,fileName+"地址："+path+"       size:"+fileBean.getFileSize());
                        fileCountSize += fileBean.getFileSize();
                        fileBeans.add(fileBean);
                    }
                }
            } while (contentAccessCursor.moveToNext());

            backupsBean.setFileCountSize(fileCountSize);
            backupsBean.setFileList(fileBeans);
        }

        contentAccessCursor.close();

        return backupsBean;
    }

    /**
     * 查询手机APK安装包
     * 查到APK安装包File之后解析APK包里的 包名，应用名，图标
     * @param apkList APK 相对于数据目录的路径列表
     */
    public static BackupsBean getAppInfo(Context context, List<String> apkList) {
        // App bean with type 2 and fileType 4; BackupsRunnable sends any type other than 1 down
        // its APK branch.
        BackupsBean backupsBean = new BackupsBean();
        backupsBean.setType(2);
        backupsBean.setFileType(4);
        List<FileBean> fileBeans = new ArrayList<>();
        long time = System.currentTimeMillis();
        long fileCountSize = 0;
        try {
            //本地的apk
            if (apkList != null && apkList.size() > 0) {
                String sdImagePath = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getSDImagePath();
                String dataDir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getDataDir();
                for (String apkItem:apkList){
                    // apkInfo returns null for an unparsable archive or for an app without an
                    // internal data directory, so only apps with data are listed.
                    FileBean fileBean;
                    try {
                        fileBean = apkInfo(context,dataDir+apkItem,sdImagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    if (null == fileBean) {
                        continue;
                    }
                    fileBean.setFilePath(apkItem);
                    fileBean.setMobilePath(dataDir+apkItem);
                    fileCountSize+=fileBean.getFileSize();
                    fileBeans.add(fileBean);
                }
                LogUtil.e(TAG,"查询APK所消耗的时间："+(System.currentTimeMillis()-time));
                backupsBean.setFileList(fileBeans);
                // allApp is 1 when at least one app was found and 0 otherwise.
                backupsBean.setAllApp(fileBeans.size()>0?1:0);
                backupsBean.setFileCountSize(fileCountSize);
            }
        }catch (Exception e){
            // Any other exception ends the scan. The bean is returned with the fields set so far, and it
            // has a list only if the loop finished.
            e.printStackTrace();
        }
        return backupsBean;
    }

    //备份的总文件：包括apk文件，App数据目录，App外部目录，App OBB目录
    public static FileBean apkInfo(Context context, String apkFilePath,String sdImagePath) {
        if (context == null) {
            return null;
        }

        File curFile = new File(apkFilePath);
        if (!curFile.exists() && !curFile.isFile()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        // Reads the package from the archive file itself; a null result means the file could not
        // be parsed, and the method returns null.
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            // sourceDir and publicSourceDir are pointed at the archive so that the label and icon
            // below are loaded from it.
            appInfo.sourceDir = apkFilePath;
            appInfo.publicSourceDir = apkFilePath;
            // All whitespace is removed from the label, e.g. "My App" becomes "MyApp". The result
            // also names the temporary icon file.
            String appName = pm.getApplicationLabel(appInfo).toString().trim().replaceAll("\\s*", "");
            String packageName = appInfo.packageName; // 得到安装包的包名
            long lastTime = new File(apkFilePath).lastModified();
            //  判断是否已保存到本地的图片
           String urlIco = isSaveIco(sdImagePath,appName,lastTime);
            LogUtil.e("apkInfo","是否存应用图片："+ urlIco);
            if (TextUtils.isEmpty(urlIco)){
                Drawable appIco = pm.getApplicationIcon(appInfo);
                if (appIco != null) {
                    Bitmap ico = Util.drawableToBitmap(appIco);
                    // The icon is first written under the label's name, then getIcoName renames it
                    // to the hashed key and returns that key.
                    Util.CopyBitmapIco(sdImagePath + appName + ".infoIco",ico);
                    urlIco = getIcoName(sdImagePath,appName,lastTime);
                }
            }

            // Parent directory of the APK, ending in a separator. It is used both to detect split
            // APKs and to sum their sizes.
            String path=curFile.getAbsolutePath().replace(curFile.getName(),"");
            FileBean fileBean = new FileBean();
            fileBean.setSubpackage(isApkSubpackage(path));
            fileBean.setSelectApp(1);
            fileBean.setFileType(4);
            fileBean.setFilePath(apkFilePath);
            fileBean.setPackageName(packageName);
            fileBean.setFileName(appName);
            fileBean.setUrlIco(urlIco);

            //每个APK包本机的数据目录
            File appFile = new File(RecoveryManagerDialogUtils.getInstance().getFilePathBean().getInteriorPath()+packageName);
            // An app with no internal data directory falls through to the final return null and is
            // left out of the list.
            if (appFile.exists() && appFile.isDirectory()){
                List<File> fileDatas = new ArrayList<>();
                FileQueryUtil.getAppDataSize(appFile,fileDatas);
                long appAllSize = 0;
                for (File file:fileDatas){
                    if (file.isDirectory())
                        continue;
                    appAllSize += file.length();
                }
                //每个APK包本机的SD卡目录
                File appSDFile = new File(RecoveryManagerDialogUtils.getInstance().getFilePathBean().getSDPath() + packageName);
                if (appSDFile.exists() && appSDFile.isDirectory()){
                    // The MediaStore sum is used when it is non-zero. A result of 0 falls back to
                    // walking the directory and adding every file's length.
                    long Msize = queryFilesSize(context, appSDFile.getAbsolutePath());
                    if (Msize == 0){
                        LogUtil.e(TAG,"My计算SD卡数据大小");
                        fileDatas.clear();
                        FileQueryUtil.getAppDataSize(appSDFile,fileDatas);
                        for (File file:fileDatas){
                            if (file.isDirectory())
                                continue;
                            appAllSize += file.length();
                        }
                    }else {
                        LogUtil.e(TAG,"数据库查询 计算SD卡数据大小");
                        appAllSize += Msize;
                    }
                }
                //每个APK包本机OBB目录
                File appOFile = new File(RecoveryManagerDialogUtils.getInstance().getFilePathBean().getObbPath() + packageName);
                if (appOFile.exists() && appOFile.isDirectory()){
                    long Osize = queryFilesSize(context, appOFile.getAbsolutePath());
                    if (Osize == 0){
                        LogUtil.e(TAG,"My计算obb卡数据大小");
                        fileDatas.clear();
                        FileQueryUtil.getAppDataSize(appOFile,fileDatas);
                        for (File file:fileDatas){
                            if (file.isDirectory())
                                continue;
                            appAllSize += file.length();
                        }
                    }else {
                        LogUtil.e(TAG,"数据库查询 计算obb卡数据大小");
                        appAllSize += Osize;
                    }
                }
                // Worked total: data 10 MB + SD 5 MB + obb 0 + APK 20 MB = 35 MB. A split app also
                // gets the sizes of its split APKs added.
                appAllSize += curFile.length();
                fileBean.setFileSize(fileBean.isSubpackage()?appAllSize+getApkDirSize(new File(path)):appAllSize);
                return fileBean;
            }
        }
        return null;
    }

    /**
     * Renames <dir><appName>.infoIco to <dir><key>.infoIco and returns the key, or an empty string
     * when the first file is absent. The key is the MD5 of dir + name + time in hex from
     * BigInteger, so leading zeros are dropped and it can be shorter than 32 characters.
     */
    public static String getIcoName(String dirPath,String appName,long updateTime){
        String icoKey = "";
        try {
            File icoFile = new File(dirPath + appName + ".infoIco");
            if (icoFile.exists()) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = (dirPath + appName + updateTime).getBytes();
                digest.update(bytes, 0, bytes.length);
                icoKey = new BigInteger(1, digest.digest()).toString(16);
                icoFile.renameTo(new File(dirPath + icoKey + ".infoIco"));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return icoKey;
    }

    /**
     * Computes the same key as getIcoName and returns it only when that key's file exists, so both
     * methods must hash the same string.
     */
    public static String isSaveIco(String dirPath,String appName,long updateTime){
        String isFlag = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = (dirPath + appName + updateTime).getBytes();
            digest.update(bytes, 0, bytes.length);
            String keyName = new BigInteger(1, digest.digest()).toString(16);
            if (new File(dirPath + keyName + ".infoIco").exists()){
                isFlag = keyName;
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return isFlag;
    }

    /**
     * Recursively adds every regular file under the directory to dataList; directories are
     * descended into but never added.
     */
    public static void getAppDataSize(File file,List<File> dataList){
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f:files){
            if (f.isDirectory()){
                getAppDataSize(f,dataList);
            }else {
                dataList.add(f);
            }
        }
    }

    /**
     * True when the directory holds at least one file whose name contains "split" and whose path
     * ends in "apk".
     */
    private static boolean isApkSubpackage(String s) {
        File file = new File(s);
        if (file.exists() && file.isDirectory()){
            return getApkDir(file)>0;
        }else {
            return false;
        }
    }

    private static int getApkDir(File file) {
        int i = 0;
        for (File apkFile:file.listFiles()){
            if (!apkFile.isDirectory() &&
                    apkFile.getAbsolutePath().endsWith("apk") &&
                    apkFile.getName().contains("split")){
                i=1;
                break;
            }
        }
        return i;
    }

    /**
     * 获取apk分包的总大小
     */
    private static long getApkDirSize(File file) {
        // Uses the same split test as getApkDir and BackupsRunnable, so the size counted here
        // covers the same files that get copied.
        long size = 0;
        if (file.exists() && file.isDirectory()){
            File[] files = file.listFiles();
            for (File apkFile:files){
                if (!apkFile.isDirectory() &&
                        apkFile.getAbsolutePath().endsWith("apk") &&
                        apkFile.getName().contains("split")){
                    size += apkFile.length();
                }
            }
        }
        return size;
    }

    // 找到包含 cmpStr 的行返回 0，否则返回 1
    public static int myCmpTxtFile(String filePathName, String cmpStr) {
        // Returns 0 as soon as a line contains cmpStr. It returns 1 when no line matches or
        // reading fails, e.g. for a missing file.
        boolean isCmp = false;
        try {
            String str;
            InputStream in = new FileInputStream(filePathName);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            while ((str = br.readLine()) != null) {
                if (str.contains(cmpStr)) {
                    isCmp = true;
                    break;
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCmp?0:1;
    }

    public static long queryFilesSize(Context context, String fileName) {
        long fileSize = 0;

        Uri sEXTERNALCONTENTURI = MediaStore.Files.getContentUri("external");
        // 查询字段
        String[] sProjection = new String[]{
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE
        };
        // 查询条件
        String sSelectionStatement = MediaStore.Files.FileColumns.DATA + " like ?";
        // Prefix match: every MediaStore row whose path starts with fileName followed by a
        // separator, so files in subdirectories are included.
        String[] sSelectionArgs = {fileName + "/%"};

        Cursor contentAccessCursor = context.getContentResolver().query(
                sEXTERNALCONTENTURI,
                sProjection,
                sSelectionStatement,
                sSelectionArgs,
                null
        );
        if (null == contentAccessCursor)
            return fileSize;
        // Sums the SIZE column over all rows. A result of 0 means no rows, and apkInfo then walks
        // the directory instead.
        int columnIndex = contentAccessCursor.getColumnIndex(sProjection[1]);

        if (contentAccessCursor.moveToFirst()) {
            //查询成功
            do {
                fileSize += contentAccessCursor.getLong(columnIndex);
            } while (contentAccessCursor.moveToNext());
            LogUtil.e(TAG,fileName + "查询数据库文件大小："+fileSize);
        }

        contentAccessCursor.close();

        return fileSize;
    }
}
