/*
 * Holds one download's fields, filled either from a download-provider cursor row or from an app
 * list entry. The cursor constructor reads every column by name at once through the getColumn
 * helpers; after that, the stored cursor is only printed by toString. fromProvider fills an entry
 * from app metadata with a fixed status of 180. isSameAs compares only control, status, speed and
 * progress, so two snapshots of a download count as equal when those four match.
 */
package com.galtator.pro.modules.mydownload;

import android.database.Cursor;

import unnamed.AppListItemDesc;

public class DownloadInfo {
    public int downloadSpeed;
    /**
     * isCheck, type, count and process are not filled by either construction path (DownloadSession
     * sets process from the byte counts); isSameAs compares process.
     */
    public boolean isCheck;
    public int type;
    public int count;
    /**
     * Read by the getColumn helpers while the constructor runs, and printed by toString
     * afterwards.
     */
    private Cursor cursor;
    public int process;
    public long appId;
    public long downloadId;
    public String uri;
    public String hint;
    public String fileName;
    public String mimeType;
    public int destination;
    public int visibility;
    public int control;
    public int status;
    public int numFailed;
    public String notificationPackage;
    public String notificationClass;
    public String notificationExtras;
    public long totalBytes;
    public long currentBytes;
    public String title;
    public String description;
    public int source;
    public String sourceUrl;
    public String sourceTitle;
    public String md5;
    public int versionCode;
    public String versionName;
    public String packageName;

    public DownloadInfo() {

    }

    public static DownloadInfo fromProvider(AppListItemDesc appInfo) {
        DownloadInfo info = new DownloadInfo();
        info.uri = appInfo.getAppDownloadUrl();
        // A fixed status value, not one read from a cursor.
        info.status = 180;
        info.title = appInfo.getAppName();
        info.md5 = appInfo.getAppMd5();
        info.description = appInfo.getAppDesc();
        info.appId = appInfo.getAppId();
        // The app icon reference is stored in notificationExtras, so that field means something
        // different for entries built here than for entries read from a cursor.
        info.notificationExtras = appInfo.getAppIcon();
        info.packageName = appInfo.getAppPackageName();
        info.totalBytes = appInfo.getAppSize();
        return info;
    }

    /**
     * Equal when control, status, downloadSpeed and process all match; entries with different
     * titles or byte counts still count as the same. Passing null throws a NullPointerException.
     */
    public boolean isSameAs(DownloadInfo info) {
        return control == info.control &&
                status == info.status &&
                downloadSpeed == info.downloadSpeed &&
                process == info.process;
    }

    /**
     * Reads only the cursor's current row, so the cursor must already be positioned on a row. A
     * missing column name makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public DownloadInfo(Cursor cursor) {
        // Must be assigned before the getColumn helpers below run, since they read this field.
        this.cursor = cursor;

        //主键
        downloadId = getColumnLong("_id");

        //下载地址
        uri = getColumnString("uri");

        //提示下载
        hint = getColumnString("hint");

        //路径
        fileName = getColumnString("_data");

        //目标路径
        destination = getColumnInt("destination");

        mimeType = getColumnString("mimetype");

        visibility = getColumnInt("visibility");
        status = getColumnInt("status");
        numFailed = getColumnInt("numfailed");
        notificationPackage = getColumnString("notificationpackage");
        notificationClass = getColumnString("notificationclass");
        notificationExtras = getColumnString("notificationextras");
        // Byte counts are read as long values; fromProvider fills totalBytes from the app size
        // instead.
        totalBytes = getColumnLong("total_bytes");
        currentBytes = getColumnLong("current_bytes");
        title = getColumnString("title");
        description = getColumnString("description");
        source = getColumnInt("source");
        packageName = getColumnString("package_name");
        md5 = getColumnString("md5");
        control = getColumnInt("control");
        downloadSpeed = getColumnInt("download_speed");
        appId = getColumnLong("app_id");
        sourceTitle = getColumnString("source_title");
        sourceUrl = getColumnString("source_url");
        md5 = getColumnString("md5");
        control = getColumnInt("control");
        versionCode = getColumnInt("app_version_code");
        versionName = getColumnString("app_version_name");
    }

    /**
     * Cursor.getString returns null for a null column, and the String fields keep that null.
     */
    private String getColumnString(String columnName) {
        int columnIndex = cursor.getColumnIndexOrThrow(columnName);
        return cursor.getString(columnIndex);
    }

    @Override
    public String toString() {
        return "MyDownloadInfo{" +
                "mId=" + downloadId +
                ", mUri='" + uri + '\'' +
                ", mHint='" + hint + '\'' +
                ", mFileName='" + fileName + '\'' +
                ", mMimeType='" + mimeType + '\'' +
                ", mDestination=" + destination +
                ", mVisibility=" + visibility +
                ", mControl=" + control +
                ", mStatus=" + status +
                ", mNumFailed=" + numFailed +
                ", mPackage='" + notificationPackage + '\'' +
                ", mClass='" + notificationClass + '\'' +
                ", mExtras='" + notificationExtras + '\'' +
                ", mTotalBytes=" + totalBytes +
                ", mCurrentBytes=" + currentBytes +
                ", mTitle='" + title + '\'' +
                ", mDescription='" + description + '\'' +
                ", mSource=" + source +
                ", mMD5='" + md5 + '\'' +
                ", mPackageName='" + packageName + '\'' +
                ", speed=" + downloadSpeed +
                ", isCheck=" + isCheck +
                ", type=" + type +
                ", count=" + count +
                ", mCursor=" + cursor +
                ", process=" + process +
                ", appId=" + appId +
                ", mVersionCode=" + versionCode +
                ", mVersionName='" + versionName + '\'' +
                '}';
    }

    /**
     * The boxed result is unboxed into int fields; getInt never returns null, so the unboxing
     * cannot throw.
     */
    private Integer getColumnInt(String columnName) {
        int columnIndex = cursor.getColumnIndexOrThrow(columnName);
        return cursor.getInt(columnIndex);
    }

    private Long getColumnLong(String columnName) {
        int columnIndex = cursor.getColumnIndexOrThrow(columnName);
        return cursor.getLong(columnIndex);
    }


}
