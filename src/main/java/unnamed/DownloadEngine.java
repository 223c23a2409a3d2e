package unnamed;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.galtator.networklibrary.NetworkHelper;
import com.galtator.pro.network.ApiClient;
import com.galtator.utillibrary.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Singleton that downloads files (ROMs, images) and fans the events of each download out to
 * callbacks keyed by (url, absolute output path). The first callback for a key starts the task;
 * later callbacks only subscribe to it. A task writes into "<file>.temp", continues from that
 * file's length when it is started again, and renames it to the file when it is complete. Callbacks
 * run on the main thread. When the network drops, the task waits for it and continues.
 */
public class DownloadEngine {
    private String tag = DownloadEngine.class.getSimpleName();

    private static DownloadEngine instance;
    private final Map<Pair<String, String>, List<DownloadEngineCallback>> callbacks = new ArrayMap<>();
    private final Map<Pair<String, String>, NetworkHelper.NetworkListener> networkCallbacks = new ArrayMap<>();
    private final Map<Pair<String, String>, DownloadTask> tasks = new ArrayMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    public static DownloadEngine getInstance() {
        if (null == instance) {
            synchronized (DownloadEngine.class) {
                if (null == instance) {
                    instance = new DownloadEngine();
                }
            }
        }

        return instance;
    }

    public void init(Application application) {
        client = new OkHttpClient();
    }

    private OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static Pair<String, String> key(String path, File outFile) {
        return Pair.create(path, outFile.getAbsolutePath());
    }

    public void download(@NonNull String path, @NonNull File outFile, @NonNull DownloadEngineCallback callback) {
        LogUtils.debug(tag, "download() called with: url = [" + path + "], outFile = [" + outFile + "]");
        addCallback(path, outFile, callback);
    }

    public void start(@NonNull String path, @NonNull File outFile, @NonNull DownloadEngineCallback callback) {
        download(path, outFile, callback);
    }

    public void startDownload(@NonNull String path, @NonNull File outFile, @NonNull DownloadEngineCallback callback) {
        download(path, outFile, callback);
    }

    private synchronized void addCallback(String path, File outFile, DownloadEngineCallback callback) {
        Pair<String, String> key = key(path, outFile);
        List<DownloadEngineCallback> list = callbacks.get(key);
        if (list != null) {
            list.add(callback);
            return;
        }
        list = new ArrayList<>();
        list.add(callback);
        callbacks.put(key, list);
        DownloadTask task = new DownloadTask(key, path, outFile);
        tasks.put(key, task);
        task.start();
    }

    public synchronized void removeCallback(String path, File outFile, DownloadEngineCallback callback) {
        List<DownloadEngineCallback> list = callbacks.get(key(path, outFile));
        if (list != null) {
            list.remove(callback);
        }
    }

    /**
     * True only while the download for (path, outFile) is running.
     */
    public synchronized boolean isDownloadValid(String path, File outFile, int state) {
        return outFile != null && tasks.containsKey(key(path, outFile));
    }

    /**
     * Stops a running download, keeping what it has written so far, and tells its callbacks the new
     * state. Returns false, doing nothing, when no such download is running; a retry waiting for
     * the network is dropped then.
     */
    public boolean pause(String path, File outFile, int state) {
        return stop(path, outFile, state, false);
    }

    /**
     * Like pause, but the part written so far is deleted too.
     */
    public boolean cancel(String path, File outFile, int state) {
        return stop(path, outFile, state, true);
    }

    private boolean stop(String path, File outFile, int state, boolean delete) {
        if (outFile == null) {
            return false;
        }
        Pair<String, String> key = key(path, outFile);
        DownloadTask task;
        List<DownloadEngineCallback> list;
        synchronized (this) {
            task = tasks.remove(key);
            list = task == null ? null : callbacks.remove(key);
            NetworkHelper.NetworkListener listener = networkCallbacks.remove(key);
            if (listener != null) {
                NetworkHelper.getInstance().removeListener(listener);
            }
        }
        if (task == null) {
            return false;
        }
        task.stopped = true;
        if (delete) {
            task.tempFile.delete();
            outFile.delete();
        }
        for (DownloadEngineCallback callback : list) {
            post(() -> callback.onStateChanged(state));
        }
        return true;
    }

    /**
     * Drops the network listeners once no download is running.
     */
    public synchronized void release() {
        if (tasks.isEmpty()) {
            for (NetworkHelper.NetworkListener listener : networkCallbacks.values()) {
                NetworkHelper.getInstance().removeListener(listener);
            }
            networkCallbacks.clear();
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            try {
                runnable.run();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    private synchronized List<DownloadEngineCallback> listeners(Pair<String, String> key) {
        List<DownloadEngineCallback> list = callbacks.get(key);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private void onProgress(DownloadTask task, long soFar, long total) {
        if (task.stopped || total <= 0) return;
        int percent = (int) (soFar * 100L / total);
        for (DownloadEngineCallback callback : listeners(task.key)) {
            post(() -> callback.onProgress(percent, (int) total));
        }
    }

    private void onComplete(DownloadTask task) {
        List<DownloadEngineCallback> list;
        synchronized (this) {
            if (task.stopped) return;
            tasks.remove(task.key);
            list = callbacks.remove(task.key);
        }
        if (list == null) return;
        for (DownloadEngineCallback callback : list) {
            post(callback::onComplete);
        }
    }

    private void onError(DownloadTask task, Throwable e) {
        LogUtils.info(tag, "error: " + e);
        if (task.stopped) return;
        // A lost network is waited for; the download then continues where it stopped.
        if (e instanceof IOException && !NetworkHelper.getInstance().isNetworkAvailable()) {
            NetworkHelper.NetworkListener listener = new NetworkHelper.NetworkListener() {
                @Override
                public void onNetworkChanged() {
                    if (!NetworkHelper.getInstance().isNetworkAvailable()) return;
                    synchronized (DownloadEngine.this) {
                        if (networkCallbacks.remove(task.key) == null) return;
                        NetworkHelper.getInstance().removeListener(this);
                        DownloadTask retry = new DownloadTask(task.key, task.url, task.outFile);
                        tasks.put(task.key, retry);
                        retry.start();
                    }
                }
            };
            synchronized (this) {
                tasks.remove(task.key);
                networkCallbacks.put(task.key, listener);
            }
            NetworkHelper.getInstance().addListener(listener);
            return;
        }
        List<DownloadEngineCallback> list;
        synchronized (this) {
            tasks.remove(task.key);
            list = callbacks.remove(task.key);
        }
        if (list == null) return;
        for (DownloadEngineCallback callback : list) {
            post(() -> callback.onError(e));
        }
    }

    /**
     * The download hosts the app names (its ROM list's and plugins' addresses, under the reserved
     * .example domain) cannot be had: their files are fetched, under the same path, from the app's
     * backend at its base-URL setting (NetworkConfig.getBaseUrl).
     */
    static String onThisMachine(String url) {
        HttpUrl address = HttpUrl.parse(url);
        if (address == null || !address.host().endsWith(".example")) {
            return url;
        }
        HttpUrl backend = HttpUrl.parse(ApiClient.getInstance().getConfig().getBaseUrl());
        return address.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build().toString();
    }

    /**
     * One running download.
     */
    private class DownloadTask extends Thread {
        final Pair<String, String> key;
        final String url;
        final File outFile;
        final File tempFile;
        volatile boolean stopped;

        DownloadTask(Pair<String, String> key, String url, File outFile) {
            super("download-" + outFile.getName());
            this.key = key;
            this.url = url;
            this.outFile = outFile;
            this.tempFile = new File(outFile.getPath() + ".temp");
        }

        @Override
        public void run() {
            try {
                File parent = outFile.getParentFile();
                if (parent != null) parent.mkdirs();
                long done = tempFile.length();
                Request.Builder request = new Request.Builder().url(onThisMachine(url));
                if (done > 0) {
                    request.header("Range", "bytes=" + done + "-");
                }
                try (Response response = client().newCall(request.build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    if (response.code() != 206) {
                        // The server sends the whole file: start the part file over.
                        done = 0;
                    }
                    long total = done + response.body().contentLength();
                    try (InputStream in = response.body().byteStream();
                         RandomAccessFile out = new RandomAccessFile(tempFile, "rw")) {
                        out.setLength(done);
                        out.seek(done);
                        byte[] buffer = new byte[64 * 1024];
                        int n;
                        int lastPercent = -1;
                        while (!stopped && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            int percent = total > 0 ? (int) (done * 100L / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                onProgress(this, done, total);
                            }
                        }
                    }
                }
                if (stopped) return;
                outFile.delete();
                if (!tempFile.renameTo(outFile)) {
                    throw new IOException("cannot move " + tempFile + " to " + outFile);
                }
                onComplete(this);
            } catch (Throwable e) {
                onError(this, e);
            }
        }
    }

    /**
     * Progress and state changes are optional here. Subclasses must still implement onComplete and
     * onError.
     */
    public static abstract class DownloadCallback implements DownloadEngineCallback {

        @Override
        public void onProgress(int progress, int total) {

        }

        @Override
        public void onStateChanged(int state) {

        }
    }

    /**
     * Progress is in percent, with the file's length in bytes; state changes carry the state a
     * pause or cancel asked for.
     */
    public interface DownloadEngineCallback {
        void onProgress(int progress, int total);

        /** Implemented by the update dialog and the VM list instead of onStateChanged; both bodies are empty. */
        default void onStart(int max) {
        }

        default void onStateChanged(int state) {
        }

        void onComplete();

        void onError(Throwable e);
    }
}
