/*
 * Process-wide singleton that keeps cached file lists in a concurrent map keyed by the type
 * constants, and fills that map on one dedicated HandlerThread. startRun must be called first. It
 * creates the worker thread, queues the image scan, installed-app scan, full file scan and app
 * report in that order, and registers MediaStore observers. The observers run on the main looper
 * and only post debounced rescans to the worker. broadcastApp requests an app rescan. stopRun
 * unregisters the observers and quits the worker. getDataFileList reads whatever the latest scan
 * stored.
 */
package com.galtator.filedialog.observable;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galtator.filedialog.FileManagerDialogUtils;
import com.galtator.filedialog.bean.FileBean;
import com.galtator.filedialog.bean.FileCacheDataBean;
import com.galtator.filedialog.util.DialogFileUtil;
import com.galtator.filedialog.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppObservableManager {
    /**
     * Only APP_KEY is written directly in this class. queryFileALL and queryImages receive the
     * whole map and fill their own entries.
     */
    public static final String APP_KEY = "APP_KEY";
    public static final String IMAGE_KEY = "IMAGE_KEY";
    public static final String MP4_MP3_KEY = "MP4_MP3_KEY";
    public static final String APK_KEY = "APK_KEY";
    public static final String APK_APP_KEY = "APK_APP_KEY";
    public static final String MP3_KEY = "MP3_KEY";
    public static final String MP4_KEY = "MP4_KEY";

    /**
     * 映射缓存数据
     */
    private Map<String, FileCacheDataBean> updateDataMap = new ConcurrentHashMap<>();

    /**
     * Never returns null. A missing type yields a fresh empty bean that is not put into the map,
     * so changes made to it are not kept.
     */
    public FileCacheDataBean getDataFileList(String type) {
        FileCacheDataBean fileCacheDataBean = updateDataMap.get(type);
        if (fileCacheDataBean == null) {
            fileCacheDataBean = new FileCacheDataBean();
        }
        return fileCacheDataBean;
    }


    /**
     * Handler work is skipped while this is empty, so startRun must pass a non-empty dir.
     */
    private String appInfoDir;//app数据目录

    private static final String TAG = "AppObservableManager";
    /**
     * Set to true only while a message 2 (installed app) scan is running.
     */
    private boolean isAppData = false;
    /**
     * Set to true only while a message 1 (full file) scan is running.
     */
    private boolean isApkData = false;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private Context mContext;
    private OnApkLoadedListener mOnApkLoadedListener;

    /**
     * The holder class makes the instance be created lazily on first use, and class loading makes
     * that creation thread-safe.
     */
    public static AppObservableManager getInstance() {
        return SingletonClassInstance.manage;
    }

    private static class SingletonClassInstance {
        private static final AppObservableManager manage = new AppObservableManager();
    }

    /**
     * The worker reads this field on every message and skips all work while it is null.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * 启动
     */
    public void startRun(Context context, String appDir) {
        // These fields are stored before any message is queued, so the worker's guard sees the new
        // values.
        this.mContext = context;
        this.appInfoDir = appDir;
        // A worker that is still alive is reused, so calling startRun again only queues the four
        // jobs again.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            // The callback runs on the worker thread. It always returns false, which passes the
            // message on to the Handler's default handleMessage, where it does nothing.
            mHandler = new Handler(mHandlerThread.getLooper(), msg -> {
                try {
                    if (mContext == null || TextUtils.isEmpty(appInfoDir)) {
                        return false;
                    }
                    switch (msg.what) {
                        // Message 1 runs a full file scan into the map, then notifies the loaded
                        // listener on this worker thread.
                        case 1:
                            isApkData = true;
                            DialogFileUtil.queryFileALL(mContext, updateDataMap, appInfoDir);
                            if (mOnApkLoadedListener != null) {
                                mOnApkLoadedListener.onApkLoaded();
                            }
                            isApkData = false;
                            break;
                        // Message 2 rebuilds the installed app list. For example, with 5 apps the
                        // existing APP_KEY bean is updated in place with 5 items, the current time
                        // and count 5, or a new bean is inserted if none exists yet.
                        case 2:
                            isAppData = true;
                            List<FileBean> dataFileBeanAppList = DialogFileUtil.getAppItemnx(mContext, appInfoDir);
                            if (updateDataMap.containsKey(APP_KEY)) {
                                updateDataMap.get(APP_KEY).setDataBean(
                                        dataFileBeanAppList, APP_KEY, System.currentTimeMillis(), dataFileBeanAppList.size());
                            } else {
                                updateDataMap.put(APP_KEY, new FileCacheDataBean(dataFileBeanAppList, APP_KEY, System.currentTimeMillis(), dataFileBeanAppList.size()));
                            }
                            isAppData = false;
                            break;
                        // Message 3 rescans images into the map.
                        case 3:
                            DialogFileUtil.queryImages(mContext, updateDataMap, appInfoDir);
                            break;
                        // Message 4 turns each APP_KEY entry into a PackageBean with its name and
                        // package id, then reports the list. It reports nothing when the list is
                        // missing or empty.
                        case 4:
                            if (updateDataMap.get(APP_KEY) != null){
                                List<FileBean> dataList = updateDataMap.get(APP_KEY).getDataList();
                                if (dataList != null && dataList.size() > 0) {
                                    List<PackageBean> list =new ArrayList<>();
                                    for (FileBean b : dataList) {
                                        PackageBean p = new PackageBean();
                                        p.appName=b.getName();
                                        p.packageId=b.getApkPackageName();
                                        list.add(p);
                                    }
                                    LogUtil.d(TAG,"当前上报应用信息："+list.size());
                                    FileManagerDialogUtils.getInstance().postAppActive(list);
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    // The exception is caught so that a failing scan cannot end the worker
                    // thread's looper and stop all later scans.
                    e.printStackTrace();
                }
                return false;
            });
        }
        // Messages sent at the same time are handled in order, so message 4 runs after message 2
        // has stored APP_KEY.
        mHandler.sendEmptyMessage(3);
        mHandler.sendEmptyMessage(2);
        mHandler.sendEmptyMessage(1);
        mHandler.sendEmptyMessage(4);

        // Observer callbacks arrive on the main thread and only post work to the worker.
        Handler handler = new Handler(context.getMainLooper());
        mApkObserver = new ApkObserver(handler);
        mImageObserver = new ImageObserver(handler);
        ContentResolver contentResolver = context.getContentResolver();
        // Image changes go to ImageObserver. Generic external files and video both go to
        // ApkObserver, which triggers the full scan.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mImageObserver);
        contentResolver.registerContentObserver(Uri.parse("content://media/external/file"), true, mApkObserver);
        contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mApkObserver);
    }

    public void stopRun() {
        // Unregistering needs the context saved by startRun.
        if (mContext != null && mApkObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mApkObserver);
        }
        if (mContext != null && mImageObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mImageObserver);
        }
        if (mHandlerThread != null) {
            // quit drops all pending messages. The handler is set to null so that later observer
            // callbacks and broadcastApp return early.
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler = null;
        }
    }

    private ApkObserver mApkObserver;
    private ImageObserver mImageObserver;

    /**
     * Debounces file changes: each change cancels any pending message 1 and schedules it again 60
     * ms later. For example, ten changes within 60 ms lead to one scan.
     */
    public class ApkObserver extends ContentObserver {
        ApkObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            // This is null after stopRun, so changes that arrive after stopping are ignored.
            if (mHandler == null) {
                return;
            }
            LogUtil.e(TAG, "Observer::真机文件出现变动 + " + uri);
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 60);
        }
    }

    /**
     * Same debounce as ApkObserver, but it schedules the image scan, message 3.
     */
    public class ImageObserver extends ContentObserver {
        ImageObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            if (mHandler == null) {
                return;
            }
            LogUtil.e(TAG, "Observer::真机图片文件出现变动 + " + uri);
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessageDelayed(3, 60);
        }
    }

    /**
     * 当应用发生改变
     */
    public void broadcastApp() {
        LogUtil.e(TAG, "Observer::APP出现变动");
        // Both the handler and a live worker are required, so this does nothing before startRun or
        // after stopRun.
        if (mHandler == null) {
            return;
        }
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            return;
        }
        // Removing the pending message first means rapid app changes collapse into one rescan, 60
        // ms after the last call.
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, 60);
    }

    /**
     * After this, full scans still run but notify no one.
     */
    public void unregisterOnApkLoadedListener() {
        this.mOnApkLoadedListener =null;
    }

    /**
     * One reported app record. It is filled from the cached app list in message 4.
     */
    public class PackageBean implements Serializable {
        public String packageId = "";
        public String appName = "";
        //来源标识 默认为1
        public int source=1;
    }


    /**
     * Only one listener is held, so registering replaces the previous one. It is called on the
     * worker thread after each full scan.
     */
    public void registerOnApkLoadedListener(OnApkLoadedListener onApkLoadedListener) {
        this.mOnApkLoadedListener = onApkLoadedListener;
    }

    public interface OnApkLoadedListener{
        void onApkLoaded();
    }

}
