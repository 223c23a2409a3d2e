package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存管理器
 */
public class CacheManager {

    private final static String TAG = CacheManager.class.getSimpleName();
    private Context context;
    private String key;
    private Handler handler;
    private HandlerThread handlerThread;
    private Map<String, DataResult> appCache = new ConcurrentHashMap<>();

    private boolean scanning, updating;
    private FileObserver fileObserver;
    private ImageObserver imageObserver;
    private ChangeListener listener;

    private static class InstanceHolder {
        private static final CacheManager instance = new CacheManager();
    }

    public static CacheManager getInstance() {
        return CacheManager.InstanceHolder.instance;
    }

    /**
     * Never returns null. A missing key gives a new empty DataResult that is not stored in the
     * cache.
     */
    public DataResult getCache(String key) {
        DataResult dataResult = appCache.get(key);
        return null == dataResult ? new DataResult() : dataResult;
    }

    public void init(@NonNull Context context, @NonNull String key) {
        if(null != this.context && null != fileObserver) this.context.getContentResolver().unregisterContentObserver(fileObserver);
        if(null != this.context && null != imageObserver) this.context.getContentResolver().unregisterContentObserver(imageObserver);
        this.context = context;
        this.key = key;

        // Repeated init reuses a live thread and only recreates it after destroy or if the thread
        // has died.
        if (null == handlerThread || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), new MessageCallback(this));
        }
        // A single looper runs these in send order, so the app list (2) is filled before the
        // report (4) reads "APP_KEY".
        handler.sendEmptyMessage(3);
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(4);


        // Observers get onChange on the main thread and only post work to the background handler.
        Handler uiHandler = new Handler(context.getMainLooper());
        fileObserver = new FileObserver(uiHandler);
        imageObserver = new ImageObserver(uiHandler);
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);
        contentResolver.registerContentObserver(Uri.parse("content://media/external/file"), true, fileObserver);
        contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, fileObserver);
    }

    public void destroy() {
        // The null checks let destroy run safely before init or twice.
        if(null != context && null != fileObserver) context.getContentResolver().unregisterContentObserver(fileObserver);
        if(null != context && null != imageObserver) context.getContentResolver().unregisterContentObserver(imageObserver);

        if (null != handlerThread) {
            // quit drops queued scans. Clearing handler makes observers and onAppChanged ignore
            // later changes.
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
    }

    public void onAppChanged() {
        Logger.debug(TAG, "Observer::APP出现变动");
        if (null != handler && null != handlerThread && handlerThread.isAlive()) {
            // Removing the pending message first and then delaying by 60 ms folds a burst of
            // changes into one scan.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 60);
        }
    }

    /**
     * Does nothing until init has set a context and a non-empty key. Exceptions are caught so a
     * failed scan does not escape the message loop.
     */
    final boolean handleMessage(Message message) {
        try {
            if (null == context || TextUtils.isEmpty(key)) {
                return false;
            }

            switch (message.what) {
                case 1:
                    updating = true;
                    FileScanUtils.scanMediaFiles(context, appCache, key);
                    // The listener is called on the background thread, not the main thread.
                    if(null != listener) {
                        listener.notifyChanged();
                    }
                    updating = false;
                    break;
                case 2:
                    scanning = true;
                    List<FileDialogItem> files = FileScanUtils.listInstalledApps(context, key);
                    // Updates the existing entry in place so a DataResult already returned by
                    // getCache sees the new list.
                    if (appCache.containsKey("APP_KEY")) {
                        appCache.get("APP_KEY").update(files, "APP_KEY", System.currentTimeMillis(), files.size());
                    } else {
                        appCache.put("APP_KEY", new DataResult(files, "APP_KEY", System.currentTimeMillis(), files.size()));
                    }
                    scanning = false;
                    break;
                case 3:
                    FileScanUtils.scanImages(context, appCache, key);
                    break;
                case 4:
                    // Reports only when the app list is non-empty. Each AppItem keeps the default
                    // priority of 1.
                    if (null != appCache.get("APP_KEY")) {
                        List<FileDialogItem> filesTemp = appCache.get("APP_KEY").getItems();
                        if (null != filesTemp && filesTemp.size() > 0) {
                            List<AppItem> appItems = new ArrayList<>();
                            for (FileDialogItem fileItem : filesTemp) {
                                AppItem appItem = new AppItem();
                                appItem.packageName = fileItem.getPackageName();
                                appItem.appName = fileItem.getAppName();
                                appItems.add(appItem);
                            }
                            Logger.info(TAG, "当前上报应用信息：" + appItems.size());
                            com.galtator.filedialog.FileDialogManager.getInstance().onFilesSelected(appItems);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public class ImageObserver extends ContentObserver {

        ImageObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // handler is null after destroy, so late notifications are dropped.
            if (null != handler) {
                Logger.debug(TAG, "Observer::真机图片文件出现变动 + " + uri);
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 60L);
            }
        }
    }

    public class FileObserver extends ContentObserver {

        FileObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            if (null != handler) {
                Logger.debug(TAG, "Observer::真机文件出现变动 + " + uri);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 60L);
            }
        }
    }

    public interface ChangeListener {
        void notifyChanged();
    }

    /**
     * 应用Item
     */
    public class AppItem implements Serializable {
        public String appName = "";
        public String packageName = "";
        public int priority = 1;
    }

    /**
     * Sends every message of the worker thread to the owner and returns its handled flag.
     */
    private static class MessageCallback implements android.os.Handler.Callback {
        private final CacheManager owner;

        MessageCallback(CacheManager owner) {
            this.owner = owner;
        }

        @Override
        public boolean handleMessage(Message msg) {
            return owner.handleMessage(msg);
        }
    }
}
