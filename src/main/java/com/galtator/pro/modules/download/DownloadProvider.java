/*
 * Keeps the download rows (DownloadDatabase.DownloadContract) in an SQLite table and tells
 * observers of CONTENT_URI about each change.
 */
package com.galtator.pro.modules.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.galtator.pro.modules.download.DownloadDatabase.DownloadContract;

public class DownloadProvider extends ContentProvider {
    private static final String DB_NAME = "downloads.db";
    private static final int DB_VERSION = 1;

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + DownloadContract.TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, hint TEXT, _data TEXT,"
                        + " destination INTEGER DEFAULT 0, mimetype TEXT, visibility INTEGER DEFAULT 0,"
                        + " status INTEGER DEFAULT 190, numfailed INTEGER DEFAULT 0,"
                        + " notificationpackage TEXT, notificationclass TEXT, notificationextras TEXT,"
                        + " total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0, title TEXT,"
                        + " description TEXT, source INTEGER DEFAULT 0, package_name TEXT, md5 TEXT,"
                        + " control INTEGER DEFAULT 0, download_speed INTEGER DEFAULT 0,"
                        + " app_id INTEGER DEFAULT 0, source_title TEXT, source_url TEXT,"
                        + " app_version_code INTEGER DEFAULT 0, app_version_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(DownloadContract.TABLE, projection, selection,
                selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), DownloadContract.CONTENT_URI);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(DownloadContract.TABLE, null, values);
        notifyChange();
        return id < 0 ? null : ContentUris.withAppendedId(DownloadContract.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(DownloadContract.TABLE, selection, selectionArgs);
        notifyChange();
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update(DownloadContract.TABLE, values, selection,
                selectionArgs);
        notifyChange();
        return n;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(DownloadContract.CONTENT_URI, null);
    }
}
