/*
 * Scans device storage and installed packages, turning each match into a FileDialogItem or
 * AppFileItem. It also reads app labels and icons out of APK archives, caches APK icons as image
 * files, and launches viewer activities for files. The MediaStore scans build typed item lists,
 * sort them with FileSortOrder, and store them in a caller-owned map under fixed keys. If a key
 * already has a DataResult, that entry is updated in place; otherwise a new one is inserted. Four
 * methods share the archive-reading steps and write label, package name and often icon onto the
 * item. isNativeLibSupported decides ABI compatibility from sibling APK file names or the
 * archive's lib/ entries.
 */
package unnamed;

import com.galtator.filedialog.bean.FileType;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.galtator.filedialog.FileDialogManager;

import java.io.File;
import java.io.FileOutputStream;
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

/**
 * Holds only static members and keeps no state between calls; every result goes into the items or
 * map passed in, or comes back as the return value.
 */
public class FileScanUtils {

    /**
     * 升序排列文件列表
     */
    public static Comparator fileNameComparator = new Comparator() {
        @Override
        public int compare(Object o, Object o1) {
            return compareFiles((File) o, (File) o1);
        }

        // Puts directories before files; two directories or two files are ordered by name. A path
        // that exists as neither a file nor a directory skips both checks and is compared by name
        // alone.
        public int compareFiles(File f1, File f2) {
            if (f1.isDirectory() && f2.isFile())
                return -1;
            if (f1.isFile() && f2.isDirectory())
                return 1;
            // String.compareTo compares UTF-16 code units, so case matters: "B.txt" sorts before
            // "a.txt" because 'B' (66) is less than 'a' (97).
            return f1.getName().compareTo(f2.getName());
        }
    };

    /**
     * Uses the same ordering as fileNameComparator: directories first, then a case-sensitive name
     * comparison. Like that comparator, it casts both arguments to File, so any other element type
     * throws ClassCastException.
     */
    public static Comparator fileNameComparatorAlt = new Comparator() {
        @Override
        public int compare(Object o, Object o1) {
            return compareFiles((File) o, (File) o1);
        }

        public int compareFiles(File f1, File f2) {
            if (f1.isDirectory() && f2.isFile())
                return -1;
            if (f1.isFile() && f2.isDirectory())
                return 1;

            return f1.getName().compareTo(f2.getName());
        }
    };

    /**
     * Copies name, path and byte length from the File and always marks the item as FileType.image,
     * whatever its extension; scanImages relies on this because its query already limits rows to
     * image MIME types.
     */
    public static FileDialogItem createFileItem(File file) {
        FileDialogItem item = new FileDialogItem();
        item.setName(file.getName());
        item.setPath(file.getPath());
        item.setSize(file.length());
        item.setFileType(FileType.image);
        return item;
    }

    /**
     * Queries external MediaStore images whose MIME type is JPEG, PNG or GIF, keeps only rows
     * whose path names an existing non-directory file, and stores the sorted list under
     * "IMAGE_KEY".
     */
    public static void scanImages(Context context, Map<String, DataResult> dataMap, String fileName) {
        DataResult dataResult = new DataResult();
        String path = "";
        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                + MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"image/jpeg", "image/png", "image/gif"};
        // The three "=?" placeholders line up in order with the three selectionArgs, and the
        // clauses are joined with OR, so a row passes if it matches any one of the types.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, "");
        if (cursor != null) {
            // If the query returns no rows, dataMap is left unchanged, so an older "IMAGE_KEY"
            // result stays in place. If rows exist but all are filtered out, an empty list is
            // stored.
            if (cursor.moveToFirst()) {
                List<FileDialogItem> images = new ArrayList<>();
                do {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                    File file = new File(path);
                    // MediaStore rows can outlive their files, so existence is checked on disk. An
                    // empty path gives new File("") which does not exist, and the isEmpty check
                    // rejects it either way.
                    if (!TextUtils.isEmpty(path) && file.exists() && !file.isDirectory()) {
                        FileDialogItem item = createFileItem(file);
                        item.setLastModified(file.lastModified());
                        images.add(item);
                    }
                } while (cursor.moveToNext());

                if (images.size() > 0) {
                    //排序
                    Collections.sort(images, FileSortOrder.getInstance());
                }
                long lTime = System.currentTimeMillis();
                // Updating the existing DataResult keeps any reference a caller already holds
                // valid. All three keyed results in this file are stamped with the scan time and
                // the list size.
                if (dataMap.containsKey("IMAGE_KEY")) {
                    dataMap.get("IMAGE_KEY").update(images, "IMAGE_KEY", lTime, images.size());
                } else {
                    dataResult = new DataResult(images, "IMAGE_KEY", lTime, images.size());
                    dataMap.put("IMAGE_KEY", dataResult);
                }
            }
            cursor.close();
        }
    }


    //获取应用列表
    public static List<FileDialogItem> listInstalledApps(Context context, String keyword) {
        // Passes this app's own ApplicationInfo so collectInstalledApps can leave the running app
        // out. Any exception gives an empty list rather than a partial one.
        List<FileDialogItem> apps = new ArrayList<>();
        try {
            List<FileDialogItem> installed = collectInstalledApps(context, keyword, context.getApplicationInfo());
            apps.addAll(installed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apps;
    }


    /**
     * Lists user-installed packages as items carrying label, package name, APK path, size and
     * icon. A package is skipped if it has no public source path, is flagged as a system app, has
     * a path containing the caller's package name, or has an APK file that no longer exists.
     */
    public static List<FileDialogItem> collectInstalledApps(Context context, String keyword, ApplicationInfo self) {
        PackageManager packageManager = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also returns packages removed with their data kept; their
        // source files may be missing, which the exists check below catches.
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<FileDialogItem> apps = new ArrayList<>();
        try {
            for (PackageInfo p : packages) {
                // Checked before the path is used further down, so the contains and new File calls
                // never see null.
                if (p.applicationInfo.publicSourceDir == null) {
                    continue;
                }
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    // system app
                    continue;
                }
                // This is a substring test on the install path, so any other package whose path
                // happens to contain the caller's package name is dropped too.
                if (p.applicationInfo.publicSourceDir.contains(self.packageName)) {
                    continue;
                }
                FileDialogItem item = new FileDialogItem();
                String name = p.applicationInfo.loadLabel(packageManager).toString();
                item.setName(name);
                item.setPackageName(p.packageName);
                item.setAppName(name);
                String path = p.applicationInfo.publicSourceDir;
                final File f = new File(path);
                // The existence check comes after name and package are set on a new item; a
                // skipped package simply discards that item.
                if (!f.exists()) {
                    continue;
                }
                item.setPath(path);
                item.setSize(f.length());
                Drawable drawable = p.applicationInfo.loadIcon(packageManager);
                item.setIcon(drawable);
                apps.add(item);
            }
        } catch (Exception e) {
            // An exception from any package ends the loop, and the apps collected so far are
            // returned.
            e.printStackTrace();
        }
        return apps;
    }

    /**
     * Same logic as loadPackageInfo, typed for FileDialogItem callers; both return true only when
     * the archive at the item's path could be parsed.
     */
    public static boolean loadItemInfo(Context context, FileDialogItem item) {
        return applyPackageInfo(context, item);
    }

    public static boolean loadPackageInfo(Context context, AppFileItem appInfo) {
        return applyPackageInfo(context, appInfo);
    }


    /**
     * 获取APP包信息
     */
    private static boolean applyPackageInfo(Context context, Object appInfo) {
        // Returns false for a null context or item, for an object of neither supported type, or
        // when the archive cannot be read. On success it writes label and package name, and for
        // FileDialogItem also the icon.
        if (null == context) {
            return false;
        }
        if (null == appInfo) {
            return false;
        }
        FileDialogItem item = null;
        AppFileItem mAppInfo = null;
        String downFilePath = null;
        if (appInfo instanceof FileDialogItem) {
            item = (FileDialogItem) appInfo;
            downFilePath = item.getPath();
        }
        // If the object is both types, this second check wins for downFilePath and both branches
        // below fill it.
        if (appInfo instanceof AppFileItem) {
            mAppInfo = (AppFileItem) appInfo;
            downFilePath = mAppInfo.getPath();
        }
        if (null == item && null == mAppInfo) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = getArchiveInfo(pm, downFilePath);
        if (packageInfo != null) {
            ApplicationInfo appInfoX = packageInfo.applicationInfo;
            // Archive info carries no source location, so both directories are pointed at the APK
            // file; getApplicationLabel and getApplicationIcon then load resources from that file.
            appInfoX.sourceDir = downFilePath;
            appInfoX.publicSourceDir = downFilePath;
            String appName = pm.getApplicationLabel(appInfoX).toString();
            String packageName = appInfoX.packageName;
            if (null != item) {
                item.setAppName(appName);
                item.setPackageName(packageName);
                item.setIcon(pm.getApplicationIcon(appInfoX));
            }
            if (null != mAppInfo) {
                mAppInfo.setPackageName(packageName);
                mAppInfo.setAppName(appName);
            }
            return true;
        }
        return false;
    }

    /**
     * 获取APP信息
     */
    private synchronized static PackageInfo getArchiveInfo(@NonNull PackageManager pm, @NonNull String path) {
        // synchronized on the class, so archive parsing through this helper runs one call at a
        // time across threads. A null result covers both an unparseable file and a thrown
        // exception.
        try {
            return pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills package name, label and icon from the APK at apkPath when the archive parses.
     * Otherwise the item is left as it was. It calls the PackageManager directly, not
     * getArchiveInfo, so it is not serialized and an exception from parsing reaches the caller.
     */
    public static void fillArchiveInfo(String apkPath, Context context, AppFileItem item) {
        if (null == context) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            String appName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;
            String version = packageInfo.versionName;
            Drawable icon = pm.getApplicationIcon(appInfo);
            item.setPackageName(packageName);
            item.setAppName(appName);
            item.setIcon(icon);
        }
    }


    /**
     * 缓存APP图标到本地和添加包信息
     */
    public static void cacheApkIcon(Context context, FileDialogItem item, String savePath, boolean backIfEmpty) {
        // Looks for a cached icon file named by the hash of savePath, label and the APK's
        // modification time. If none exists, it renders the icon, saves it under the label and
        // renames it to the hashed name. The hashed name is then stored as the item's icon path.
        // savePath is joined by plain concatenation, so it must end with a path separator.
        if (null == context) {
            return;
        }
        String downFilePath = item.getPath();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(downFilePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = downFilePath;
            appInfo.publicSourceDir = downFilePath;
            String appName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;
            File f = new File(downFilePath);
            // Putting the modification time in the cache key means a replaced APK at the same path
            // gets a fresh icon file instead of the old cached one.
            long downTime = f.lastModified();
            String iconName = findCachedIcon(savePath, appName, downTime);
            Logger.d("apkInfo", "是否存应用图片：" + iconName);
            // findCachedIcon returns "" both when no file exists and when hashing fails, so either
            // case leads to rendering and saving the icon again.
            if (TextUtils.isEmpty(iconName)) {
                //再存APP图标
                Drawable icon = pm.getApplicationIcon(appInfo);
                if (null != icon) {
                    Bitmap bitmap = drawableToBitmap(icon);
                    //先存一下再更改名字
                    saveBitmap(savePath + appName + ".infoIco", bitmap);
                    // Saving under the plain label first and renaming to the hash lets
                    // renameCachedIcon compute the same name findCachedIcon will look for on the
                    // next call.
                    iconName = renameCachedIcon(savePath, appName, downTime);
                }
            }
            // When backIfEmpty is true, the item's display name is replaced by the app label;
            // otherwise the file name set by the caller is kept.
            if (backIfEmpty) {
                item.setName(appName);
            }
            item.setPackageName(packageName);
            item.setAppName(appName);
            // If saving or renaming failed, iconName is "" and the path ends up as savePath +
            // ".infoIco".
            item.setIconPath(savePath + iconName + ".infoIco");
        }
    }


    /**
     * Returns the hash-based icon name only if savePath + name + ".infoIco" already exists;
     * otherwise it returns "".
     */
    public static String findCachedIcon(String savePath, String appName, long downTime) {
        String iconName = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            String key = (savePath + appName + downTime);
            messageDigest.update(key.getBytes(), 0, key.getBytes().length);
            // The key is, for example, "/cache/" + "Notes" + 1000 = "/cache/Notes1000". BigInteger
            // with signum 1 reads the 16-byte MD5 digest as a positive number, and toString(16)
            // drops leading zeros, so the name can be shorter than 32 hex digits. It still matches
            // renameCachedIcon, which uses the same steps.
            iconName = new BigInteger(1, messageDigest.digest()).toString(16);
            File iconFile = new File(savePath + iconName + ".infoIco");
            if (iconFile.exists()) {
                return iconName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Computes the same name as findCachedIcon and renames the label-named file to it. It returns
     * "" when that file does not exist or an exception occurs. The boolean result of renameTo is
     * not checked, so the hash is returned even if the rename did not happen.
     */
    public static String renameCachedIcon(String savePath, String appName, long downTime) {
        String iconName = "";
        try {
            File iconFile = new File(savePath + appName + ".infoIco");
            if (iconFile.exists()) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                String key = (savePath + appName + downTime);
                messageDigest.update(key.getBytes(), 0, key.getBytes().length);
                iconName = new BigInteger(1, messageDigest.digest()).toString(16);
                //更新app保存路径，用于显示
                iconFile.renameTo(new File(savePath + iconName + ".infoIco"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconName;
    }

    /**
     * Returns true only if the stream opened and the compress, flush and close calls all completed
     * without an exception.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        boolean flag = false;
        File file = new File(path);
        // Any existing file is deleted first, so a failed write afterwards leaves no file at this
        // path.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Writes WEBP at quality 100 whatever the file's ".infoIco" extension says; readers
            // must decode by content, not by name.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Drawable to Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as it is, with no copy. Any other drawable is
        // drawn onto a new bitmap sized to its intrinsic dimensions.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables with no intrinsic size, which report -1, get a 1x1 bitmap. Non-opaque
        // drawables get ARGB_8888 to keep alpha, while opaque ones use the smaller RGB_565.
        if (drawable.getIntrinsicWidth() <= 0 ||
                drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1,
                    drawable.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; without them the drawable would render into its
        // previous, possibly empty, bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Colors the first occurrence of key in label red and returns the span. It returns null when
     * the span cannot be set, including a null label or key.
     */
    public static SpannableString highlightKeyword(String label, String key) {
        // 部分内容字体高亮
        SpannableString sp = null;
        try {
            sp = new SpannableString(label);
            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            // If key is absent, indexOf gives -1 and setSpan rejects the negative start, so the
            // catch turns that case into a null return. For example, label "report.txt" and key
            // "port" color index 2 to 6.
            int index = label.indexOf(key);
            sp.setSpan(foregroundColorSpan, index, index + key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            sp = null;
        }
        return sp;
    }

    /**
     * Finds existing regular files whose name contains filePath by querying the MediaStore files
     * table. Each hit becomes an AppFileItem with type, type code and path; APKs also get package
     * info.
     */
    public static List<AppFileItem> searchFiles(Context context, String filePath) {
        List<AppFileItem> items = new ArrayList<>();
        String[] projection = null;
        String filter = "_data like ?";
        // Matches filePath anywhere in the stored full path, such as a folder name. The
        // name.contains check below then narrows results to file names.
        String[] filterValues = {"%" + filePath + "%"};
        String limit = null;
        projection = new String[]{MediaStore.Files.FileColumns.DATA,
        };
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://media/external/file"),
                projection, filter, filterValues, limit);
        if (cursor != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex("_data");
                do {
                    String p = cursor.getString(idx);
                    File file = new File(p);
                    String name = file.getName();
                    // The map keyed by path drops duplicate rows for the same file, so each path
                    // yields at most one item.
                    if (file.exists() && file.isFile() && name.contains(filePath) && null == map.get(p)) {
                        AppFileItem item = new AppFileItem();
                        item.setFileType(getFileType(file));
                        item.setTypeCode(FileScanUtils.getFileTypeCode(item.getFileType()));
                        item.setName(name);
                        Logger.d("queryFilesSearch", "---:" + name);
                        item.setPath(p);
                        if (item.getFileType() == FileType.apk) {
                            boolean flag = FileScanUtils.loadPackageInfo(context, item);
                            // An APK that cannot be parsed keeps FileType.apk but gets the code
                            // for other (8), so anything using the code treats it as a plain file.
                            if (!flag) {
                                item.setTypeCode(FileScanUtils.getFileTypeCode(FileType.other));
                            }
                        }
                        map.put(p, item);
                        items.add(item);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return items;
    }


    /**
     * Returns true when the archive at the item's path was parsed and label and package name were
     * set. A failure to load the icon is printed but does not change the result. A null context or
     * item is caught by the first try and gives false.
     */
    public static boolean fillPackageInfo(Context context, String source, FileDialogItem item) {
        boolean mAnalysisStatus = false;
        String apkPath;
        PackageManager pm;
        PackageInfo packageInfo;
        // These three steps share one try so that a null item or context, or a failure obtaining
        // the PackageManager, returns false early instead of throwing.
        try {
            apkPath = item.getPath();
            pm = context.getPackageManager();
            packageInfo = getArchiveInfo(pm, apkPath);
        } catch (Exception e) {
            return false;
        }
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            CharSequence appName = pm.getApplicationLabel(appInfo);
            String packageName = appInfo.packageName;
            item.setAppName(appName.toString());
            item.setPackageName(packageName);
            // The icon is loaded in its own try so that a resource error still leaves the label
            // and package name already set.
            try {
                Drawable icon = pm.getApplicationIcon(appInfo);
                item.setIcon(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAnalysisStatus = true;
        }
        return mAnalysisStatus;
    }


    /**
     * Directories are checked first; files are classified by lower-cased extension, and anything
     * unlisted becomes FileType.other.
     */
    public static FileType getFileType(final File file) {
        if (file.isDirectory()) {
            return FileType.directory;
        }
        // Lower-casing makes "Clip.MP4" match ".mp4". The checks run in order, so the first
        // matching extension decides the type.
        final String lowerCase = file.getName().toLowerCase();
        if (lowerCase.endsWith(".mp3")) {
            return FileType.music;
        }
        if (lowerCase.endsWith(".mp4") || lowerCase.endsWith(".avi") || lowerCase.endsWith(".3gp") || lowerCase.endsWith(".mov") || lowerCase.endsWith(".rmvb") || lowerCase.endsWith(".mkv") || lowerCase.endsWith(".flv") || lowerCase.endsWith(".rm")) {
            return FileType.video;
        }
        if (lowerCase.endsWith(".txt") || lowerCase.endsWith(".log") || lowerCase.endsWith(".xml")) {
            return FileType.txt;
        }
        if (lowerCase.endsWith(".zip") || lowerCase.endsWith(".rar")) {
            return FileType.zip;
        }
        if (lowerCase.endsWith(".png") || lowerCase.endsWith(".gif") || lowerCase.endsWith(".jpeg") || lowerCase.endsWith(".jpg")) {
            return FileType.image;
        }
        if (lowerCase.endsWith(".apk")) {
            return FileType.apk;
        }
        return FileType.other;
    }

    /**
     * Maps types to fixed codes: directory 1, txt 2, zip 3, video 4, music 5, image 6, apk 7, and
     * everything else 8.
     */
    public static int getFileTypeCode(FileType fileType) {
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
     * Picks the largest unit in which the value is at least 1 and prints two decimals. For
     * example, 1536 gives 1536/1024 = 1.5 → "1.50 KB", 1048576 gives "1.00 MB", and 500 stays "500
     * B".
     */
    public static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        //计算结果
        double result = size * 1.0 / 1024 / 1024 / 1024;
        // Because the pattern is "#.00" and each branch needs result >= 1, the integer part is
        // never empty, so no bare ".50" can appear.
        if (result >= 1) {
            return decimalFormat.format(result) + " GB";
        }
        result = size * 1.0 / 1024 / 1024;
        if (result >= 1) {
            return decimalFormat.format(result) + " MB";
        }
        result = size * 1.0 / 1024;
        if (result >= 1) {
            return decimalFormat.format(result) + " KB";
        }
        return size + " B";
    }

    /**
     * Scans MediaStore for paths ending in .apk, .mp4 or .mp3. It builds one list per kind, sorts
     * each, and stores them under "APK_KEY", "MP4_KEY" and "MP3_KEY", replacing contents on repeat
     * scans.
     */
    public static void scanMediaFiles(Context context, Map<String, DataResult> dataMap, String key) {
        Cursor cursor = null;
        try {
            // SQLite LIKE with a leading % matches these as path suffixes. The three patterns fill
            // the three placeholders in order.
            cursor = context.getContentResolver().query(Uri.parse("content://media/external/file"),
                    new String[]{MediaStore.Files.FileColumns.DATA}, MediaStore.Files.FileColumns.DATA + " like ? or " + MediaStore.Files.FileColumns.DATA + " like ? or " + MediaStore.Files.FileColumns.DATA + " like ?",
                    new String[]{"%.apk", "%.mp4", "%.mp3"}, null);
            if (cursor != null) {
                Map<String, String> historyPaths = new HashMap<>();
                List<FileDialogItem> mVideoFiles = new ArrayList<>();
                List<FileDialogItem> mMusicFiles = new ArrayList<>();
                List<FileDialogItem> mApkFiles = new ArrayList<>();
                //扫描到的结果
                String path = "";
                DataResult dataResult = null;
                if (cursor.moveToFirst()) {
                    do {
                        //获取文件路径
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        // continue inside do-while still runs the moveToNext condition, so skipped
                        // rows advance the cursor instead of looping.
                        if (TextUtils.isEmpty(path)) continue;
                        if (historyPaths.containsKey(path)) continue;
                        File file = new File(path);
                        if (!file.exists() || file.isDirectory() || !file.canRead()) {
                            continue;
                        }
                        // Os.stat follows links, and S_ISREG keeps only regular files, dropping
                        // devices, pipes and sockets. If stat throws, the outer catch ends the
                        // whole scan and dataMap is left unchanged.
                        if (!OsConstants.S_ISREG(Os.stat(file.getAbsolutePath()).st_mode)) {
                            continue;
                        }
                        historyPaths.put(path, "");
                        //筛选
                        String lastName = file.getName();
                        // The path is recorded in historyPaths before this check, so a repeated
                        // row for the same file is skipped even if it was not added to any list.
                        if (lastName.endsWith("apk")) {
                            FileDialogItem item = new FileDialogItem();
                            item.setName(file.getName());
                            item.setPath(path);
                            item.setSize(file.length());
                            item.setLastModified(file.lastModified());
                            // APKs are kept only if their archive parses, which also fills label,
                            // package name and icon. Video and audio items need no extra lookup.
                            boolean flag = fillPackageInfo(context, key, item);
                            if (flag) {
                                mApkFiles.add(item);
                            }
                        } else if (lastName.endsWith("mp4")) {
                            FileDialogItem item = new FileDialogItem();
                            item.setPath(path);
                            item.setSize(file.length());
                            item.setName(file.getName());
                            item.setLastModified(file.lastModified());
                            mVideoFiles.add(item);
                        } else if (lastName.endsWith("mp3")) {
                            FileDialogItem item = new FileDialogItem();
                            item.setPath(path);
                            item.setSize(file.length());
                            item.setName(file.getName());
                            item.setLastModified(file.lastModified());
                            mMusicFiles.add(item);
                        }
                    } while (cursor.moveToNext());
                }
                // Sorting is skipped only for empty lists; each list is ordered by FileSortOrder
                // before being stored.
                if (mApkFiles.size() > 0) {
                    Collections.sort(mApkFiles, FileSortOrder.getInstance());
                }
                if (mVideoFiles.size() > 0) {
                    Collections.sort(mVideoFiles, FileSortOrder.getInstance());
                }
                if (mMusicFiles.size() > 0) {
                    Collections.sort(mMusicFiles, FileSortOrder.getInstance());
                }
                // One timestamp is shared by all three results, so they show the same scan time.
                long lTime = System.currentTimeMillis();
                //放入缓存
                if (dataMap.containsKey("APK_KEY")) {
                    dataMap.get("APK_KEY").update(mApkFiles, "APK_KEY", lTime, mApkFiles.size());
                } else {
                    dataResult = new DataResult(mApkFiles, "APK_KEY", lTime, mApkFiles.size());
                    dataMap.put("APK_KEY", dataResult);
                }
                if (dataMap.containsKey("MP4_KEY")) {
                    dataMap.get("MP4_KEY").update(mVideoFiles, "MP4_KEY", lTime, mVideoFiles.size());
                } else {
                    dataResult = new DataResult(mVideoFiles, "MP4_KEY", lTime, mVideoFiles.size());
                    dataMap.put("MP4_KEY", dataResult);
                }
                if (dataMap.containsKey("MP3_KEY")) {
                    dataMap.get("MP3_KEY").update(mMusicFiles, "MP3_KEY", lTime, mMusicFiles.size());
                } else {
                    dataResult = new DataResult(mMusicFiles, "MP3_KEY", lTime, mMusicFiles.size());
                    dataMap.put("MP3_KEY", dataResult);
                }
            }
        } catch (Exception e) {
            // This catch also covers the Os.stat failure. The finally block closes the cursor on
            // every path, including early exceptions.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }


    /**
     * 安装应用
     */
    public static boolean openApk(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = FileDialogManager.getInstance().getCurrentPath() + ".fileProvider";
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // NEW_TASK lets the installer start from a non-Activity context such as an Application or
        // Service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        boolean flag = false;
        try {
            // A missing handler raises ActivityNotFoundException, which the catch turns into
            // false.
            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 打开图片
     */
    public static boolean openImage(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = FileDialogManager.getInstance().getCurrentPath() + ".fileProvider";
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "image/*");
        // setFlags replaces all earlier flags, so the URI grants must be added after it. If they
        // came first, the content Uri would be sent without read permission.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        boolean flag = false;
        try {
            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 打开文本
     */

    public static boolean openText(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = FileDialogManager.getInstance().getCurrentPath() + ".fileProvider";
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "text/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        boolean flag = false;
        try {
            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 播放音乐
     */
    public static boolean openAudio(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = FileDialogManager.getInstance().getCurrentPath() + ".fileProvider";
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        boolean flag = false;
        try {
            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 播放视频
     */
    public static boolean openVideo(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = FileDialogManager.getInstance().getCurrentPath() + ".fileProvider";
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        boolean flag = false;
        try {
            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 打开压缩文件
     */
    public static boolean openZip(Context context, File file) {
        // Requests a handler for "application/zip". Getting a match depends on an app that accepts
        // that exact type.
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = FileDialogManager.getInstance().getCurrentPath() + ".fileProvider";
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "application/zip");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        boolean flag = false;
        try {
            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 打开文件
     */
    public static boolean openAnyFile(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = FileDialogManager.getInstance().getCurrentPath() + ".fileProvider";
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        boolean flag = false;
        try {
            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 打开文件
     */
    public static boolean openAppFile(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = FileDialogManager.getInstance().getCurrentPath() + ".fileProvider";
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "application/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        boolean flag = false;
        try {
            context.startActivity(intent);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取全局UI参数
     */
    public static int getImmersiveFlags() {
        // Combines flags that hide the navigation bar and lay content out under the system bars,
        // while keeping the layout stable. IMMERSIVE_STICKY makes swiped-in bars hide again on
        // their own.
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }


    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(final Context context) {
        // Reads the framework's "status_bar_height" dimension; returns 0 when the resource does
        // not exist.
        return getDimensionByName(context, "status_bar_height");
    }

    /**
     * 获取资源文件的维度
     */
    private static int getDimensionByName(final Context context, final String name) {
        // getIdentifier returns 0 for an unknown name, which is why the test is id > 0 before
        // asking for the pixel size.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 是否支持SO类库
     */
    public static boolean isNativeLibSupported(String apkPath, String abis, boolean checkSiblingApks) {
        // Returns true when abis is empty or names no known ABI. Returns false when the APK file
        // does not exist. Otherwise it decides first from sibling APK names when checkSiblingApks
        // is set, then from the archive's lib/ entries.
        Logger.d("getRomVerInfo", "当前ROM支持的SO::" + abis);
        if (TextUtils.isEmpty(abis)) {
            return true;
        }
        List<String> libPrefixs = new ArrayList<>();
        //多个abi的情况
        if (abis.contains(",")) {
            // Each comma-separated part is matched exactly, so "arm, arm64" with a space gives "
            // arm64", which addAbiLibPrefix ignores.
            String[] allCpuItems = abis.split(",");
            if (allCpuItems.length > 0) {
                for (String item : allCpuItems) {
                    addAbiLibPrefix(item, libPrefixs);
                }
            }
        } else {
            addAbiLibPrefix(abis, libPrefixs);
        }
        // Only "arm" and "arm64" produce prefixes, so an abis value like "x86" alone yields an
        // empty list and returns true.
        if (libPrefixs.size() == 0) return true;
        boolean isSupport = false;
        File file = new File(apkPath);
        if (file.exists()) {
            try {
                //判断同级目录是否存在多个安装包，这里分析名字来解析兼容
                if (checkSiblingApks) {
                    //同级目录文件夹下的所有apk
                    File apkDir = file.getParentFile();
                    // Non-recursive: only .apk files directly in the same folder count, and that
                    // set includes the APK being checked.
                    if (null != apkDir && apkDir.exists() && apkDir.isDirectory()) {
                        File[] apks = apkDir.listFiles();
                        //同目录下的所有APK列表
                        List<File> apkFiles = new ArrayList<>();
                        if (null != apks && apks.length > 0) {
                            for (File apk : apks) {
                                if (apk.isFile() && apk.getName().endsWith(".apk")) {
                                    apkFiles.add(apk);
                                }
                            }
                        }
                        // With two or more APKs, the first name that compareAbi rates 1 returns
                        // true. Otherwise the result is false if any name contains x86, and true
                        // if none does. For example, "app-x86.apk" plus "app-mips.apk" with abis
                        // "arm" gives false.
                        if (apkFiles.size() > 1) {
                            boolean haveX86 = false;
                            //对列表分析是否含有对应的安装包
                            for (File apk : apkFiles) {
                                String name = apk.getName();
                                int flag = compareAbi(name, abis);
                                if (flag == -1) {
                                    haveX86 = true;
                                }
                                if (flag == 1) {
                                    isSupport = true;
                                    break;
                                }
                            }
                            if (isSupport) {
                                return true;
                            }
                            //不存在x86,允许安装
                            return !haveX86;
                        }
                    }
                }
                // Reached only when sibling-APK name matching did not decide: either checkSiblingApks
                // is false or the folder holds at most one .apk. The APK is then read as a zip and
                // its entry names are checked against the ABI prefixes.
                ZipFile zipFile = new ZipFile(file);
                Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
                boolean needArmLib = false;
                // Entries are read in archive order; the loop stops at the first entry whose name
                // starts with one of the ABI prefixes.
                while (enumeration.hasMoreElements()) {
                    ZipEntry zipEntry = enumeration.nextElement();
                    String name = zipEntry.getName();
                    Logger.i("getRomVerInfo", name);
                    for (String item : libPrefixs) {
                        // Any entry under "lib/" marks the APK as carrying native code. Since
                        // "lib/armeabi" is a prefix of "lib/armeabi-v7a/", both arm32 folders
                        // match "arm".
                        if (name.startsWith("lib/")) {
                            needArmLib = true;
                        }
                        if (name.startsWith(item)) {
                            isSupport = true;
                            break;
                        }
                    }
                    if (isSupport) {
                        break;
                    }
                }
                // An APK with no lib/ entries has no native code and is allowed. One with only
                // other ABIs, such as lib/x86/, stays unsupported.
                if (!needArmLib && !isSupport) {
                    //如果不依赖ARM，也支持
                    isSupport = true;
                }
                //释放
                zipFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSupport;
    }

    /**
     * 补充SO前缀
     */
    private static void addAbiLibPrefix(String cpu, List<String> list) {
        // Maps "arm" to "lib/armeabi" and "arm64" to "lib/arm64". Any other value adds nothing, so
        // unknown ABIs never block an install.
        String cpuItem = "";
        switch (cpu) {
            case "arm":
                cpuItem = "lib/armeabi";
                break;
            case "arm64":
                cpuItem = "lib/arm64";
                break;
        }
        if (!TextUtils.isEmpty(cpuItem)) {
            list.add(cpuItem);
        }
    }

    /**
     * 对比ABI兼容情况
     * -1表示包存在，但不符合
     * 0表示不存在
     * 1表示存在并符合
     */
    private static int compareAbi(String apkName, String abis) {
        Logger.d("getRomVerInfo", abis + "  getRomVerInfo ::: " + apkName);
        apkName = apkName.toLowerCase();
        // The "x86" test already covers "x86_64", so any x86 name returns -1 before the arm checks
        // are reached.
        if (apkName.contains("x86") || apkName.contains("x86_64")) {
            //不支持x86，返回不支持
            return -1;
        }
        int flag = 0;
        // abis.contains("arm") is also true for "arm64", so "app-armeabi.apk" rates 1 with abis
        // "arm64". "app-arm64.apk" with abis "arm" reaches the second test, fails it, and stays 0.
        if (apkName.contains("armeabi") && abis.contains("arm")) {
            flag = 1;
        } else if (apkName.contains("arm64") && abis.contains("arm64")) {
            flag = 1;
        }
        return flag;
    }

}
