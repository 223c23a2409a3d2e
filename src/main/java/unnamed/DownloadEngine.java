package unnamed;

import android.app.Application;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.galtator.networklibrary.NetworkHelper;
import com.galtator.utillibrary.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that fans download events out to callbacks keyed by (url, absolute output path). The
 * first callback for a key starts the task. Later callbacks only subscribe to it.
 */
public class DownloadEngine implements ProgressAdapter.ProgressCallback {
    private String tag = DownloadEngine.class.getSimpleName();

    private static DownloadEngine instance;
    private Map<Pair<String, String>, List<DownloadEngineCallback>> callbacks;
    private Map<Pair<String, String>, NetworkHelper.NetworkListener> networkCallbacks;
    private Map<Pair<String, String>, Integer> taskIds;
    private ProgressAdapter downloadListener = new ProgressAdapter() {

        @Override
        ProgressCallback getCallback() {
            return DownloadEngine.this;
        }
    };
    /**
     * -1 means no priority is pending. The priority methods set it, and onResume delivers it
     * through onFinish and then resets it.
     */
    private int priority = -1;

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
        DownloadEngine2.init(application);
    }


    @Override
    public void onProgress(Task task, int soFarBytes, int totalBytes) {
        Pair<String, String> key = Pair.create(task.getName(), task.getDirectory());
        if (callbacks.containsKey(key)) {
            for (DownloadEngineCallback callback : callbacks.get(key)) {
                try {
                    // The multiplication is done in long to avoid int overflow. For example, 50 of
                    // 200 bytes gives 25. A totalBytes of 0 throws, and the catch for that
                    // callback absorbs it. The second argument is totalBytes.
                    callback.onProgress((int) (soFarBytes * 100L / ((long) totalBytes)), totalBytes);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onResume(Task task, int soFarBytes, int totalBytes) {

        Pair<String, String> key = Pair.create(task.getName(), task.getDirectory());
        if (priority != -1 && callbacks.containsKey(key)) {

            for (DownloadEngineCallback callback : callbacks.get(key)) {
                try {
                    callback.onFinish(priority);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        priority = -1;

        taskIds.remove(key);
        callbacks.remove(key);
    }

    @Override
    public void onComplete(Task task) {
        Pair<String, String> key = Pair.create(task.getName(), task.getDirectory());
        taskIds.remove(key);
        if (callbacks.containsKey(key)) {
            for (DownloadEngineCallback callback : callbacks.get(key)) {
                try {
                    callback.onCancel();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        callbacks.remove(key);
    }

    @Override
    public void onError(Task task, Throwable e) {

        LogUtils.info(tag, "error: " + e);

        Pair<String, String> key = Pair.create(task.getName(), task.getDirectory());
        List<DownloadEngineCallback> callbackList = callbacks.get(key);

        // Exceptions from java.net or javax.net packages are treated as network failures and
        // retried. All others go to onError.
        Package pkg = e.getClass().getPackage();

        if ((pkg != null) && (pkg.getName().startsWith("java.net") || pkg.getName().startsWith("javax.net"))) {
            // The key is removed first so that addCallback starts a new task instead of appending
            // to the old entry.
            taskIds.remove(key);
            callbacks.remove(key);

            if (NetworkHelper.getInstance().isNetworkAvailable()) {
                LogUtils.info(tag, "error: NetworkAvailable");

                for (DownloadEngineCallback callback : callbackList) {
                    addCallback(task.getName(), new File(task.getDirectory()), callback);
                }

            } else {
                LogUtils.info(tag, "error: NetworkUnAvailable");
                // While offline, the retry waits for a network change. The listener is stored so
                // the priority methods can cancel it.
                NetworkHelper.NetworkListener listener = new NetworkHelper.NetworkListener() {
                    @Override
                    public void onNetworkChanged() {
                        LogUtils.info(tag, "onNetworkAvailable: ");
                        for (DownloadEngineCallback callback : callbackList) {
                            addCallback(task.getName(), new File(task.getDirectory()), callback);
                            networkCallbacks.remove(key);
                        }
                    }
                };

                if (networkCallbacks == null) {
                    networkCallbacks = new ArrayMap<>();
                }

                networkCallbacks.put(key, listener);

                NetworkHelper.getInstance().addListener(listener);
            }

        } else {
            if (callbacks.containsKey(key)) {
                for (DownloadEngineCallback callback : callbacks.get(key)) {
                    try {
                        callback.onError(e);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            taskIds.remove(key);
            callbacks.remove(key);
        }
    }

    private void addCallback(@NonNull String path, @NonNull File outFile, @NonNull DownloadEngineCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayMap<>();
        }

        // Keying on the absolute path makes relative and absolute forms of one file share a task.
        Pair<String, String> key = Pair.create(path, outFile.getAbsolutePath());

        if (callbacks.containsKey(key)) {
            callbacks.get(key).add(callback);
        } else {
            List<DownloadEngineCallback> list = new ArrayList<>();
            list.add(callback);

            callbacks.put(key, list);

            int taskId = DownloadEngine2.getInstance().url(path).path(outFile.getAbsolutePath()).listener(downloadListener).start();
            if (taskIds == null) {
                taskIds = new ArrayMap<>();
            }

            taskIds.put(key, taskId);
        }

    }


    public void downloadFile2(@NonNull String path, @NonNull File outFile, @NonNull DownloadEngineCallback callback) {
        LogUtils.debug(tag, "downloadFile() called with: url = [" + path + "], outFile = [" + outFile + "], callback = [" + callback + "]");

        addCallback(path, outFile, callback);
    }

    public void removeCallback(String path, File outFile, DownloadEngineCallback callback) {
        if (callbacks == null) {
            return;
        }


        Pair<String, String> key = Pair.create(path, outFile.getAbsolutePath());

        if (callbacks.containsKey(key)) {
            callbacks.get(key).remove(callback);
        }
    }

    /**
     * Returns true only for an active task. For a retry waiting on the network, it removes the
     * listener, which abandons that retry, and returns false.
     */
    public boolean updatePriority(String path, File outFile, int priority) {

        if (taskIds == null) {
            return false;
        }

        Pair<String, String> key = Pair.create(path, outFile.getAbsolutePath());

        if (taskIds.containsKey(key)) {
            this.priority = priority;
            DownloadEngine2.getInstance().changePriority(taskIds.get(key));
            return true;
        } else {

            if (networkCallbacks == null) {
                return false;
            }

            if (networkCallbacks.containsKey(key)) {
                NetworkHelper.getInstance().removeListener(networkCallbacks.get(key));
                networkCallbacks.remove(key);
            }
        }

        return false;
    }

    /**
     * NetworkHelper listeners are cleared only when no callbacks remain. The download listener is
     * removed either way once callbacks exists.
     */
    public void releaseIfIdle() {
        if (callbacks == null) {
            return;
        }

        if (callbacks.size() == 0) {

            NetworkHelper.getInstance().clearListeners();
        }

        DownloadEngine2.getInstance().removeListener(downloadListener);
    }

    public boolean setPriority(String path, File outFile, int priority) {
        if (taskIds == null) {
            return false;
        }

        if (outFile == null) {
            return false;
        }

        Pair<String, String> key = Pair.create(path, outFile.getAbsolutePath());

        if (taskIds.containsKey(key)) {
            this.priority = priority;
            // Passes the same absolute output path to changePath. A null outFile returns false
            // before this point.
            DownloadEngine2.getInstance().changePath(taskIds.get(key), outFile.getAbsolutePath());
            return true;
        } else {

            if (networkCallbacks == null) {
                return false;
            }

            if (networkCallbacks.containsKey(key)) {
                NetworkHelper.getInstance().removeListener(networkCallbacks.get(key));
                networkCallbacks.remove(key);
            }
        }

        return false;
    }


    /**
     * Progress and finish are optional here. Subclasses must still implement onCancel and onError.
     */
    public static abstract class DownloadCallbackAdapter implements DownloadEngineCallback {

        @Override
        public void onProgress(int progress, int speed) {

        }

        @Override
        public void onFinish(int priority) {

        }
    }

    public interface DownloadEngineCallback {
        void onCancel();
        void onFinish(int priority);
        void onProgress(int progress, int speed);
        void onError(Throwable e);
    }
}
