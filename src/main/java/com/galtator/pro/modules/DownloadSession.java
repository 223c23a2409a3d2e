/*
 * Process-wide singleton that tracks download tasks and search history and reports task changes
 * through java.util.Observable. init must run first: it opens the DownloadDatabase wrapper and the
 * "session" preference store, restores search history from JSON, starts a background looper and
 * starts an async query for all tasks. When that query returns, the cursor is kept and watched on
 * the worker thread. Each change rebuilds the active URL set and the appId-keyed task map and
 * notifies observers with the map. The enqueue methods write to the same structures at once, so a
 * duplicate request is refused before the cursor reports it.
 */
package com.galtator.pro.modules;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.galtator.commonuilibrary.FloatingToast;
import com.galtator.core.utils.PrefsStore;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.modules.download.DownloadDatabase;
import com.galtator.pro.modules.download.DownloadDatabase.DownloadRequest;
import com.galtator.pro.modules.mydownload.DownloadInfo;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.Logger;
import com.galtator.utillibrary.base.ActivityTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;

import com.google.gson.Gson;

/**
 * 下载会话
 * 负责下载行为、历史会话
 * 与下载相关状态均由本类维护
 */
public class DownloadSession extends Observable {
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static DownloadSession instance;
    Context context;
    DownloadDatabase downloadManager;
    Cursor taskCursor;
    Handler workerHandler;
    Handler mainHandler;
    /**
     * URLs of rows whose source is 1; mode-1 requests use this set to refuse a URL already
     * present.
     */
    HashSet<String> activeUrls = new HashSet<>();
    /**
     * Holds rows whose source is 0. The whole map is replaced on each non-empty cursor update, so
     * a reference taken earlier may not reflect later rows.
     */
    LongSparseArray<DownloadInfo> downloadTasks = new LongSparseArray<>(); // appId, instance
    ArrayList<String> searchHistory;
    PrefsStore sessionStore;
    /**
     * Exists only after init, so setState and getState need init first.
     */
    SparseArray<TimedFlag> downloadStates;
    List<VmInfo> vmList; // vm list


    /**
     * Each call stores a new TimedFlag stamped with the current wall-clock time and replaces any
     * earlier flag at that index.
     */
    public void setState(boolean state, int index){
        TimedFlag curState = new TimedFlag();
        curState.enabled = state;
        curState.timestamp = System.currentTimeMillis();
        downloadStates.put(index, curState);
    }

    /**
     * Null when nothing has been set for the index.
     */
    public TimedFlag getState(int index){
        return downloadStates.get(index);
    }

    public synchronized static DownloadSession getInstance() {
        if (instance == null) {
            instance = new DownloadSession();
        }
        return instance;
    }

    public void setVmList(List<VmInfo> vmList) {
        this.vmList = vmList;
    }

    public List<VmInfo> getVmList(){
        return vmList;
    }

    /**
     * Calling this again replaces the database wrapper, store and handlers, and starts another
     * thread and query.
     */
    public DownloadSession init(Context context) {
        this.context = context;
        // 保存上次会话状态
        downloadStates = new SparseArray<TimedFlag>();
        // 初始化库
        downloadManager = new DownloadDatabase(this.context.getContentResolver(), this.context.getPackageName());
        // 初始化本地存储
        sessionStore = new PrefsStore(this.context, "session");

        // Any exception while parsing is printed and leaves searchHistory null, which the check
        // below turns into an empty list.
        try {
            searchHistory = JsonSerializer.parseObject(sessionStore.getString("search_his"), ArrayList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }

        // Handlers come before the query because onQueryComplete hands workerHandler to the cursor
        // observer.
        initHandlers();
        queryAllTasks();
        return this;
    }

    public void showToast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through mainHandler and uses whatever activity
                // ActivityTracker reports as current at that moment.
                FloatingToast.make(ActivityTracker.getInstance().getCurActivity().getWindow().getDecorView(), msg).show();
            }
        });
    }

    public void queryAllTasks() {
        if (context == null) throw new RuntimeException("session not init");
        // AsyncQueryHandler runs the query on its own worker thread and delivers onQueryComplete
        // on the looper of the thread that created it, here the caller of queryAllTasks.
        CursorQueryHandler queryHandler = new CursorQueryHandler(context.getContentResolver());
        queryHandler.startAllTasksQuery();
    }

    private void initHandlers() {
        if (context == null) throw new RuntimeException("session not init");
        mainHandler = new Handler();

        // A dedicated looper for content-change callbacks, so requery and the rebuild run off the
        // main thread.
        HandlerThread mCursorThread = new HandlerThread("cursorHandler");
        mCursorThread.start();


        workerHandler = new Handler(mCursorThread.getLooper());
    }

    /**
     * 数据发生了改变，通知监听者推送订阅
     */
    private void updateFromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        // requery refreshes this same cursor in place before its rows are read.
        cursor.requery();
        HashSet<String> activeList = new HashSet<>();
        LongSparseArray<DownloadInfo> nextDownloadTasks = new LongSparseArray<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                DownloadInfo instance = new DownloadInfo(cursor);
                String url = instance.uri;
                // Source 1 rows only mark active URLs, source 0 rows become tasks, and other
                // values are skipped. Progress is a whole percent. For example, currentBytes
                // 2,500,000 and totalBytes 10,000,000 give 2,500,000*100/10,000,000 = 25.
                // Multiplying by 100L keeps the arithmetic in long, so large byte counts don't
                // overflow int.
                if (instance.source == 1) {
                    activeList.add(url);
                } else if (instance.source == 0) {
                    instance.process = instance.totalBytes > 0 ? (int) (instance.currentBytes * 100L / instance.totalBytes) : 0;
                    nextDownloadTasks.put(instance.appId , instance);
                }
            }
            //update downtasks downstatus
            synchronized (this) {
                downloadTasks = nextDownloadTasks;
                activeUrls = activeList;
                // Observable sends nothing unless setChanged is called before notifyObservers.
                setChanged();
                notifyObservers(downloadTasks);
            }
        } else {
            // With no rows the current collections are cleared in place, which also empties any
            // map an observer kept from earlier.
            synchronized (this) {
                downloadTasks.clear();
                activeUrls.clear();
                setChanged();
                notifyObservers(downloadTasks);
            }

        }
    }

    public LongSparseArray<DownloadInfo> getDownloadTasks() {
        return downloadTasks;
    }

    public ArrayList<String> getSearchHistory() {
        return searchHistory;
    }

    public void clearSearchHistory() {
        searchHistory.clear();

        // Saved as JSON under "search_his", the same key init reads from.
        String val = new Gson().toJson(searchHistory);
        sessionStore.putString("search_his", val);

    }

    public ArrayList<String> removeSearchHistory(int index) {
        // An index at or past the end returns the list unchanged; a negative index reaches remove
        // and throws IndexOutOfBoundsException.
        if (index >= searchHistory.size()) return searchHistory;
        searchHistory.remove(index);
        String val = new Gson().toJson(searchHistory);
        sessionStore.putString("search_his", val);
        return searchHistory;
    }

    /**
     * hisItem must not be null. The trimmed text is moved to the front, so the newest entry is
     * first with no duplicates: [b, a] plus " a " becomes [a, b]. The list has no size cap.
     */
    public ArrayList<String> addSearchHistory(String hisItem) {
        hisItem = hisItem.trim();
        searchHistory.remove(hisItem);
        searchHistory.add(0, hisItem);

        String val = new Gson().toJson(searchHistory);
        sessionStore.putString("search_his", val);

        return searchHistory;
    }

    /**
     * These only forward to the database; the task map changes later, when the cursor observer
     * sees the row update.
     */
    public synchronized void pauseTasks(long... ids) {
        downloadManager.pause(ids);
    }

    public void cancelTasks(long... ids) {
        downloadManager.cancel(ids);
    }

    public void deleteTasks(long... ids) {
        downloadManager.delete(ids);
    }

    public void restartTasks(long... ids) {
        downloadManager.restart(ids);
    }

    public class TimedFlag {
        public boolean enabled;
        public long timestamp;
    }

    /**
     * Passes no DownloadInfo, which enqueueRequest reads only in its mode-0 branch. The identifier
     * is sourceUrl and notification visibility is 1.
     */
    public synchronized boolean enqueueDownload(DownloadInfo downloadInfo) {
        DownloadRequest request = new DownloadRequest(Uri.parse(downloadInfo.uri));
        request.setTitle(downloadInfo.title);
        request.setSourceTitle(downloadInfo.sourceTitle);
        request.setDescription(downloadInfo.description);
        request.setIdentifier(downloadInfo.sourceUrl);
        request.setNotificationVisibility(1);
        return getInstance().enqueueRequest(request, null);
    }

    /**
     * Unlike enqueueDownload, there is no duplicate-URL check and no result: addToActive enqueues
     * any mode-1 request and ignores other modes.
     */
    public synchronized void startDownload(DownloadInfo downloadInfo) {
        DownloadRequest request = new DownloadRequest(Uri.parse(downloadInfo.uri));
        request.setTitle(downloadInfo.title);
        request.setDescription(downloadInfo.description);
        request.setSourceTitle(downloadInfo.sourceTitle);
        request.setIdentifier(downloadInfo.sourceUrl);
        request.setNotificationVisibility(1);
        addToActive(request);
    }


    /**
     * Returns false for null input. Otherwise it builds an APK request identified by appId, with
     * package and version data, and returns what enqueueRequest decides for its mode.
     */
    public synchronized boolean downloadApk(DownloadInfo downloadInfo) {
        logDebug("downloadMarketApp downloadInfo:" + downloadInfo);
        if (downloadInfo == null) return false;
        DownloadRequest request = new DownloadRequest(Uri.parse(downloadInfo.uri));
        request.setTitle(downloadInfo.title);
        request.setNotificationVisibility(downloadInfo.visibility);
        request.setDescription(downloadInfo.description);
        request.setIdentifier(downloadInfo.appId);

        request.setMimeType("application/vnd.android.package-archive");

        request.setNotificationExtras(downloadInfo.notificationExtras);

        request.setPackageName(downloadInfo.packageName);
        request.setRequestFlags(0);
        request.setVersionCode(downloadInfo.versionCode);
        request.setVersionName(downloadInfo.versionName);

        return enqueueRequest(request, downloadInfo);
    }

    /**
     * Mode 1 is deduplicated by URI string against activeUrls, and mode 0 by getRequestId against
     * downloadTasks. A new mode-0 task is stored with status 1, and observers are told at once,
     * before the cursor reports it. Any other mode returns false without enqueueing. The entry is
     * recorded before enqueue, so a repeat call for the same request returns false at once.
     */
    private synchronized boolean enqueueRequest(DownloadRequest request, DownloadInfo downloadInfo) {
        if (request.getMode() == 1) {
            if (activeUrls.contains(request.getUri().toString())) {
                return false;
            }
            activeUrls.add(request.getUri().toString());
            downloadManager.enqueue(context,request);//request tasks
            return true;
        } else if (request.getMode() == 0) {
            if (downloadTasks.get(request.getRequestId()) != null)
                return false;
            downloadInfo.status = 1;
            downloadTasks.put(request.getRequestId(), downloadInfo);
            downloadManager.enqueue(context,request);//request tasks
            setChanged();
            notifyObservers(downloadTasks);
            return true;
        }
        return false;
    }

    private synchronized void addToActive(DownloadRequest request) {
        if (request.getMode() == 1) {
            activeUrls.add(request.getUri().toString());
            downloadManager.enqueue(context,request);//request tasks
        }
    }

    private void logDebug(String msg) {
        Logger.debugWithTag("Session", msg);
    }

    /**
     * Callbacks arrive on workerHandler, so updateFromCursor and notifyObservers run on the worker
     * thread; observers that touch views must move to the main thread themselves.
     */
    class CursorObserver extends ContentObserver {

        public CursorObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            updateFromCursor(taskCursor);
        }
    }

    /**
     * Only ALL_TASK is started in this class; the other tokens just walk their cursor and close
     * it.
     */
    private class CursorQueryHandler extends AsyncQueryHandler {
        public static final int ALL_TASK = 0;
        public static final int COMPLETE_TASK = 1;
        public static final int BBS_TASK = 2;
        public static final int RUNNING_TASK = 3;


        public CursorQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case COMPLETE_TASK:
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            DownloadInfo instance = new DownloadInfo(cursor);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
                case BBS_TASK:
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            DownloadInfo instance = new DownloadInfo(cursor);
                            Logger.debug("BBS_TASK:"+instance);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
                case RUNNING_TASK:
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            DownloadInfo instance = new DownloadInfo(cursor);
                            Logger.debug("RUNNING_TASK:"+instance);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
                case ALL_TASK:
                    logDebug("ALL_TASK cursor:" + cursor);
                    //数据维护
                    if (cursor == null) {
                        return;
                    }
                    // Unlike the other tokens, this cursor stays open because each change
                    // notification requeries it.
                    taskCursor = cursor;
                    CursorObserver cursorObserver = new CursorObserver(workerHandler);
                    taskCursor.registerContentObserver(cursorObserver);


                    updateFromCursor(cursor);
                    break;
                default:
                    break;
            }

        }

        public void startAllTasksQuery() {
            // Asks for all columns sorted by _id ascending. When two source-0 rows share an appId,
            // the one with the higher _id is put last and stays in the map.
            startQuery(ALL_TASK, null, DownloadDatabase.DownloadContract.CONTENT_URI, null, null, null, "_id ASC");
        }

    }
}
