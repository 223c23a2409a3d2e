/*
 * Keeps one shared registry of download tasks, grouped by an int file type, and relays download
 * engine callbacks to listeners registered for that type. download records the result object under
 * its apk path, then starts DownloadEngine. Each callback first updates that object's progress and
 * status, then hands every listener the whole task map for the type. On completion it also posts a
 * message carrying the result to the application's worker handler. Listener lists are created
 * lazily per type by addListener.
 */
package unnamed;

import android.os.Message;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, through JVM class
     * initialization.
     */
    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    /**
     * File type to a map of string key to result; download puts entries keyed by the result's apk
     * path.
     */
    private SparseArray<ArrayMap<String, ToolAppResult>> tasks;

    /**
     * Listener lists per file type; a type has no entry until addListener is first called for it.
     */
    private SparseArray<List<DownloadListener2>> listeners;

    private DownloadManager() {
        tasks = new SparseArray<>();
        listeners = new SparseArray<>();
        // Only types 1 to 6 get a task map; other types make tasks.get return null, so removeTask,
        // updateProgress and download would throw.
        for (int i = 1; i < 7; i++) {
            tasks.put(i, new ArrayMap<>());
        }


    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * An id that is not present is a no-op.
     */
    public void removeTask(int type, String id) {
        ArrayMap<String, ToolAppResult> download = tasks.get(type);
        if (download.containsKey(id)) {
            download.remove(id);
        }

    }


    /**
     * Changes only the status, not the progress; an unknown key is ignored.
     */
    public void updateProgress(int fileType, String downUrl, int status) {
        ArrayMap<String, ToolAppResult> download = tasks.get(fileType);
        if (download.containsKey(downUrl)) {
            ToolAppResult toolAppResult = download.get(downUrl);
            toolAppResult.setStatus(status);

        }
    }


    public ToolAppResult getTask(int fileType, String downUrl) {
        ArrayMap<String, ToolAppResult> toolAppResultMap = tasks.get(fileType);

        // The null check lets a type outside 1 to 6 return null here instead of throwing.
        if (toolAppResultMap != null && toolAppResultMap.containsKey(downUrl)) {
            return toolAppResultMap.get(downUrl);
        }

        return null;
    }


    /**
     * If an entry with this apk path already exists, the map keeps that entry, while the callbacks
     * below still update the toolAppResult passed to this call.
     */
    public void download(int fileType, String downUrl, File file, ToolAppResult toolAppResult) {
        String apkPath = toolAppResult.getApkPath();
        if (!tasks.get(fileType).containsKey(apkPath)) {
            tasks.get(fileType).put(apkPath, toolAppResult);
        }
        // The callbacks capture fileType and toolAppResult, so each event updates this one result
        // but passes listeners the map for the whole type.
        DownloadEngine.getInstance().download(downUrl, file, new DownloadEngine.DownloadEngineCallback() {
            @Override
            public void onProgress(int progress, int speed) {
                // Status 2 is set on every progress event.
                toolAppResult.setProgress(progress);
                toolAppResult.setStatus(2);
                List<DownloadListener2> download = listeners.get(fileType);
                if (download != null) {
                    for (DownloadListener2 listener : download) {
                        // Progress and status are also set before the loop, so they are kept
                        // even with no listeners for this type.
                        toolAppResult.setProgress(progress);
                        toolAppResult.setStatus(2);
                        listener.onProgress(tasks.get(fileType), progress, speed);
                    }
                }

            }

            @Override
            public void onStateChanged(int errorCode) {
                // Pause and error both set status 3; only the listener method differs.
                toolAppResult.setStatus(3);
                List<DownloadListener2> download = listeners.get(fileType);
                if (download != null) {
                    for (DownloadListener2 listener : download) {
                        toolAppResult.setStatus(3);
                        listener.onPaused(tasks.get(fileType), errorCode);
                    }
                }

            }

            @Override
            public void onComplete() {
                // Progress goes back to 0 and status to 4; both are set again after the loop so
                // this holds with no listeners.
                List<DownloadListener2> download = listeners.get(fileType);
                if (download != null) {
                    for (DownloadListener2 listener : download) {
                        toolAppResult.setProgress(0);
                        toolAppResult.setStatus(4);
                        listener.onComplete(tasks.get(fileType));
                    }
                }
                toolAppResult.setProgress(0);
                toolAppResult.setStatus(4);
                // Message code 103 carries the finished result as obj to the worker handler.
                Message message = new Message();
                message.what = 103;
                message.obj = toolAppResult;
                BaseApplication.getInstance().getWorkerHandler().sendMessage(message);

            }

            @Override
            public void onError(Throwable exception) {
                toolAppResult.setStatus(3);
                List<DownloadListener2> download = listeners.get(fileType);
                if (download != null) {
                    for (DownloadListener2 listener : download) {
                        toolAppResult.setStatus(3);
                        listener.onError(tasks.get(fileType), exception);
                    }
                }
            }
        });
    }

    /**
     * A listener added twice stays in the list twice and is called twice per event.
     */
    public void addListener(int fileType, DownloadListener2 downloadListener) {
        if (listeners.indexOfKey(fileType) >= 0) {
            listeners.get(fileType).add(downloadListener);
        } else {
            List<DownloadListener2> download = new ArrayList<>();
            download.add(downloadListener);
            listeners.put(fileType, download);
        }
    }

    /**
     * ArrayList.remove drops only the first match; an emptied list stays in the array.
     */
    public void removeListener(int fileType, DownloadListener2 downloadListener) {
        if (listeners.indexOfKey(fileType) >= 0) {
            listeners.get(fileType).remove(downloadListener);
        }
    }

    /**
     * Every method gets the full task map of the listener's file type, not a single task.
     */
    public interface DownloadListener2 {

        /**
         * 下载完成
         */
        void onComplete(ArrayMap<String, ToolAppResult> downloadItem);

        /**
         * 下载进度
         */
        void onProgress(ArrayMap<String, ToolAppResult> downloadItem, int progress, int length);

        /**
         * 暂停
         */
        void onPaused(ArrayMap<String, ToolAppResult> downloadItem, int errorCode);

        /**
         * 下载错误
         */
        void onError(ArrayMap<String, ToolAppResult> downloadItem, Throwable e);
    }

}
