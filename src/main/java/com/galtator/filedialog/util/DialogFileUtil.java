/*
 * Static helpers for a file-picker dialog. They query MediaStore and the package manager to build
 * FileBean and MultiFileBean lists for images, installed apps, APKs, video, audio and name
 * searches. Several of them fill a caller-owned cache map under the string keys "IMAGE_KEY",
 * "APK_KEY", "MP4_KEY" and "MP3_KEY". APK details (label, package name, icon) are read straight
 * from the archive, and icons can be cached as WebP files whose names are an MD5 of the folder,
 * label and modification time. Other helpers map extensions to FileType and FileType to integer
 * codes, format sizes, open or share a file through intents, install a folder of split APKs in one
 * session, and check an APK's native library folders against a comma-separated ABI list.
 */
package com.galtator.filedialog.util;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.system.Os;
import android.system.OsConstants;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.FileProvider;

import com.galtator.filedialog.FileManagerDialogUtils;
import com.galtator.filedialog.bean.FileBean;
import com.galtator.filedialog.bean.FileCacheDataBean;
import com.galtator.filedialog.bean.FileType;
import com.galtator.filedialog.bean.ImprotBean;
import com.galtator.filedialog.bean.MultiFileBean;
import com.galtator.filedialog.listener.InstallCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DialogFileUtil {
    /**
     * Puts directories before files, then orders by String.compareTo on the name, which is
     * case-sensitive: "Zeta" sorts before "alpha" because uppercase code points are lower. A path
     * that is neither a file nor a directory (for example, deleted) passes both checks and is
     * ordered by name alone.
     */
    public static Comparator<File> comparator = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            if (o1.isDirectory() && o2.isFile())
                return -1;
            if (o1.isFile() && o2.isDirectory())
                return 1;
            return o1.getName().compareTo(o2.getName());
        }

    };
    /**
     * Applies exactly the same rule as comparator; both are public, so callers may pass either to
     * a sort.
     */
    public static Comparator<File> comparatorFile = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            if (o1.isDirectory() && o2.isFile())
                return -1;
            if (o1.isFile() && o2.isDirectory())
                return 1;
            return o1.getName().compareTo(o2.getName());
        }

    };

    /**
     * Streams every entry of the dirApk folder into one full-install session, then commits it.
     * Every file is written, not only .apk files. The return value only says whether the commit
     * was submitted; the real outcome arrives later on backListenet through the session callback.
     * Any exception while listing, copying or committing is printed and turns into false.
     */
    public static boolean startSubpackageInstall(final String dirApk, final InstallCallBack backListenet) {
        try {
            final PackageInstaller packageInstaller = FileManagerDialogUtils.getInstance().getContext().getPackageManager().getPackageInstaller();
            final int[] installSessionId = {-1};
            // The callback is registered on the PackageInstaller itself, before the session
            // exists. Badging changes are reported as installStart, and the onFinished success
            // flag chooses between installSuccess and installFailure. Creation, activity and
            // progress events are ignored.
            packageInstaller.registerSessionCallback(new PackageInstaller.SessionCallback() {
                @Override
                public void onCreated(int i) {

                }

                @Override
                public void onBadgingChanged(int i) {
                    // The start signal carries an empty message and is tied to badging updates,
                    // not to session creation.
                    backListenet.installStart(true, "");
                }

                @Override
                public void onActiveChanged(int i, boolean b) {

                }

                @Override
                public void onProgressChanged(int i, float v) {

                }

                @Override
                public void onFinished(int i, boolean b) {
                    if (i != installSessionId[0]) {
                        return;
                    }
                    packageInstaller.unregisterSessionCallback(this);
                    if (b) {
                        // On success the listener receives the folder path that was installed, not
                        // a package name.
                        backListenet.installSuccess(dirApk);
                    } else {
                        // Failure reports empty strings and a Throwable whose message is a fixed
                        // Chinese "install failed" text, so callers cannot tell the failure reason
                        // from it.
                        backListenet.installFailure("", "", new Throwable("安装失败"));
                    }
                }
            });
            /*二. 创建SessionParams
            */
            int sessionId = 0;
            // MODE_FULL_INSTALL makes the session describe the whole app, so the base APK and
            // every required split must be present in dirApk.
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
			  /*
                三. 创建Session  创建安装过程中的一个会话，该Session是一个容器，承载了整个安装过程中的信息
                 (Represents an active package installation session.包安装的活动会话),sessionId由系统分配
            */
            sessionId = packageInstaller.createSession(sessionParams);
            installSessionId[0] = sessionId;
            // 四. 打开Session
            PackageInstaller.Session session = packageInstaller.openSession(sessionId);
            try {
                File dirFile = new File(dirApk);
                for (File file : dirFile.listFiles()) {
                    String name = file.getName();
                    // Each entry is named after its file, which keeps names distinct within one
                    // folder. The declared length lets the installer size the entry up front, and
                    // offset 0 writes it from the start.
                    try (OutputStream out = session.openWrite(name, 0, file.length());
                         InputStream inputStream = new FileInputStream(file)) {
                        int len;
                        // Plain copy loop with a 1024-byte buffer; read returns -1 at end of file, which
                        // ends the loop.
                        byte[] bytes = new byte[1024];
                        while ((len = inputStream.read(bytes)) != -1) {
                            out.write(bytes, 0, len);
                        }
                        // fsync forces the copied bytes to be persisted in the session before the stream
                        // is closed and the next file begins.
                        session.fsync(out);
                    }
                }
            } catch (Exception e) {
                session.abandon();
                throw e;
            }
            // 广播接收器
            Intent intent = new Intent();
            // The status PendingIntent wraps an empty Intent, with sessionId as the request code
            // and FLAG_UPDATE_CURRENT. The install result is therefore observed only through the
            // callback registered above.
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(FileManagerDialogUtils.getInstance().getContext(), sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 提交Session
            session.commit(pendingIntent.getIntentSender());
            // 关闭Session
            session.close();
            // Reaching this point means the commit call returned, not that the install finished.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies name, path and length from the File. The type is always set to image whatever the
     * extension, so only image callers use it. File.length gives 0 for a missing file, so such
     * beans show size 0.
     */
    public static FileBean getFileInfoFromFileBean(File file) {
        FileBean fileBean = new FileBean();
        fileBean.setName(file.getName());
        fileBean.setPath(file.getPath());
        fileBean.setSize(file.length());
        fileBean.setFileType(FileType.image);
        return fileBean;
    }

    /**
     * Works in two passes. First, each thumbnail row (image_id, _data) becomes a bean built from
     * the thumbnail file itself. Then one query per bean against the full image table, by _ID,
     * fetches the original image path. With n thumbnails this makes n + 1 queries. A bean's name
     * and size describe the thumbnail, not the original.
     */
    public static List<FileBean> getAllPictures(Context context) {
        List<FileBean> list = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor thumbCursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{"image_id", "_data"}, (String) null, (String[]) null, (String) null);
        if (thumbCursor != null) {
            if (thumbCursor.moveToFirst()) {
                do {
                    // Column 1 is _data and column 0 is image_id, following the order of the
                    // projection array.
                    File file = new File(thumbCursor.getString(1));
                    FileBean item = getFileInfoFromFileBean(file);
                    item.setImageId(thumbCursor.getInt(0));
                    list.add(item);
                } while (thumbCursor.moveToNext());
            }
            thumbCursor.close();
        }
        for (int index = 0; index < list.size(); index++) {
            int imageId = list.get(index).getImageId();
            String imgdata = imageId + "";
            // The id is an int, so the concatenated selection holds only digits after "_id=".
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA}, MediaStore.Images.Media._ID + "=" + imgdata, null, null);
            if (cursor != null) {
                LogUtil.e("setVmosPath", "cursor.getCount();  " + cursor.getCount() + "    cursor.getColumnCount()：" + cursor.getColumnCount());
                if (cursor.moveToFirst()) {
                    do {
                        // If several rows match, each one overwrites the path, so the last row
                        // wins.
                        list.get(index).setVmosPath(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reads only the thumbnail table and returns one bean per thumbnail file. Unlike
     * getAllPictures, the thumbnail id and source image id are only logged and are never stored on
     * the bean.
     */
    public static List<FileBean> queryAbbreviationImages(Context context) {
        List<FileBean> list = new ArrayList<>();
        ContentResolver mContentResolver = context.getContentResolver();
        String[] thumbColumns = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor thumbCursor = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, null, null, null);
        if (thumbCursor != null) {
            if (thumbCursor.moveToFirst()) {
                // Column indices are the same for every row, so they are resolved once before the
                // loop.
                int colunmIndex = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
                int imgId = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int dataColumn = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                do {
                    int columnIndex = thumbCursor.getInt(colunmIndex);
                    int image_id = thumbCursor.getInt(imgId);
                    String data = thumbCursor.getString(dataColumn);
                    LogUtil.e("queryAbbreviationImages", columnIndex + " image_id:" + image_id + " path:" + data + "---");
                    File file = new File(data);
                    FileBean item = getFileInfoFromFileBean(file);
                    list.add(item);
                } while (thumbCursor.moveToNext());
            }
            thumbCursor.close();
        }
        return list;
    }

    /**
     * Adds a MediaStore image row whose _data is a fixed relative folder followed by the item
     * name, with the item name as display name. No file bytes are written; only the index row is
     * created. A null item does nothing.
     */
    public static void insertImages(Context context, ImprotBean item) {
        if (item != null) {
            ContentValues values = new ContentValues();
            String path = "storage/sdcard/VMOSfiletransferstation/" + item.getName();
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, item.getName());
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Selects JPEG, PNG and GIF rows newest first by DATE_ADDED, and keeps only paths that exist
     * as non-directory files. The final order comes from FileDateComparator over the file
     * modification time set below, not from the SQL sort. projection[2] is DATE_ADDED and
     * projection[3] is _ID.
     */
    public static List<FileBean> queryImages(Context context) {
        List<FileBean> list = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID};
        // The three "?" placeholders are bound in order to the three MIME strings in the selection
        // arguments.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png", "image/gif"}, projection[2] + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // Rows whose file was deleted or is a directory are dropped, so the list
                        // can be shorter than the cursor.
                        if (file.exists() && !file.isDirectory()) {
                            FileBean item = getFileInfoFromFileBean(file);
                            item.setImageId(cursor.getInt(cursor.getColumnIndexOrThrow(projection[3])));
                            item.setFileAmendDate(new File(path).lastModified());
                            list.add(item);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            // Sorting happens only when the cursor was non-null; a null cursor returns the empty
            // list.
            Collections.sort(list, FileDateComparator.getInstance());
        }
        return list;
    }

    /**
     * Same MIME filter as the list version, but the result is stored in the caller's map under
     * "IMAGE_KEY" together with the fill time and the count. Everything happens inside the
     * moveToFirst branch, so an empty or null cursor leaves any existing "IMAGE_KEY" entry exactly
     * as it was.
     */
    public static void queryImages(Context context, Map<String, FileCacheDataBean> map, String imgPath) {
        FileCacheDataBean fileCacheDataBean = new FileCacheDataBean();
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png", "image/gif"}, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                List<FileBean> list = new ArrayList<>();
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists() && !file.isDirectory()) {
                            FileBean item = getFileInfoFromFileBean(file);
                            item.setFileAmendDate(new File(path).lastModified());
                            list.add(item);
                        }
                    }
                } while (cursor.moveToNext());
                if (list.size() > 0) {
                    Collections.sort(list, FileDateComparator.getInstance());
                }
                // The stored time is wall-clock milliseconds at the moment the cache was
                // refreshed.
                long now = System.currentTimeMillis();
                // An existing entry is updated in place through setDataBean, so anyone holding
                // that FileCacheDataBean sees the new list without having to look it up again.
                if (map.containsKey("IMAGE_KEY")) {
                    map.get("IMAGE_KEY").setDataBean(list, "IMAGE_KEY", now, list.size());
                } else {
                    map.put("IMAGE_KEY", new FileCacheDataBean(list, "IMAGE_KEY", now, list.size()));
                }
            }
            cursor.close();
        }
    }

    /**
     * Passes this app's own ApplicationInfo to getItems so it can exclude itself. Any exception is
     * caught, so callers always get a list, empty on failure.
     */
    public static List<FileBean> getAppItemnx(Context context, String icoPath) {
        List<FileBean> list = new ArrayList<>();
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            List<FileBean> items = getItems(context, icoPath, applicationInfo);
            list.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Turns installed packages into beans carrying label, package name, APK path, size and icon.
     * It skips packages with no publicSourceDir, system apps, and any whose source path contains
     * the given app's package name. An exception partway through stops the loop but keeps the
     * beans already collected. Packages are requested with the flag value 8192 as passed.
     */
    public static List<FileBean> getItems(Context context, String icoPath, ApplicationInfo applicationInfo) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(8192);
        List<FileBean> list = new ArrayList<>();
        try {
            for (PackageInfo info : installedPackages) {
                // The FLAG_SYSTEM bit test is done before publicSourceDir is used for contains,
                // and the null check comes first so contains never sees null.
                if (info.applicationInfo.publicSourceDir == null
                        || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                        || info.applicationInfo.publicSourceDir.contains(applicationInfo.packageName)) {
                    continue;
                }
                FileBean ap = new FileBean();
                String apkName = info.applicationInfo.loadLabel(packageManager).toString();
                ap.setName(apkName);
                ap.setApkPackageName(info.packageName);
                ap.setApkName(apkName);
                String sourceDir = info.applicationInfo.publicSourceDir;
                File file = new File(sourceDir);
                // Apps whose APK path is not visible on disk are left out rather than listed with
                // size 0.
                if (!file.exists()) {
                    continue;
                }
                ap.setPath(sourceDir);
                long size = file.length();
                ap.setSize(size);
                Drawable icoDravable = info.applicationInfo.loadIcon(packageManager);
                ap.setDrawable(icoDravable);
                list.add(ap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the whole file decoded as UTF-8, or "" when the file does not exist. The byte array
     * is sized from File.length and filled by a single read call; I/O errors are printed and the
     * array is still decoded.
     */
    public static String readToString(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            return "";
        }

        Long filelength = file.length();
        byte[] filecontent = new byte[filelength.intValue()];
        try {
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            return new String(filecontent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Thin overload that routes a FileBean into apkInfoObj.
     */
    public static boolean apkInfo(Context context, FileBean fileBean) {
        return apkInfoObj(context, fileBean);
    }

    /**
     * Thin overload that routes a MultiFileBean into apkInfoObj.
     */
    public static boolean apkInfo(Context context, MultiFileBean fileBean) {
        return apkInfoObj(context, fileBean);
    }

    /**
     * Shared worker for both bean types. FileBean supplies its path through getPath, and
     * MultiFileBean through getItemContent. After the archive is parsed, label and package name go
     * onto whichever bean was passed, but only a FileBean also receives the icon. Returns false
     * for a null context, a null or other-typed bean, or an archive that cannot be parsed.
     */
    private static boolean apkInfoObj(Context context, Object fileBean) {
        if (context == null) {
            return false;
        }
        if (fileBean == null) {
            return false;
        }
        MultiFileBean multiFileBean = null;
        FileBean bean = null;
        String absPath = null;
        if (fileBean instanceof FileBean) {
            bean = (FileBean) fileBean;
            absPath = bean.getPath();
        }
        if (fileBean instanceof MultiFileBean) {
            multiFileBean = (MultiFileBean) fileBean;
            absPath = multiFileBean.getItemContent();
        }
        // Guards against any object that is neither bean type, since absPath would still be null.
        if (bean == null && multiFileBean == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = getAPKInfo(pm, absPath);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;

            // Pointing sourceDir and publicSourceDir at the archive lets getApplicationLabel and
            // getApplicationIcon load resources from an APK that is not installed. Without this
            // the package manager has no file to read the label or icon from.
            appInfo.sourceDir = absPath;
            appInfo.publicSourceDir = absPath;
            String applicationName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;
            if (bean != null) {
                bean.setApkName(applicationName);
                bean.setApkPackageName(packageName);
                Drawable drawable = pm.getApplicationIcon(appInfo);
                bean.setDrawable(drawable);
            }
            if (multiFileBean != null) {
                multiFileBean.setApkPackageName(packageName);
                multiFileBean.setApkName(applicationName);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Synchronized on the class, so archive parsing through this helper runs one call at a time
     * across threads. Any exception is printed and reported as null, the same result as an
     * unparsable file.
     */
    synchronized private static PackageInfo getAPKInfo(PackageManager pm, String absPath) {
        try {
            return pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like apkInfoObj but with an explicit path, and it stores the icon as the item image
     * drawable. There is no try block, and a null parse result leaves the bean untouched. A
     * successful parse requires fileBean to be non-null.
     */
    public static void apkInfo(String absPath, Context context, MultiFileBean fileBean) {
        if (context == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = absPath;
            appInfo.publicSourceDir = absPath;
            String applicationName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;
            String version = info.versionName;
            Drawable drawable = pm.getApplicationIcon(appInfo);

            fileBean.setApkPackageName(packageName);
            fileBean.setApkName(applicationName);
            fileBean.setItemImageDrawable(drawable);
        }
    }

    /**
     * Returns only the archive's icon; null when the context is null or the archive cannot be
     * parsed.
     */
    public static Drawable apkInfo(String absPath, Context context) {
        if (context == null) {
            return null;
        }
        Drawable drawable = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = absPath;
            appInfo.publicSourceDir = absPath;
            String applicationName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;
            String version = info.versionName;
            drawable = pm.getApplicationIcon(appInfo);

            String.format("PackageName:%s, Vesion: %s, AppName: %s", packageName, version, applicationName);
        }
        return drawable;
    }

    /**
     * Fills APK details and a cached icon path. The cache name is the MD5 of icoPath plus the
     * sanitized label plus the file's modification time. If a file with that hex name already
     * exists, it is reused. Otherwise the icon is rendered to a bitmap, written as icoPath + label
     * + ".infoIco", and renamed to the hash name. icoPath is concatenated directly, so it must end
     * with a separator. When isApp is true, the bean's display name is also replaced by the label.
     */
    public static void apkInfo(Context context, FileBean fileBean, String icoPath, boolean isApp) {
        if (context == null) {
            return;
        }
        String absPath = fileBean.getPath();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;

            appInfo.sourceDir = absPath;
            appInfo.publicSourceDir = absPath;
            String applicationName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;

            // A new modification time gives a new hash, so an updated APK gets a fresh icon file
            // instead of reusing the stale one.
            long time = new File(absPath).lastModified();
            // The label becomes part of a file name. For example, "A/B" becomes "A_B", so it
            // cannot create subfolders or contain a NUL.
            String icoName = toIcoFileName(applicationName);
            // The parameter named packageName in isSaveIco receives the sanitized label here; both
            // hash calls must get the same label and time to agree.
            String md5Name = isSaveIco(icoPath, icoName, time);
            LogUtil.e("apkInfo", "是否存应用图片：" + md5Name);
            if (TextUtils.isEmpty(md5Name)) {
                Drawable IcoDravable = pm.getApplicationIcon(appInfo);
                if (IcoDravable != null) {
                    Bitmap bitmap = drawable2Bitmap(IcoDravable);
                    CopyBitmapIco(icoPath + icoName + ".infoIco", bitmap);
                    // getIcoName hashes the same icoPath, label and time as isSaveIco did, so the
                    // renamed file is found by the next call. If the icon was null, md5Name stays
                    // "" and the stored path becomes icoPath + ".infoIco".
                    md5Name = getIcoName(icoPath, icoName, time);
                }
            }
            if (isApp) fileBean.setName(applicationName);
            fileBean.setApkPackageName(packageName);
            fileBean.setApkName(applicationName);
            fileBean.setApkIcoPath(icoPath + md5Name + ".infoIco");
        }
    }

    private static String toIcoFileName(String name) {
        return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    /**
     * Returns the hex MD5 name when savePath + name + ".infoIco" exists, otherwise "". The hashed
     * text is the plain concatenation of the three inputs, turned into bytes with the platform
     * default charset. BigInteger.toString(16) drops leading zeros, so names can be shorter than
     * 32 characters; getIcoName converts the same way, so the two still match.
     */
    public static String isSaveIco(String savePath, String packageName, long lastModifiedTime) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String fileName = savePath + packageName + lastModifiedTime;
            byte[] bytes = fileName.getBytes();
            md5.update(bytes, 0, bytes.length);
            BigInteger bigInt = new BigInteger(1, md5.digest());
            String name = bigInt.toString(16);
            File file = new File(savePath + name + ".infoIco");
            if (file.exists()) {
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * If the temporary file oldPath + apkFileName + ".infoIco" exists, it is renamed to the hash
     * of oldPath + apkFileName + lastModifiedTime and that hash is returned. Otherwise "" is
     * returned. The hash input must match what isSaveIco builds, or cached icons will never be
     * found.
     */
    public static String getIcoName(String oldPath, String apkFileName, long lastModifiedTime) {
        String MD5Name = "";
        try {
            File oldFile = new File(oldPath + apkFileName + ".infoIco");
            if (oldFile.exists()) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                String fileName = oldPath + apkFileName + lastModifiedTime;
                byte[] bytes = fileName.getBytes();
                md5.update(bytes, 0, bytes.length);
                BigInteger bigInt = new BigInteger(1, md5.digest());
                String name = bigInt.toString(16);
                MD5Name = name;
                oldFile.renameTo(new File(oldPath + name + ".infoIco"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MD5Name;
    }

    /**
     * Deletes any existing file at icoPath, then writes the bitmap as WEBP at quality 100. The
     * result is true once flush returns without an exception.
     */
    public static boolean CopyBitmapIco(String icoPath, Bitmap bitmap) {
        File icoFile = new File(icoPath);
        if (icoFile.exists()) {
            icoFile.delete();
        }
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(icoFile)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
            out.flush();
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }

    /**
     * Returns a BitmapDrawable's own bitmap when it has one; that is the drawable's instance, not
     * a copy. Anything else is drawn into a new bitmap of its intrinsic size. ARGB_8888 is used
     * unless the drawable reports itself opaque, in which case RGB_565 is used.
     */
    public static Bitmap drawable2Bitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables without an intrinsic size (such as color drawables, which report -1) get a 1x1
        // bitmap, since createBitmap rejects zero or negative sizes.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // A Drawable starts with empty bounds and would draw nothing; stretching it to the canvas
        // makes it fill the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the archive's package name, or "" for a null context or an archive the package
     * manager cannot parse.
     */
    public static String apkPackageNameInfo(String absPath, Context context) {
        String packageName = "";
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            packageName = appInfo.packageName;
        }
        return packageName;
    }

    /**
     * Finds every indexed file whose _data ends in "." + Suffix. For example, "pdf" matches
     * "/a/b.pdf", and SQLite LIKE ignores ASCII case, so "B.PDF" also matches. A "%" or "_" inside
     * Suffix acts as a wildcard. Existing non-directory files become beans tagged with the given
     * fileType and are sorted by FileDateComparator.
     */
    public static List<FileBean> queryFiles(Context context, String Suffix, FileType fileType) {
        List<FileBean> list = new ArrayList<FileBean>();
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        Uri uri = Uri.parse("content://media/external/file");
        String selection = MediaStore.Files.FileColumns.DATA + " like ?";
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, new String[]{"%." + Suffix}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                do {
                    String path = cursor.getString(dataIndex);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists() && !file.isDirectory()) {
                            FileBean var = new FileBean();
                            var.setPath(path);
                            long size = file.length();
                            var.setSize(size);
                            var.setFileType(fileType);
                            String name = file.getName();
                            var.setName(name);
                            long lastModifiedTime = new File(path).lastModified();
                            var.setFileAmendDate(lastModifiedTime);
                            list.add(var);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            Collections.sort(list, FileDateComparator.getInstance());
        }
        return list;
    }

    /**
     * Matches MediaStore display names containing Suffix through SQL LIKE, which ignores case,
     * then re-checks the on-disk name with String.contains, which does not. For example, searching
     * "Foo" finds the row "foo.txt" in SQL, but the Java check drops it. APK hits get label and
     * package name from the archive, and every item gets a red highlight of the match.
     */
    public static List<MultiFileBean> queryFilesSearch(Context context, String Suffix) {
        List<MultiFileBean> list = new ArrayList<MultiFileBean>();
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME};
        Uri uri = Uri.parse("content://media/external/file");
        String selection = MediaStore.Files.FileColumns.DISPLAY_NAME + " like ?";
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, new String[]{"%" + Suffix + "%"}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int displayName = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                do {
                    String path = cursor.getString(dataIndex);
                    String DISPLAY_NAME = cursor.getString(displayName);
                    File file = new File(path);
                    if (file.exists() && file.getName().contains(Suffix)) {
                        MultiFileBean var = new MultiFileBean();
                        FileType fileType = DialogFileUtil.getFileType(file);
                        var.setFileType(fileType);
                        if (var.getFileType() == FileType.apk) {
                            DialogFileUtil.apkInfo(path, context, var);
                        }
                        // The item type is always 1 here, while queryFilesSearchVmos derives it
                        // from the file type code.
                        var.setItemType(1);
                        var.setItemTitle(DISPLAY_NAME);
                        var.setItemContent(path);
                        if (!TextUtils.isEmpty(Suffix) && !TextUtils.isEmpty(DISPLAY_NAME)) {
                            // The highlight is applied to DISPLAY_NAME, while the filter above
                            // tested the file name. If they differ, getSelectTxt can return null
                            // and the bean keeps no span.
                            SpannableString searchTxt = getSelectTxt(DISPLAY_NAME, Suffix);
                            var.setSearchTxt(searchTxt);
                        }
                        list.add(var);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Colors the first occurrence of selectTxt red. For example, "report.txt" with "port" spans
     * indices 2 to 6. If selectTxt is absent, indexOf gives -1, setSpan throws, and the method
     * returns null. SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start of the span takes
     * the color, but text inserted at its end does not.
     */
    public static SpannableString getSelectTxt(String result, String selectTxt) {
        SpannableString styledResult = null;
        try {
            // 使用 SpannableString
            styledResult = new SpannableString(result);
            ForegroundColorSpan conLet = new ForegroundColorSpan(Color.RED);
            int index = result.indexOf(selectTxt);
            // 设置每个字符串的起始位置
            styledResult.setSpan(conLet, index, index + selectTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            styledResult = null;
        }
        return styledResult;
    }

    /**
     * Matches rows whose full path contains Suffix, then keeps only existing regular files whose
     * own name contains it (case-sensitive). A match found only in a parent folder name is
     * therefore dropped. The item type is the integer code of the file type. An APK whose archive
     * cannot be read is downgraded to the "other" code, 8.
     */
    public static List<MultiFileBean> queryFilesSearchVmos(Context context, String Suffix) {
        List<MultiFileBean> list = new ArrayList<MultiFileBean>();
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        Uri uri = Uri.parse("content://media/external/file");
        String selection = MediaStore.Files.FileColumns.DATA + " like ?";
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, new String[]{"%" + Suffix + "%"}, null);
        if (cursor != null) {
            Map<String, MultiFileBean> map = new HashMap<>();
            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                do {
                    String path = cursor.getString(dataIndex);
                    File file = new File(path);
                    String displayName = file.getName();
                    // The path map drops repeated rows for the same path, so each file appears
                    // once even if MediaStore indexes it more than once.
                    if (file.exists() && file.isFile() && displayName.contains(Suffix) && map.get(path) == null) {
                        MultiFileBean var = new MultiFileBean();
                        FileType fileType = DialogFileUtil.getFileType(file);
                        var.setFileType(fileType);
                        var.setItemType(DialogFileUtil.getFileType(var.getFileType()));
                        var.setItemTitle(displayName);
                        LogUtil.e("queryFilesSearch", "---:" + displayName);
                        var.setItemContent(path);
                        if (var.getFileType() == FileType.apk) {
                            boolean isGet = apkInfo(context, var);
                            if (!isGet) {
                                // getFileType(FileType.other) returns 8, so unreadable APKs are
                                // shown with the generic item type.
                                var.setItemType(DialogFileUtil.getFileType(FileType.other));
                            }
                        }
                        map.put(path, var);
                        list.add(var);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Sets label, package name and icon on a FileBean from its archive. Returns false when parsing
     * fails or setup throws. A failure while loading the icon is tolerated and still returns true.
     * queryFileALL relies on this result to keep only APKs it can read.
     */
    public static boolean apkInfo(Context context, final String icoPath, FileBean bean) {
        String path;
        PackageManager packageManager;
        PackageInfo packageInfo;
        try {
            path = bean.getPath();
            packageManager = context.getPackageManager();
            packageInfo = getAPKInfo(packageManager, path);
            if (packageInfo == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // Same source-dir setup as apkInfoObj, so label and icon can be read from the uninstalled
        // file.
        packageInfo.applicationInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        String applicationName = packageManager.getApplicationLabel(appInfo).toString();
        String packageName = appInfo.packageName;
        bean.setApkName(applicationName);
        bean.setApkPackageName(packageName);
        try {
            Drawable drawable = packageManager.getApplicationIcon(appInfo);
            bean.setDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Directories win first; files are then classified by the lowercased extension, in the order
     * shown. For example, "Song.MP3" is music, "clip.RMVB" is video, "a.tar.gz" is other, and
     * ".webp" or ".jpe" files are other.
     */
    public static FileType getFileType(File file) {
        if (file.isDirectory()) {
            return FileType.directory;
        } else {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".mp3")) {
                //音乐
                return FileType.music;
            } else if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".3gp") || name.endsWith(".mov") || name.endsWith(".rmvb") || name.endsWith(".mkv") || name.endsWith(".flv") || name.endsWith(".rm")) {
                //视频
                return FileType.video;
            } else if (name.endsWith(".txt") || name.endsWith(".log") || name.endsWith(".xml")) {
                //文档
                return FileType.txt;
            } else if (name.endsWith(".zip") || name.endsWith(".rar")) {
                //压缩包
                return FileType.zip;
            } else if (name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".jpeg") || name.endsWith(".jpg")) {
                //图片类型
                return FileType.image;
            } else if (name.endsWith(".apk")) {
                //应用
                return FileType.apk;
            } else {
                return FileType.other;
            }
        }

    }


    /**
     * Converts the integer item code back to a FileType; this is the inverse of
     * getFileType(FileType). Codes 1 to 7 map to specific types, and any other value, including 0
     * and 8, gives other. For example, apk becomes 7 and 7 becomes apk again.
     */
    public static FileType getFileType(int fileType) {
        switch (fileType) {
            case 1:
                return FileType.directory;
            case 2:
                return FileType.txt;
            case 3:
                return FileType.zip;
            case 4:
                return FileType.video;
            case 5:
                return FileType.music;
            case 6:
                return FileType.image;
            case 7:
                return FileType.apk;
            default:
                return FileType.other;
        }
    }

    /**
     * Integer code stored as a MultiFileBean item type. Every type not listed, including other,
     * maps to 8.
     */
    public static int getFileType(FileType fileType) {
        if (fileType == FileType.directory) {
            return 1;
        } else if (fileType == FileType.txt) {
            return 2;
        } else if (fileType == FileType.zip) {
            return 3;
        } else if (fileType == FileType.video) {
            return 4;
        } else if (fileType == FileType.music) {
            return 5;
        } else if (fileType == FileType.image) {
            return 6;
        } else if (fileType == FileType.apk) {
            return 7;
        } else {
            return 8;
        }
    }

    /**
     * Counts direct children that are not hidden; on Android File.isHidden means the name starts
     * with '.'. Returns 0 for a non-directory.
     */
    public static int getFileChildCount(File file) {
        int count = 0;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return 0;
            }
            for (File child : children) {
                if (!child.isHidden())
                    ++count;
            }
        }
        return count;
    }

    /**
     * Picks the largest 1024-based unit that is at least 1 and formats it with two decimals. For
     * example, 1536 gives kb 1.5 and "1.50 KB", 1023 gives "1023 B", and 1073741824 gives "1.00
     * GB". DecimalFormat follows the default locale, so the separator may be a comma, and it
     * rounds half-even.
     */
    public static String sizeToChange(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        double kb = size * 1.0 / 1024;
        double mb = kb / 1024;
        double gb = mb / 1024;
        if (gb >= 1) {
            return df.format(gb) + " GB";
        } else if (mb >= 1) {
            return df.format(mb) + " MB";
        } else if (kb >= 1) {
            return df.format(kb) + " KB";
        } else {
            return size + " B";
        }
    }

    /**
     * One MediaStore pass collects APK, MP4 and MP3 files into three lists, each sorted by
     * FileDateComparator. All three are stored in the cache map with one shared timestamp, even
     * when a list is empty. The SQL LIKE ignores case, but the later endsWith checks do not, so
     * "X.APK" is fetched and then skipped. Any exception aborts the scan before the map is
     * written, so the map is left as it was; the cursor is always closed in finally.
     */
    public static void queryFileALL(Context context, Map<String, FileCacheDataBean> map, String icoPath) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://media/external/file");
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, "_data like ? or _data like ? or _data like ?", new String[]{"%.apk", "%.mp4", "%.mp3"}, null);
            if (cursor != null) {
                Map<String, String> listMap = new HashMap<>();
                List<FileBean> apklists = new ArrayList<>();
                List<FileBean> mp4lists = new ArrayList<>();
                List<FileBean> mp3lists = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        if (!TextUtils.isEmpty(path)) {
                            // In a do-while, continue jumps to the moveToNext condition, so
                            // skipped rows still advance the cursor.
                            if (listMap.containsKey(path)) {
                                continue;
                            } else {
                                File file = new File(path);
                                // The cheap checks run first and short-circuit, so Os.stat only
                                // sees an existing, readable, non-directory path. Os.stat throws
                                // ErrnoException on a failing path, which would end the whole
                                // scan. S_ISREG then rejects devices, FIFOs and sockets; stat
                                // follows links, so a link to a regular file passes.
                                if (!file.exists() || file.isDirectory() || !file.canRead() || !OsConstants.S_ISREG(Os.stat(file.getAbsolutePath()).st_mode)) {
                                    continue;
                                } else {
                                    // Only paths that passed the checks are remembered, so a later
                                    // duplicate row of the same path is skipped without being
                                    // stat'ed again.
                                    listMap.put(path, "");
                                }
                                String name = file.getName();
                                if (name.endsWith("apk")) {
                                    FileBean v = new FileBean();
                                    v.setName(file.getName());
                                    v.setPath(path);
                                    v.setSize(file.length());
                                    long lastModifiedTime = new File(path).lastModified();
                                    v.setFileAmendDate(lastModifiedTime);
                                    // An APK is recorded as seen even when its archive cannot be
                                    // parsed, but only readable ones enter apklists.
                                    if (apkInfo(context, icoPath, v)) {
                                        apklists.add(v);
                                    }
                                } else if (name.endsWith("mp4")) {
                                    FileBean v = new FileBean();
                                    v.setPath(path);
                                    v.setSize(file.length());
                                    v.setName(file.getName());
                                    long lastModifiedTime = new File(path).lastModified();
                                    v.setFileAmendDate(lastModifiedTime);
                                    mp4lists.add(v);
                                } else if (name.endsWith("mp3")) {
                                    FileBean v = new FileBean();
                                    v.setPath(path);
                                    v.setSize(file.length());
                                    v.setName(file.getName());
                                    long lastModifiedTime = new File(path).lastModified();
                                    v.setFileAmendDate(lastModifiedTime);
                                    mp3lists.add(v);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
                if (apklists.size() > 0) {
                    Collections.sort(apklists, FileDateComparator.getInstance());
                }
                if (mp4lists.size() > 0) {
                    Collections.sort(mp4lists, FileDateComparator.getInstance());
                }
                if (mp3lists.size() > 0) {
                    Collections.sort(mp3lists, FileDateComparator.getInstance());
                }
                // One timestamp for all three entries marks them as filled by the same scan.
                long now = System.currentTimeMillis();
                if (map.containsKey("APK_KEY")) {
                    map.get("APK_KEY").setDataBean(apklists, "APK_KEY", now, apklists.size());
                } else {
                    map.put("APK_KEY", new FileCacheDataBean(apklists, "APK_KEY", now, apklists.size()));
                }
                if (map.containsKey("MP4_KEY")) {
                    map.get("MP4_KEY").setDataBean(mp4lists, "MP4_KEY", now, mp4lists.size());
                } else {
                    map.put("MP4_KEY", new FileCacheDataBean(mp4lists, "MP4_KEY", now, mp4lists.size()));
                }
                if (map.containsKey("MP3_KEY")) {
                    map.get("MP3_KEY").setDataBean(mp3lists, "MP3_KEY", now, mp3lists.size());
                } else {
                    map.put("MP3_KEY", new FileCacheDataBean(mp3lists, "MP3_KEY", now, mp3lists.size()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean openAppIntent(Context context, File file) {
        Uri data;
        // Below API 24 a plain file URI is used; the receiving app then needs its own access to
        // the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//第二个参数是在AndroidManifest.xml定义 provider的.
            data = FileProvider.getUriForFile(context, FileManagerDialogUtils.getInstance().APPLICATION_ID() + ".fileProvider", file);
        } else {
            data = Uri.fromFile(file);
        }
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setDataAndType(data, "application/vnd.android.package-archive");
        try {
            context.startActivity(mIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openImageIntent(Context context, File file) {
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//第二个参数是在AndroidManifest.xml定义 provider的.
            data = FileProvider.getUriForFile(context, FileManagerDialogUtils.getInstance().APPLICATION_ID() + ".fileProvider", file);
        } else {
            data = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(data, "image/*");
        // setFlags replaces all flags, so the URI grant flags must be added after it, as here, or
        // they would be lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openTextIntent(Context context, File file) {
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//第二个参数是在AndroidManifest.xml定义 provider的.
            data = FileProvider.getUriForFile(context, FileManagerDialogUtils.getInstance().APPLICATION_ID() + ".fileProvider", file);
        } else {
            data = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(data, "text/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openMusicIntent(Context context, File file) {
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//第二个参数是在AndroidManifest.xml定义 provider的.
            data = FileProvider.getUriForFile(context, FileManagerDialogUtils.getInstance().APPLICATION_ID() + ".fileProvider", file);
        } else {
            data = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(data, "audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openVideoIntent(Context context, File file) {
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//第二个参数是在AndroidManifest.xml定义 provider的.
            data = FileProvider.getUriForFile(context, FileManagerDialogUtils.getInstance().APPLICATION_ID() + ".fileProvider", file);
        } else {
            data = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(data, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openZipIntent(Context context, File file) {
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//第二个参数是在AndroidManifest.xml定义 provider的.
            data = FileProvider.getUriForFile(context, FileManagerDialogUtils.getInstance().APPLICATION_ID() + ".fileProvider", file);
        } else {
            data = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(data, "application/zip");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openDirIntent(Context context, File file) {
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//第二个参数是在AndroidManifest.xml定义 provider的.
            data = FileProvider.getUriForFile(context, FileManagerDialogUtils.getInstance().APPLICATION_ID() + ".fileProvider", file);
        } else {
            data = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(data, "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openApplicationIntent(Context context, File file) {
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//第二个参数是在AndroidManifest.xml定义 provider的.
            data = FileProvider.getUriForFile(context, FileManagerDialogUtils.getInstance().APPLICATION_ID() + ".fileProvider", file);
        } else {
            data = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(data, "application/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shares the file through ACTION_SEND with the URI in EXTRA_STREAM, wrapped in a chooser whose
     * title is a fixed Chinese "send" text. The read and write grant flags are set on the inner
     * send intent.
     */
    public static boolean sendFile(Context context, File file) {
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//第二个参数是在AndroidManifest.xml定义 provider的.
            data = FileProvider.getUriForFile(context, FileManagerDialogUtils.getInstance().APPLICATION_ID() + ".fileProvider", file);
        } else {
            data = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, data);
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(intent, "发送"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts the launcher activity of the named package in a new task. Returns true even when the
     * package has no launch intent and nothing is started; false means only that an exception
     * occurred.
     */
    public static boolean openApp(Context context, final String phoneName) {
        boolean result = true;
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(phoneName);
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Height of the status bar from the framework "status_bar_height" dimension, in pixels, or 0
     * if that resource cannot be found.
     */
    public static int getStatusBarHeight(Context context) {
        return getPxByResName(context, "status_bar_height");
    }

    /**
     * getIdentifier returns 0 for an unknown name, which is why only positive ids are resolved.
     * The value is converted to whole pixels for the current display.
     */
    private static int getPxByResName(Context context, String name) {
        int res = context.getResources().getIdentifier(name, "dimen", "android");
        if (res > 0) {
            return context.getResources().getDimensionPixelSize(res);
        }
        return 0;
    }

    /**
     * Decides whether an APK's native code suits the ABI list rongImgVer, for example "arm,arm64".
     * Each token maps to a lib/ folder prefix. Unrecognized tokens are dropped, and if none remain
     * the APK is allowed. For split installs, the file names of the sibling APKs decide; otherwise
     * the zip entries decide. A missing file or a zip that cannot be opened gives false.
     */
    public static boolean getRomVerInfo(String ApkPath, String rongImgVer, boolean isAPK) {
        LogUtil.e("getRomVerInfo", "当前ROM支持的SO::" + rongImgVer);
        if (TextUtils.isEmpty(rongImgVer)) {
            //如果没有版本号，就允许安装
            return true;
        }
        boolean isGetAPK = false;
        List<String> libCpuType = new ArrayList<>();
        // Tokens are not trimmed, so "arm, arm64" yields "arm" and " arm64". The second token
        // matches nothing in getAbiName and is dropped.
        if (rongImgVer.contains(",")) {
            String[] libCpuTypes = rongImgVer.split(",");
            if (libCpuTypes.length > 0) {
                for (String libCpuUtils : libCpuTypes) {
                    getAbiName(libCpuUtils, libCpuType);
                }
            }
        } else {
            getAbiName(rongImgVer, libCpuType);
        }
        // With no known ABI to compare against, there is nothing to reject on, so installation is
        // allowed.
        if (libCpuType.size() == 0) {
            return true;
        }
        File file = new File(ApkPath);
        if (file.exists()) {
            try {
                //如果是应用，先看一下当前目录是否具有多个apk，有的话就分析多个apk;如果是图片或者游戏或只有一个apk,就独立解析
                if (isAPK) {
                    File apkParentFile = file.getParentFile();
                    if (apkParentFile != null && apkParentFile.exists() && apkParentFile.isDirectory()) {
                        File[] apks = apkParentFile.listFiles();
                        List<File> apkFile = new ArrayList<>();
                        if (apks != null && apks.length > 0) {
                            for (File f : apks) {
                                if (f.isFile() && f.getName().endsWith(".apk")) {
                                    apkFile.add(f);
                                }
                            }
                            // Name-based checking applies only when the folder holds more than one
                            // .apk. A single APK falls through to the zip scan.
                            if (apkFile.size() > 1) {
                                boolean isSo = false;
                                for (File f : apkFile) {
                                    // Any sibling name that matches an allowed ABI approves at
                                    // once. For example, rongImgVer "arm64" and
                                    // "split_config.arm64_v8a.apk" give 1. A folder whose only ABI
                                    // split is "split_config.x86.apk" sets isSo and ends with
                                    // false. A folder with no ABI-named splits returns true.
                                    int androidName = getAPKName(f.getName(), rongImgVer);
                                    if (androidName == -1) {
                                        isSo = true;
                                    }
                                    if (androidName == 1) {
                                        return true;
                                    }
                                }
                                return !isSo;
                            }
                        }
                    }
                }
                // Scans the archive entries until one starts with an allowed prefix. For example,
                // "lib/arm64" matches "lib/arm64-v8a/libx.so", and "lib/armeabi" also matches
                // "lib/armeabi-v7a/". An APK with only "lib/x86/..." entries sets isLib, never
                // matches, and is rejected.
                ZipFile zipFile = new ZipFile(file);
                try {
                    Enumeration<?> entries = zipFile.entries();
                    boolean isLib = false;
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        String name = entry.getName();
                        LogUtil.d("getRomVerInfo", name);
                        for (String nativeAbi : libCpuType) {
                            // isLib is set inside the ABI loop. libCpuType is non-empty at this point,
                            // so every "lib/" entry is noticed.
                            if (name.startsWith("lib/")) {
                                isLib = true;
                            }
                            if (name.startsWith(nativeAbi)) {
                                isGetAPK = true;
                                break;
                            }
                        }
                        if (isGetAPK) {
                            break;
                        }
                    }
                    //如果是非 空包的，且没有解析出对应的版本。则不能安装
                    isGetAPK = isGetAPK || !isLib;
                } finally {
                    // The zip is closed on every path; an exception during the scan falls
                    // through to returning the current isGetAPK.
                    zipFile.close();
                }
                return isGetAPK;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isGetAPK;
    }

    /**
     * Maps "arm" to "lib/armeabi" and "arm64" to "lib/arm64" by exact, case-sensitive match.
     * Anything else, such as "ARM" or "x86", adds nothing to the list.
     */
    private static void getAbiName(String libCpuName, List<String> libCpuType) {
        String nativeAbi;
        switch (libCpuName) {
            case "arm":
                nativeAbi = "lib/armeabi";
                break;
            case "arm64":
                nativeAbi = "lib/arm64";
                break;
            default:
                nativeAbi = "";
                break;
        }
        if (!TextUtils.isEmpty(nativeAbi)) {
            libCpuType.add(nativeAbi);
        }
    }

    /**
     * Classifies a split APK file name: -1 when it names an x86 build, 1 when it names an ARM
     * build allowed by rongImgVer, and 0 otherwise (for example "base.apk"). The first ARM test
     * checks only that rongImgVer contains "arm". Because "arm64" contains "arm", a version of
     * "arm64" also approves a name with "armeabi".
     */
    private static int getAPKName(String apkName, String rongImgVer) {
        LogUtil.e("getRomVerInfo", rongImgVer + "  getRomVerInfo ::: " + apkName);
        String androidName = apkName.toLowerCase();
        if (androidName.contains("x86") || androidName.contains("x86_64")) {
            return -1;
        }
        if (androidName.contains("armeabi") && rongImgVer.contains("arm")) {
            return 1;
        }
        if (androidName.contains("arm64") && rongImgVer.contains("arm64")) {
            return 1;
        }
        return 0;
    }

    /**
     * Flags for immersive sticky mode. The layout extends behind the status and navigation bars,
     * and the navigation bar is hidden; a swipe shows it temporarily and it hides again.
     * SYSTEM_UI_FLAG_FULLSCREEN is not included, so the status bar itself stays visible.
     */
    public static int getUiOptions() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return uiOptions;
    }
}
