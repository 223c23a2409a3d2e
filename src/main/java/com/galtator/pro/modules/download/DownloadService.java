/*
 * Runs the downloads that DownloadDatabase records: every row that is waiting and not paused is
 * fetched over HTTP on a worker thread, continuing from the bytes already written, and its row
 * follows along (status, sizes, speed, file path). A paused row stops its transfer at the next
 * chunk. The service watches the rows, so new requests and resumes start without another call.
 */
package com.galtator.pro.modules.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.galtator.pro.modules.download.DownloadDatabase.DownloadContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {
    private static final String CHANNEL_ID = "downloads";
    private static final int MAX_RETRIES = 3;

    private final Set<Long> running = new HashSet<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private HandlerThread watchThread;
    private ContentObserver observer;
    private ContentResolver resolver;

    @Override
    public void onCreate() {
        super.onCreate();
        resolver = getContentResolver();
        watchThread = new HandlerThread("downloadWatch");
        watchThread.start();
        observer = new ContentObserver(new Handler(watchThread.getLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                startWaitingDownloads();
            }
        };
        resolver.registerContentObserver(DownloadContract.CONTENT_URI, true, observer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download).build());
        }
        new Handler(watchThread.getLooper()).post(this::startWaitingDownloads);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        resolver.unregisterContentObserver(observer);
        executor.shutdownNow();
        watchThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startWaitingDownloads() {
        Cursor c = resolver.query(DownloadContract.CONTENT_URI,
                new String[]{DownloadContract.COLUMN_ID}, "control=? AND status IN (?,?)",
                new String[]{String.valueOf(DownloadContract.CONTROL_RUN),
                        String.valueOf(DownloadContract.STATUS_PENDING),
                        String.valueOf(DownloadContract.STATUS_WAITING_TO_RETRY)}, "_id ASC");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                final long id = c.getLong(0);
                synchronized (running) {
                    if (!running.add(id)) {
                        continue;
                    }
                }
                executor.execute(() -> {
                    try {
                        download(id);
                    } finally {
                        synchronized (running) {
                            running.remove(id);
                        }
                    }
                });
            }
        } finally {
            c.close();
        }
    }

    private void download(long id) {
        String[] args = {String.valueOf(id)};
        String url;
        String path;
        String mimeType;
        long current;
        int failed;
        Cursor c = resolver.query(DownloadContract.CONTENT_URI,
                new String[]{"uri", "_data", "mimetype", "current_bytes", "numfailed"}, "_id=?", args,
                null);
        if (c == null) {
            return;
        }
        try {
            if (!c.moveToFirst()) {
                return;
            }
            url = c.getString(0);
            path = c.getString(1);
            mimeType = c.getString(2);
            current = c.getLong(3);
            failed = c.getInt(4);
        } finally {
            c.close();
        }
        File file = TextUtils.isEmpty(path) ? targetFile(url, mimeType, id) : new File(path);
        // The file, not the row, tells how much was written before a pause or a failure.
        current = file.exists() ? file.length() : 0;
        ContentValues start = new ContentValues();
        start.put(DownloadContract.COLUMN_STATUS, DownloadContract.STATUS_RUNNING);
        start.put(DownloadContract.COLUMN_DATA, file.getAbsolutePath());
        start.put(DownloadContract.COLUMN_CURRENT_BYTES, current);
        if (!updateIfRunning(id, start)) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (current > 0) {
                conn.setRequestProperty("Range", "bytes=" + current + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                finish(id, code >= 400 ? code : DownloadContract.STATUS_ERROR);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                current = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : current + length;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(file, current > 0)) {
                byte[] buf = new byte[16 * 1024];
                long lastTime = System.currentTimeMillis();
                long lastBytes = current;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= 500) {
                        ContentValues progress = new ContentValues();
                        progress.put(DownloadContract.COLUMN_CURRENT_BYTES, current);
                        progress.put(DownloadContract.COLUMN_TOTAL_BYTES, total);
                        progress.put(DownloadContract.COLUMN_SPEED,
                                (int) ((current - lastBytes) * 1000 / (now - lastTime)));
                        if (!updateIfRunning(id, progress)) {
                            return;
                        }
                        lastTime = now;
                        lastBytes = current;
                    }
                }
            }
            ContentValues done = new ContentValues();
            done.put(DownloadContract.COLUMN_STATUS, DownloadContract.STATUS_SUCCESS);
            done.put(DownloadContract.COLUMN_CURRENT_BYTES, current);
            done.put(DownloadContract.COLUMN_TOTAL_BYTES, current);
            done.put(DownloadContract.COLUMN_SPEED, 0);
            updateIfRunning(id, done);
        } catch (IOException e) {
            ContentValues retry = new ContentValues();
            retry.put(DownloadContract.COLUMN_CURRENT_BYTES, file.length());
            retry.put(DownloadContract.COLUMN_NUM_FAILED, failed + 1);
            retry.put(DownloadContract.COLUMN_SPEED, 0);
            retry.put(DownloadContract.COLUMN_STATUS, failed + 1 < MAX_RETRIES
                    ? DownloadContract.STATUS_WAITING_TO_RETRY
                    : DownloadContract.STATUS_WAITING_FOR_NETWORK);
            updateIfRunning(id, retry);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finish(long id, int status) {
        ContentValues values = new ContentValues();
        values.put(DownloadContract.COLUMN_STATUS, status);
        values.put(DownloadContract.COLUMN_SPEED, 0);
        updateIfRunning(id, values);
    }

    /** Writes the values unless the row was paused or removed meanwhile; false then. */
    private boolean updateIfRunning(long id, ContentValues values) {
        return resolver.update(DownloadContract.CONTENT_URI, values, "_id=? AND control=?",
                new String[]{String.valueOf(id), String.valueOf(DownloadContract.CONTROL_RUN)}) > 0;
    }

    private File targetFile(String url, String mimeType, long id) {
        File dir = getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(getFilesDir(), "download");
        }
        dir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "download_" + id;
        }
        if ("application/vnd.android.package-archive".equals(mimeType) && !name.endsWith(".apk")) {
            name = name + ".apk";
        }
        File file = new File(dir, name);
        return file.exists() ? new File(dir, id + "_" + name) : file;
    }
}
