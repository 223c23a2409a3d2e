/*
 * Process-wide download coordinator on top of FileDownloader that merges requests for the same URL
 * and target file into one task. Each request's callback is queued in mMultiCallback under a (url,
 * absolute path) key, and only the first request for a key starts a task, whose id goes into
 * mDownloadIdTasks. The shared mDownloadListener adapter sends library events back into progress,
 * pause, complete and error, which pass them to every queued callback and drop the key's entries
 * once the task ends. Network errors while connectivity is lost restart the download when
 * NetworkHelper reports connectivity again (with connectivity present they are final, like other
 * errors), and pending restarts are kept in mReconnectingTasks so pause and cancel can withdraw
 * them.
 */
package com.galtator.networklibrary.download;

import android.app.Application;
import android.util.ArrayMap;
import android.util.Pair;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.galtator.networklibrary.NetworkHelper;
import com.galtator.utillibrary.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadManager implements DownloadListener.OnDownloadListener {
    private static volatile DownloadManager instance;
    private String TAG = DownloadManager.class.getSimpleName();
    /**
     * One adapter instance is shared by every task started through downloadFileImpl, which lets
     * pauseAllDownloadTask pause all of them by listener.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        DownloadListener.OnDownloadListener getListener() {
            return DownloadManager.this;
        }
    };
    /**
     * Task id per (url, absolute path), present while a task started by downloadFileImpl is
     * running; created lazily, so it stays null until the first managed download.
     */
    private Map<Pair<String, String>, Integer> mDownloadIdTasks;
    /**
     * Callbacks waiting on each key; the list grows when the same file is requested again before
     * its task ends.
     */
    private Map<Pair<String, String>, List<DownloadCallback>> mMultiCallback;
    /**
     * Reason code from pauseDownload or cancelDownload that is handed to onPause; -1 means no
     * reason and suppresses onPause. It is a single field, so it applies to whichever task pauses
     * next.
     */
    private int state = -1;
    private Map<Pair<String, String>, NetworkHelper.OnNetworkAvailableCallback> mReconnectingTasks;

    /**
     * The second null check inside the lock stops a caller that waited on the lock from creating
     * another instance after the first caller finished.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void init(Application applicationContext) {
        FileDownloader.setup(applicationContext);
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Pair<String, String> key = Pair.create(task.getUrl(), task.getTargetFilePath());
        if (mMultiCallback.containsKey(key)) {
            for (DownloadCallback callback : mMultiCallback.get(key)
            ) {
                try {
                    // Converts bytes to a percentage, and the long multiplication keeps large byte
                    // counts from overflowing int: 512 of 2048 bytes gives 51200 / 2048 = 25. A
                    // zero totalBytes throws inside the try and is only logged.
                    callback.onProgress((int) (soFarBytes * 100L / totalBytes), totalBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void pause(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Pair<String, String> key = Pair.create(task.getUrl(), task.getTargetFilePath());
        // onPause fires only when a reason code was set through pauseDownload or cancelDownload;
        // other pauses just clear the key's entries.
        if (state != -1) {
            if (mMultiCallback.containsKey(key)) {
                for (DownloadCallback callback : mMultiCallback.get(key)
                ) {
                    try {
                        callback.onPause(state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        // Reset so the reason code is not reused by a later, unrelated pause.
        state = -1;
        mDownloadIdTasks.remove(key);
        mMultiCallback.remove(key);
    }

    @Override
    public void complete(BaseDownloadTask task) {
        Pair<String, String> key = Pair.create(task.getUrl(), task.getTargetFilePath());
        mDownloadIdTasks.remove(key);
        if (mMultiCallback.containsKey(key)) {
            for (DownloadCallback callback : mMultiCallback.get(key)
            ) {
                try {
                    callback.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Dropping the list after notifying means a later request for the same key starts a fresh
        // task instead of joining a finished one.
        mMultiCallback.remove(key);
    }

    @Override
    public void error(final BaseDownloadTask task, Throwable e) {
        Log.i(TAG, "error: " + e);
        final Pair<String, String> key = Pair.create(task.getUrl(), task.getTargetFilePath());

        // Captured before the maps are cleared, because both paths below still need these
        // callbacks after the key is removed.
        final List<DownloadCallback> callbackForThisTask = mMultiCallback.get(key);
        Package pkg = e.getClass().getPackage();
        // Exceptions whose class is in a java.net or javax.net package are treated as network
        // failures and retried once lost connectivity returns; any other error is reported to the
        // callbacks as final.
        if (pkg != null && (pkg.getName().startsWith("java.net") || pkg.getName().startsWith("javax.net"))) {
            // Removing the key first makes the first downloadFileImpl call below start a new task;
            // the remaining callbacks then join that task instead of each starting their own.
            mDownloadIdTasks.remove(key);
            mMultiCallback.remove(key);
            if (NetworkHelper.get().isNetWorkAvailable()) {
                Log.i(TAG, "error: NetworkAvailable");
                // The device is online, so the server failed: a restart would fail the same way,
                // and the error is final.
                for (DownloadCallback callback : callbackForThisTask
                ) {
                    try {
                        callback.onError(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                Log.i(TAG, "error: NetworkUnAvailable");
                // Restarts every captured callback once connectivity returns and drops the key's
                // entry from mReconnectingTasks at that point.
                NetworkHelper.OnNetworkAvailableCallback networkAvailableCallback = new NetworkHelper.OnNetworkAvailableCallback() {
                    @Override
                    public void onNetworkAvailable() {
                        Log.i(TAG, "onNetworkAvailable: ");
                        for (DownloadCallback callback : callbackForThisTask
                        ) {
                            downloadFileImpl(task.getUrl(), new File(task.getTargetFilePath()),
                                    callback);
                            mReconnectingTasks.remove(key);
                        }
                    }
                };
                if (mReconnectingTasks == null) {
                    mReconnectingTasks = new ArrayMap<>();
                }
                // Stored by key so pauseDownload and cancelDownload can unregister a callback that
                // is still waiting for the network.
                mReconnectingTasks.put(key, networkAvailableCallback);
                NetworkHelper.get().register(networkAvailableCallback);
            }
        } else {
            if (mMultiCallback.containsKey(key)) {
                for (DownloadCallback callback : mMultiCallback.get(key)
                ) {
                    try {
                        callback.onError(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            mDownloadIdTasks.remove(key);
            mMultiCallback.remove(key);
        }

    }

    /**
     * Adds the callback to the key's list and starts a FileDownloader task only when the key is
     * new, so repeated requests share one download. Two calls for the same url and file start one
     * task, and both callbacks receive the same progress.
     */
    private void downloadFileImpl(String url, File outFile, DownloadCallback callback) {
        if (mMultiCallback == null) {
            mMultiCallback = new ArrayMap<>();
        }
        Pair<String, String> key = Pair.create(url, outFile.getAbsolutePath());
        if (mMultiCallback.containsKey(key)) {
            mMultiCallback.get(key).add(callback);
        } else {
            List<DownloadCallback> list = new ArrayList<>();
            list.add(callback);
            mMultiCallback.put(key, list);

            // Attaching mDownloadListener is what routes this task's events back into this
            // manager's handlers.
            int taskId = FileDownloader.getImpl().create(url)
                    .setPath(outFile.getAbsolutePath()).setListener(mDownloadListener).start();
            if (mDownloadIdTasks == null) {
                mDownloadIdTasks = new ArrayMap<>();
            }
            mDownloadIdTasks.put(key, taskId);
        }
    }

    /**
     * Starts a task with the caller's own listener outside the key bookkeeping, so it is not
     * merged with other requests, not retried, and not reachable by pauseDownload or
     * cancelDownload.
     */
    public static void downloadFile(String url, File outFile, FileDownloadListener fileDownloadListener) {
        FileDownloader.getImpl().create(url)
                .setPath(outFile.getAbsolutePath()).setListener(fileDownloadListener).start();
    }

    public void downloadFile(final String url, final File outFile, final DownloadCallback callback) {
        Log.d(TAG, "downloadFile() called with: url = [" + url + "], outFile = [" + outFile + "], callback = [" + callback + "]");
        downloadFileImpl(url, outFile, callback);
    }

    /**
     * Detaches one callback without stopping the task; if it was the last one, the download
     * continues but notifies nobody.
     */
    public void removeCallback(String url, File downloadFile, DownloadCallback callback) {
        if (mMultiCallback == null) {
            return;
        }
        Pair<String, String> key = Pair.create(url, downloadFile.getAbsolutePath());
        if (mMultiCallback.containsKey(key)) {
            mMultiCallback.get(key).remove(callback);
        }
    }

    /**
     * Pauses a running task and stores state so pause() can give it to onPause, returning true
     * only in that case. A key that is only waiting for reconnection has its network callback
     * unregistered and still returns false.
     */
    public boolean pauseDownload(String url, File downloadFile, int state) {
        if (mDownloadIdTasks == null) {
            return false;
        }
        Pair<String, String> key = Pair.create(url, downloadFile.getAbsolutePath());
        if (mDownloadIdTasks.containsKey(key)) {
            this.state = state;
            FileDownloader.getImpl().pause(mDownloadIdTasks.get(key));
            return true;
        }
        if (mReconnectingTasks == null) {
            return false;
        }
        if (mReconnectingTasks.containsKey(key)) {
            NetworkHelper.get().unRegister(mReconnectingTasks.get(key));
            mReconnectingTasks.remove(key);
        }
        return false;
    }

    /**
     * Pauses every task that reports through the shared listener. Network registrations are
     * removed only when no callbacks are queued at all.
     */
    public void pauseAllDownloadTask() {
        if (mMultiCallback == null) {
            return;
        }
        if (mMultiCallback.size() == 0) {
            NetworkHelper.get().removeAllRegister();
        }

        FileDownloader.getImpl().pause(mDownloadListener);
    }

    /**
     * Uses reason code 0, so if the library then reports a pause, onPause receives 0.
     */
    public boolean cancelDownload(String url, File outFile) {
        return cancelDownload(url, outFile, 0);
    }

    /**
     * Passes the task id and target path to FileDownloader.clear and stores state for a following
     * pause event. As in pauseDownload, a key that is only waiting for reconnection is
     * unregistered and false is returned.
     */
    public boolean cancelDownload(String url, File outFile, int state) {
        if (mDownloadIdTasks == null || outFile == null) {
            return false;
        }
        Pair<String, String> key = Pair.create(url, outFile.getAbsolutePath());
        if (mDownloadIdTasks.containsKey(key)) {
            this.state = state;
            FileDownloader.getImpl().clear(mDownloadIdTasks.get(key), outFile.getAbsolutePath());
            return true;
        }
        if (mReconnectingTasks == null) {
            return false;
        }
        if (mReconnectingTasks.containsKey(key)) {
            NetworkHelper.get().unRegister(mReconnectingTasks.get(key));
            mReconnectingTasks.remove(key);
        }
        return false;
    }

    /**
     * onProgress receives a 0 to 100 percentage plus the total byte count, and onPause receives
     * the reason code given to pauseDownload or cancelDownload.
     */
    public interface DownloadCallback {

        void onProgress(int progress, int totalBytes);

        void onPause(int state);

        void onError(Throwable throwable);

        void onComplete();
    }

    /**
     * Leaves onProgress and onPause empty, so subclasses only need onError and onComplete.
     */
    abstract public static class MyDownloadCallBack implements DownloadCallback {

        @Override
        public void onProgress(int progress, int totalBytes) {

        }

        @Override
        public void onPause(int state) {

        }

    }


}
