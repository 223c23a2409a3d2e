/*
 * The app's side of the download provider: a DownloadRequest becomes a row of
 * DownloadContract.CONTENT_URI, and pause, resume, restart, cancel and delete change those rows.
 * DownloadService watches the rows and does the transfers; DownloadSession and the download lists
 * read them back as DownloadInfo. A request identified by an app id (mode 0) is a market app; one
 * identified by its source URL (mode 1) comes from the forum.
 */
package com.galtator.pro.modules.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class DownloadDatabase {

    /** The provider's address, columns and status codes. */
    public static class DownloadContract {
        public static final String AUTHORITY = "com.galtator.ggp.downloads";
        public static final String TABLE = "downloads";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_URI = "uri";
        public static final String COLUMN_DATA = "_data";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_CONTROL = "control";
        public static final String COLUMN_TOTAL_BYTES = "total_bytes";
        public static final String COLUMN_CURRENT_BYTES = "current_bytes";
        public static final String COLUMN_SPEED = "download_speed";
        public static final String COLUMN_NUM_FAILED = "numfailed";

        public static final int CONTROL_RUN = 0;
        public static final int CONTROL_PAUSED = 1;

        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED = 193;
        public static final int STATUS_WAITING_TO_RETRY = 194;
        public static final int STATUS_WAITING_FOR_NETWORK = 195;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_ERROR = 400;

        public static boolean isWaiting(int status) {
            return status == STATUS_PENDING || status == STATUS_WAITING_TO_RETRY;
        }

        public static boolean isDownloading(int status) {
            return status == STATUS_RUNNING;
        }

        public static boolean isRunning(int status) {
            return isDownloading(status);
        }

        public static boolean isPaused(int status) {
            return status == STATUS_PAUSED;
        }

        public static boolean isNetError(int status) {
            return status == STATUS_WAITING_FOR_NETWORK;
        }

        public static boolean isError(int status) {
            return status >= STATUS_ERROR || isNetError(status);
        }

        public static boolean isCompleted(int status) {
            return status == STATUS_SUCCESS;
        }

        public static boolean isComplete(int status) {
            return isCompleted(status);
        }
    }

    /** What to download and how it is shown; becomes one row. */
    public static class DownloadRequest {
        private final Uri uri;
        private final ContentValues values = new ContentValues();
        private int mode = -1;
        private long requestId;

        public DownloadRequest(Uri uri) {
            this.uri = uri;
            values.put(DownloadContract.COLUMN_URI, uri.toString());
        }

        public Uri getUri() {
            return uri;
        }

        /** 0: a market app keyed by its id; 1: a forum file keyed by its URL. */
        public int getMode() {
            return mode;
        }

        public long getRequestId() {
            return requestId;
        }

        public void setIdentifier(long appId) {
            mode = 0;
            requestId = appId;
            values.put("app_id", appId);
            values.put("source", 0);
        }

        public void setIdentifier(String sourceUrl) {
            mode = 1;
            values.put("source_url", sourceUrl);
            values.put("source", 1);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setSourceTitle(String sourceTitle) {
            values.put("source_title", sourceTitle);
        }

        public void setDescription(String description) {
            values.put("description", description);
        }

        public void setNotificationVisibility(int visibility) {
            values.put("visibility", visibility);
        }

        public void setMimeType(String mimeType) {
            values.put("mimetype", mimeType);
        }

        public void setNotificationExtras(String extras) {
            values.put("notificationextras", extras);
        }

        public void setPackageName(String packageName) {
            values.put("package_name", packageName);
        }

        public void setRequestFlags(int flags) {
            values.put("destination", flags);
        }

        public void setVersionCode(int versionCode) {
            values.put("app_version_code", versionCode);
        }

        public void setVersionName(String versionName) {
            values.put("app_version_name", versionName);
        }

        ContentValues toValues(String packageName) {
            ContentValues row = new ContentValues(values);
            row.put("notificationpackage", packageName);
            row.put(DownloadContract.COLUMN_STATUS, DownloadContract.STATUS_PENDING);
            row.put(DownloadContract.COLUMN_CONTROL, DownloadContract.CONTROL_RUN);
            return row;
        }
    }

    private final ContentResolver resolver;
    private final String packageName;

    public DownloadDatabase(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    /** Adds the row and wakes the download service; returns the new row id, or -1. */
    public long enqueue(Context context, DownloadRequest request) {
        Uri row = resolver.insert(DownloadContract.CONTENT_URI, request.toValues(packageName));
        context.startService(new Intent(context, DownloadService.class));
        return row == null ? -1 : Long.parseLong(row.getLastPathSegment());
    }

    public void pause(long... ids) {
        ContentValues values = new ContentValues();
        values.put(DownloadContract.COLUMN_CONTROL, DownloadContract.CONTROL_PAUSED);
        values.put(DownloadContract.COLUMN_STATUS, DownloadContract.STATUS_PAUSED);
        update(values, ids);
    }

    /** Continues from the bytes already written. */
    public void resume(long... ids) {
        ContentValues values = new ContentValues();
        values.put(DownloadContract.COLUMN_CONTROL, DownloadContract.CONTROL_RUN);
        values.put(DownloadContract.COLUMN_STATUS, DownloadContract.STATUS_PENDING);
        update(values, ids);
    }

    /**
     * Runs the downloads again: a finished or failed one from the first byte, any other from the
     * bytes already written.
     */
    public void restart(long... ids) {
        for (long id : ids) {
            int status = status(id);
            if (DownloadContract.isCompleted(status) || status >= DownloadContract.STATUS_ERROR) {
                deleteFile(id);
                ContentValues values = new ContentValues();
                values.put(DownloadContract.COLUMN_CURRENT_BYTES, 0);
                values.put(DownloadContract.COLUMN_NUM_FAILED, 0);
                update(values, id);
            }
        }
        resume(ids);
    }

    private int status(long id) {
        Cursor c = resolver.query(DownloadContract.CONTENT_URI,
                new String[]{DownloadContract.COLUMN_STATUS}, DownloadContract.COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}, null);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** Stops the transfers and removes rows and files. */
    public void cancel(long... ids) {
        delete(ids);
    }

    public void delete(long... ids) {
        for (long id : ids) {
            deleteRecordFile(id);
        }
    }

    /** Removes the row and keeps the downloaded file. */
    public void deleteRecord(long id) {
        resolver.delete(DownloadContract.CONTENT_URI, DownloadContract.COLUMN_ID + "=?",
                new String[]{String.valueOf(id)});
    }

    /** Removes the row and its file. */
    public void deleteRecordFile(long id) {
        deleteFile(id);
        deleteRecord(id);
    }

    private void deleteFile(long id) {
        Cursor c = resolver.query(DownloadContract.CONTENT_URI,
                new String[]{DownloadContract.COLUMN_DATA}, DownloadContract.COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}, null);
        if (c == null) {
            return;
        }
        try {
            if (c.moveToFirst() && c.getString(0) != null) {
                new File(c.getString(0)).delete();
            }
        } finally {
            c.close();
        }
    }

    private void update(ContentValues values, long... ids) {
        for (long id : ids) {
            resolver.update(DownloadContract.CONTENT_URI, values, DownloadContract.COLUMN_ID + "=?",
                    new String[]{String.valueOf(id)});
        }
    }
}
