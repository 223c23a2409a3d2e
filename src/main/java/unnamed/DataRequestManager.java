/*
 * Bridges file-dialog callbacks and EventBus. onProgress and onStateChanged turn codes into
 * messages for a private HandlerThread. That thread either posts a DataTypeRequestEvent or does
 * the work itself: a file search for code 8, or a one-level folder listing for code 6. Results,
 * whether built on that thread or received by the EventBus subscribers, go to the
 * SelectionController stored under a numeric key in listeners. register must run first with a
 * non-null context, because it creates the worker handler and subscribes to EventBus; until then
 * the callbacks are dropped.
 */
package unnamed;

import com.galtator.filedialog.bean.FileType;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.listener.ItemStateListener;
import com.galtator.filedialog.listener.SelectionController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Turns progress and state callbacks into DataTypeRequestEvents on a worker thread. Also routes
 * EventBus results to the SelectionController registered for each type.
 */
public class DataRequestManager implements ItemStateListener {

    private static final String TAG = DataRequestManager.class.getSimpleName();
    /**
     * Kept from register. Code 8 passes it to searchFiles, and startWorkerThread will not start a
     * thread while it is null.
     */
    private Context context;
    /**
     * Keys are the codes used by addListener and dispatchToListener, not the caller types of
     * isListenerEnabled. Created lazily by addListener, so it is null until the first listener,
     * and a second controller under the same key replaces the first.
     */
    private HashMap<Integer, SelectionController> listeners;
    /**
     * Stays null until register is called with a non-null context; onProgress and onStateChanged
     * check it and drop their input while it is null.
     */
    private Handler workerHandler;
    private HandlerThread workerThread;

    public static DataRequestManager getInstance() {
        return DataRequestManager.InstanceHolder.INSTANCE;
    }

    /**
     * Can be called again: startWorkerThread quits the previous worker and starts a fresh one, and
     * the isRegistered check stops EventBus from registering this object twice, which EventBus
     * would reject with an exception.
     */
    public void register(Context context, boolean destroyOnExit) {
        this.context = context;
        startWorkerThread();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void addListener(int type, SelectionController listener) {
        if (null == listeners) {
            listeners = new HashMap<>();
        }
        listeners.put(type, listener);
    }

    /**
     * workerHandler stays set, but its looper has quit, so later callbacks are not processed. Both
     * register and addListener must run again before results flow.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != workerThread) {
            workerThread.quit();
        }
        if (null != listeners) {
            listeners.clear();
        }
    }


    @Override
    public void onProgress(int process) {
        if (null != workerHandler) {
            // The progress value itself becomes the message code with no obj, so it only has an
            // effect when it matches a handled code; for example, progress 1 posts the code 1
            // request event.
            workerHandler.sendEmptyMessage(process);
        }
    }

    @Override
    public void onStateChanged(int code, String message) {
        // A null or empty message is dropped rather than queued, so each queued state change
        // carries its text in obj for codes 6, 7 and 8 to read.
        if (null != workerHandler && !TextUtils.isEmpty(message)) {
            Message obtain = Message.obtain();
            obtain.what = code;
            obtain.obj = message;
            workerHandler.sendMessage(obtain);
        }
    }

    /**
     * Applies the same mode to every registered controller; does nothing before the first
     * addListener.
     */
    public void notifyAllListeners(int mode) {
        if (null != listeners) {
            for (Map.Entry<Integer, SelectionController> entryListener : listeners.entrySet()) {
                SelectionController controller = entryListener.getValue();
                controller.setMode(mode);
            }
        }
    }


    public boolean isListenerEnabled(int type) {
        // Maps a caller type to a listeners key: 1 to 0, 2 to 1, 3 to 2, 4 to 6 and 0 to 5. Any
        // other type keeps -1. For example, type 4 asks the controller stored under key 6 whether
        // it is selecting.
        int sign = -1;
        switch (type) {
            case 1:
                sign = 0;
                break;
            case 2:
                sign = 1;
                break;
            case 3:
                sign = 2;
                break;
            case 4:
                sign = 6;
                break;
            case 0:
                sign = 5;
                break;
        }

        if (null != listeners && sign != -1) {
            SelectionController controller = listeners.get(sign);
            if (null != controller) {
                return controller.isSelecting();
            }
        }

        // An unmapped type, a null map and an empty key each count as not selecting.
        return false;
    }

    /**
     * Calls updateItem on whichever thread invokes it: the worker thread for codes 6 and 8, or an
     * EventBus background thread for the subscribers below. Data for a key with no controller is
     * dropped.
     */
    private void dispatchToListener(int type, Object data) {
        if (null != listeners) {
            SelectionController controller = listeners.get(type);
            if (null != controller) {
                controller.updateItem(data, type);
            }
        }
    }

    /**
     * ASYNC delivery runs each of these subscribers on a separate EventBus background thread;
     * search results go to key 7.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventSearchBackThread(SearchResult result) {
        Logger.d(TAG, "接收ROM文件搜索信息");
        dispatchToListener(7, result);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventVideoSoundThread(MusicVideoFiles fileInfoList) {
        Logger.d(TAG, "接收ROM文件视频信息");
        dispatchToListener(2, fileInfoList);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventImageThread(FileLoadResult result) {
        dispatchToListener(1, result);
    }

    /**
     * Delivered ASYNC like the other subscribers. The same app list object goes to both key 0 and
     * key 5.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(VmAppLists result) {
        Logger.d(TAG, "接收ROM文件APP信息");
        dispatchToListener(0, result);
        dispatchToListener(5, result);
    }


    /**
     * Returns without touching an earlier worker when context is null. Otherwise the old thread is
     * quit before it is replaced, so a repeated register leaves no idle looper behind. The thread
     * is named TAG.
     */
    private void startWorkerThread() {
        if (null == context) {
            return;
        }
        if (null != workerThread) {
            workerThread.quit();
        }
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        // MessageForwarder routes every message to handleWorkerMessage, so the whole switch runs
        // on this one thread, one message at a time.
        workerHandler = new Handler(workerThread.getLooper(), new MessageForwarder(this));
    }

    /**
     * Codes 0/5, 1 and 2 post DataTypeRequestEvent with different flags set. 7 posts a keyword search, 8
     * searches files on this worker thread, and 6 lists one folder.
     */
    private boolean handleWorkerMessage(Message msg) {
        String targetPath;
        targetPath = "";
        DataTypeRequestEvent event;
        // Read for each message, so the next event picks up a change of VM id.
        int vmId = FileDialogManager.getInstance().getVmId();
        switch (msg.what) {

            case 0:
            case 5:
                event = new DataTypeRequestEvent(vmId, true, true, false, false, false);
                //通知ROM文件通知订阅者
                EventBus.getDefault().post(event);
                break;
            case 2:
                event = new DataTypeRequestEvent(vmId, false, false, false, true, false);
                //通知ROM文件通知订阅者
                EventBus.getDefault().post(event);
                break;
            case 1:
                event = new DataTypeRequestEvent(vmId, false, false, true, false, false);
                //通知ROM文件通知订阅者
                EventBus.getDefault().post(event);
                break;
            case 7:
                // The text from onStateChanged becomes the keyword. The search is not run here; it
                // travels in the event as a SearchResult marked not-ROM.
                targetPath = String.valueOf(msg.obj);
                if (!TextUtils.isEmpty(targetPath)) {
                    SearchResult searchResult = new SearchResult();
                    searchResult.setRom(false);
                    searchResult.setKeyword(targetPath);
                    event = new DataTypeRequestEvent(vmId, false, false, false, false, true);
                    event.setSearchResult(searchResult);
                    EventBus.getDefault().post(event);
                }
                break;
            // Unlike code 7, the search runs right here and blocks later messages until
            // searchFiles returns. The ROM-flagged result goes to key 8.
            case 8:
                //去扫描系统roM文件夹内容
                //搜索文件
                targetPath = String.valueOf(msg.obj);
                SearchResult result = new SearchResult();
                result.setRom(true);
                result.setKeyword(targetPath);

                List<AppFileItem> matches = FileScanUtils.searchFiles(context, targetPath);
                result.setResults(matches);
                dispatchToListener(8, result);
                break;
            case 6:
                targetPath = String.valueOf(msg.obj);

                // Only the direct children of targetPath are listed; subfolders are not entered.
                List<FileDialogItem> items = new ArrayList<>();
                //只进行文件遍历
                File rootDir = new File(targetPath + File.separator);
                // If the path is not a directory, or listFiles returns null on an I/O error, items
                // stays empty and an empty list is still dispatched to key 6.
                if (rootDir.isDirectory()) {
                    File[] files = rootDir.listFiles();
                    if (files != null) {
                        List<File> list = new ArrayList<>();
                        Collections.addAll(list, files);
                        // Sorted before the hidden-file filter, so the dispatched order follows
                        // fileNameComparatorAlt.
                        Collections.sort(list, FileScanUtils.fileNameComparatorAlt);

                        for (File file : list) {

                            if (file.isHidden()) {
                                //跳过隐藏文件
                                continue;
                            }
                            FileDialogItem rootItem = new FileDialogItem();
                            // Each child gets fileTypeInt 2, rom id 0 and dir 0, whether it is a
                            // file or a folder. Only the name, path, type and size come from the
                            // File.
                            rootItem.setFileTypeInt(2);
                            rootItem.setName(file.getName());
                            rootItem.setPath(file.getAbsolutePath());
                            rootItem.setFileType(FileScanUtils.getFileType(file));
                            rootItem.setRomId(0);
                            rootItem.setSize(file.length());
                            rootItem.setDir(0);

                            items.add(rootItem);
                            // Existing regular files ending in .apk (a case-sensitive check) get
                            // extra info loaded through the manager's context and are marked for
                            // automatic install. The item is already in the list, so these changes
                            // appear in the dispatched result.
                            if (file.exists() && !file.isDirectory() && file.getName().endsWith(".apk")) {
                                FileScanUtils.loadItemInfo(FileDialogManager.getInstance().getContext(), rootItem);
                                rootItem.setAutomaticInstall(true);
                            }
                        }
                    }
                }
                dispatchToListener(msg.what, items);
                break;
        }
        // Returning false lets Handler fall through to its own handleMessage, which does nothing
        // for this plain Handler.
        return false;
    }


    /**
     * Holds the singleton, which is created when getInstance first touches this class.
     */
    private static class InstanceHolder {

        private static final DataRequestManager INSTANCE = new DataRequestManager();
    }

    /**
     * Sends every message of the worker thread to the owner and returns its handled flag.
     */
    private static class MessageForwarder implements android.os.Handler.Callback {
        private final DataRequestManager owner;

        MessageForwarder(DataRequestManager owner) {
            this.owner = owner;
        }

        @Override
        public boolean handleMessage(Message msg) {
            return owner.handleWorkerMessage(msg);
        }
    }
}
