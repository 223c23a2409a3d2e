/*
 * Holds process-wide state in a lazily created singleton: VM start records, the VM list, search
 * history persisted in shared preferences, and the in-memory view of download tasks. init must be
 * called first. It creates that state and the download manager, loads the history, starts a
 * background handler thread, and issues an async query over all download rows. The resulting
 * cursor is kept open and observed, and on every change refreshDownload rebuilds the bbs URI set
 * and the market map keyed by appId, then notifies Observers. The enqueue methods check these same
 * collections to avoid starting a task twice.
 */
package com.galtator.pro.modules;

import android.app.Activity;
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

import com.google.gson.Gson;
import com.galtator.commonuilibrary.CommonToast;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.modules.download.DownloadManager;
import com.galtator.pro.modules.mydownload.MyDownloadInfo;
import com.galtator.pro.modules.utils.SharedPreferencesUtil;
import com.galtator.utillibrary.DBLogUtil;
import com.galtator.utillibrary.GsonUtil;
import com.galtator.utillibrary.base.BaseActivityLifecycle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;

public class Session extends Observable {
    /**
     * Created by the synchronized get(). It has no context or collections until init runs.
     */
    private static Session instance;
    public static final String SP_KEY_SEARCH_HIS = "search_his";
    DownloadManager mDownloadManager;
    /**
     * URIs of source-1 downloads, used by addDownload to reject repeats. It is replaced wholesale
     * whenever the provider data is refreshed.
     */
    HashSet<String> bbsDownloadTask = new HashSet<>();
    /**
     * Source-0 downloads keyed by appId, passed to Observers on every notification.
     */
    LongSparseArray<MyDownloadInfo> marketDownloadTask = new LongSparseArray<>();
    Context mContext;
    List<VmInfo> vmInfoList;
    /**
     * Created in init, so vmStart and getVmStartState need init to have run first.
     */
    SparseArray<VmStartState> startStateSparseArray;

    public class VmStartState {
        public boolean isFirst;
        public long startTime;
    }

    public void vmStart(boolean isFirst, int localId) {
        // Overwrites any earlier record for the same localId; startTime is wall-clock
        // milliseconds.
        VmStartState vmStartState = new VmStartState();
        vmStartState.isFirst = isFirst;
        vmStartState.startTime = System.currentTimeMillis();
        startStateSparseArray.put(localId, vmStartState);
    }

    public VmStartState getVmStartState(int localId) {
        // Returns null for a localId that vmStart never recorded.
        return startStateSparseArray.get(localId);
    }

    public static synchronized Session get() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public void setVmList(List<VmInfo> vmInfoList) {
        this.vmInfoList = vmInfoList;
    }


    public List<VmInfo> getVmInfoList() {
        return vmInfoList;
    }

    public Session init(Context context) {
        // mContext is set first because initMessageHandler and startQueryListener throw without
        // it. The handler thread is started before the query so that cursorHandler exists when
        // onQueryComplete registers the content observer on it.
        this.mContext = context;
        startStateSparseArray = new SparseArray<>();
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext
                .getPackageName());
        sharedPreferencesUtil = new SharedPreferencesUtil(mContext,
                "session");
        try {
            // History is stored as a JSON array. A parse failure is only logged, and a null result
            // is replaced by an empty list just below.
            searchHis = GsonUtil.fromJson(sharedPreferencesUtil.getString(SP_KEY_SEARCH_HIS), ArrayList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (searchHis == null) {
            searchHis = new ArrayList<>();
        }
        initMessageHandler();
        startQueryListener();
        return this;
    }

    public void showToast(String msg){
        // Posts to mHandler, which is bound to the thread that called init, and shows the toast on
        // the current activity's decor view.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = BaseActivityLifecycle.get().getCurActivity();
                CommonToast.make(activity.getWindow().getDecorView(), msg).show();
            }
        });
    }


    public void startQueryListener() {
        if (mContext == null) {
            throw new RuntimeException("session not init");
        }
        new DbStatusRefreshTask(mContext.getContentResolver()).queryAllTask();
    }

    private void initMessageHandler() {
        if (mContext == null) {
            throw new RuntimeException("session not init");
        }
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // Looper thread. Content-change callbacks go to cursorHandler on a separate thread.
        mHandler = new Handler();
        HandlerThread handlerThread = new HandlerThread("cursorHandler");
        handlerThread.start();
        cursorHandler = new Handler(handlerThread.getLooper());
    }

    private synchronized void refreshDownload(Cursor cursor) {
        if (cursor == null && !cursor.isClosed()) {
            return;
        }
        // Re-reads the kept cursor so its rows reflect the provider's current data.
        cursor.requery();
        HashSet<String> bbsDownloadTaskTemp = new HashSet<>();
        LongSparseArray<MyDownloadInfo> marketDownloadTaskTemp = new LongSparseArray<>();
        // Rows are sorted into fresh temporary collections and swapped in at the end, so the
        // fields are never seen half-filled. Rows with source types other than 0 or 1 are ignored.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MyDownloadInfo myDownloadInfo = new MyDownloadInfo(cursor);
                String mUri = myDownloadInfo.mUri;
                if (myDownloadInfo.mSource == 1) {
                    bbsDownloadTaskTemp.add(mUri);
                } else if (myDownloadInfo.mSource == 0) {
                    // Multiplying by 100L before dividing keeps the percentage in integer math;
                    // for example, 2,500,000 of 10,000,000 bytes gives 25.
                    long process = myDownloadInfo.mTotalBytes > 0
                            ? myDownloadInfo.mCurrentBytes * 100L / myDownloadInfo.mTotalBytes : 0;
                    myDownloadInfo.process = (int) process;
                    marketDownloadTaskTemp.put(myDownloadInfo.appId, myDownloadInfo);
                }
            }
            marketDownloadTask = marketDownloadTaskTemp;
            bbsDownloadTask = bbsDownloadTaskTemp;
            // setChanged must come before notifyObservers, which otherwise notifies no one.
            // Observers receive the market map in both branches.
            setChanged();
            notifyObservers(marketDownloadTask);
        } else {
            // With no rows, the existing collections are emptied in place instead of being
            // replaced.
            marketDownloadTask.clear();
            bbsDownloadTask.clear();
            setChanged();
            notifyObservers(marketDownloadTask);
        }
    }

    public HashSet<String> getBbsDownloadTask() {
        return bbsDownloadTask;
    }

    public void setBbsDownloadTask(HashSet<String> bbsDownloadTask) {
        this.bbsDownloadTask = bbsDownloadTask;
    }

    public LongSparseArray<MyDownloadInfo> getMarketDownloadTask() {
        return marketDownloadTask;
    }

    public void setMarketDownloadTask(LongSparseArray<MyDownloadInfo> uncompletedTask) {
        this.marketDownloadTask = uncompletedTask;
    }

    Cursor mCursor;

    Handler cursorHandler;
    ArrayList<String> searchHis;
    SharedPreferencesUtil sharedPreferencesUtil;
    Handler mHandler;


    /**
     * Returns the live list; changes made through it are not saved until one of the methods below
     * rewrites the preference.
     */
    public ArrayList<String> getSearchHis() {
        return searchHis;
    }

    public void clearSearchHis() {
        // Each mutator rewrites the whole list as JSON under SP_KEY_SEARCH_HIS right after
        // changing it.
        searchHis.clear();
        Gson gson = new Gson();
        String searchHisStr = gson.toJson(searchHis);
        sharedPreferencesUtil.putStringValue(SP_KEY_SEARCH_HIS, searchHisStr);
    }

    public ArrayList<String> removeSearchHis(int index) {
        // An index at or past the end leaves the list and the stored value unchanged.
        if (index >= searchHis.size()) {
            return searchHis;
        }
        searchHis.remove(index);
        Gson gson = new Gson();
        String searchHisStr = gson.toJson(searchHis);
        sharedPreferencesUtil.putStringValue(SP_KEY_SEARCH_HIS, searchHisStr);
        return searchHis;
    }

    public ArrayList<String> putSearchHis(String str) {
        // Trimming, then removing an equal entry before inserting at the front, keeps the newest
        // first without duplicates. For example, ["a","b"] with " b " becomes ["b","a"]. The list
        // has no size cap.
        str = str.trim();
        searchHis.remove(str);
        searchHis.add(0, str);
        Gson gson = new Gson();
        String searchHisStr = gson.toJson(searchHis);
        sharedPreferencesUtil.putStringValue(SP_KEY_SEARCH_HIS, searchHisStr);
        return searchHis;
    }

    /**
     * AsyncQueryHandler runs startQuery on a worker thread and calls onQueryComplete on the thread
     * that constructed it. The token selects the branch, and queryAllTask is the only query issued
     * in this class.
     */
    private class DbStatusRefreshTask extends AsyncQueryHandler {

        private static final int ALL_TASK = 0;
        private static final int MARKET_TASK = 1;
        private static final int BBS_TASK = 2;
        private static final int RUNNING_TASK = 3;

        public DbStatusRefreshTask(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {

                case ALL_TASK: {
                    log("ALL_TASK cursor:" + cursor);
                    if (cursor == null) {
                        return;
                    }
                    // The ALL_TASK cursor is kept open and is not closed, because the observer and
                    // refreshDownload reuse it for every later change. The other branches only
                    // read their rows and close the cursor.
                    mCursor = cursor;
                    MyContentObserver myContentObserver = new MyContentObserver(cursorHandler);
                    mCursor.registerContentObserver(myContentObserver);
                    refreshDownload(cursor);
                    break;
                }

                case MARKET_TASK: {
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                new MyDownloadInfo(cursor);
                            }
                        }
                        cursor.close();
                    }
                    break;
                }

                case BBS_TASK: {
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                MyDownloadInfo myDownloadInfo = new MyDownloadInfo(cursor);
                                DBLogUtil.d("BBS_TASK:" + myDownloadInfo);
                            }
                        }
                        cursor.close();
                    }
                    break;
                }

                case RUNNING_TASK: {
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                MyDownloadInfo myDownloadInfo = new MyDownloadInfo(cursor);
                                DBLogUtil.d("RUNNING_TASK:" + myDownloadInfo);
                            }
                        }
                        cursor.close();
                    }
                    break;
                }
            }

        }


        /**
         * 查询所有下载任务
         */
        public void queryAllTask() {
            // Requests every row of the download provider, ordered by _id ascending.
            Uri uri = DownloadManager.Impl.CONTENT_URI;
            this.startQuery(ALL_TASK, null, uri, null, null, null,
                    "_id ASC");
        }

    }

    class MyContentObserver extends ContentObserver {

        public MyContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshDownload(mCursor);
        }
    }

    public synchronized void pauseDownload(long... ids) {
        // pauseDownload, restartDownload, remove and deleteDownloadedFile pass the ids straight to
        // the download manager without touching the in-memory collections.
        mDownloadManager.pauseDownload(ids);
    }

    public void restartDownload(long... ids) {
        mDownloadManager.restartDownload(ids);
    }

    public void remove(long... ids) {
        mDownloadManager.remove(ids);
    }

    public void deleteDownloadedFile(long... ids) {
        mDownloadManager.deleteDownloadedFile(ids);
    }

    public synchronized boolean downloadBbs(MyDownloadInfo myDownloadInfo) {
        // Builds a source-type-1 request, so addDownload returns false when the same URI is
        // already tracked.
        DownloadManager.Request request = new DownloadManager.Request(Uri
                .parse(myDownloadInfo.mUri));
        request.setTitle(myDownloadInfo.mTitle);
        request.setSource_title(myDownloadInfo.source_title);
        request.setDescription(myDownloadInfo.mDescription);
        request.setSource_url(myDownloadInfo.source_url);
        request.setSourceType(1);
        return Session.get().addDownload(request, null);
    }

    public synchronized void downloadBbsForce(MyDownloadInfo myDownloadInfo) {
        // Same request as downloadBbs, but addDownloadForce enqueues it even if the URI is already
        // tracked.
        DownloadManager.Request request = new DownloadManager.Request(Uri
                .parse(myDownloadInfo.mUri));
        request.setTitle(myDownloadInfo.mTitle);
        request.setDescription(myDownloadInfo.mDescription);
        request.setSource_title(myDownloadInfo.source_title);
        request.setSource_url(myDownloadInfo.source_url);
        request.setSourceType(1);
        addDownloadForce(request);
    }

    public synchronized boolean downloadMarketApp(MyDownloadInfo downloadInfo) {
        // Returns false for null input. Otherwise it builds an APK request carrying MD5, appId,
        // package and version, with mExtras used as the icon URL and download type 0.
        log("downloadMarketApp downloadInfo:" + downloadInfo);
        if (downloadInfo == null) {
            return false;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadInfo
                .mUri));
        request.setTitle(downloadInfo.mTitle);
        request.setMD5(downloadInfo.mMD5);
        request.setDescription(downloadInfo.mDescription);
        request.setAppId(downloadInfo.appId);
        request.setMimeType("application/vnd.android.package-archive");
        request.setIconUrl(downloadInfo.mExtras);
        request.setPackageName(downloadInfo.mPackageName);
        request.setDownload_type(0);
        request.setVersionCode(downloadInfo.mVersionCode);
        request.setVersionName(downloadInfo.mVersionName);
        return addDownload(request, downloadInfo);
    }

    private synchronized boolean addDownload(DownloadManager.Request request, MyDownloadInfo
            myDownloadInfo) {
        // Source type 1 is deduplicated by URI string and enqueued without notifying Observers.
        if (request.getmSourceType() == 1) {
            if (bbsDownloadTask.contains(request.getmUri().toString())) {
                return false;
            }
            bbsDownloadTask.add(request.getmUri().toString());
            mDownloadManager.enqueue(mContext, request);
            return true;
        } else if (request.getmSourceType() == 0) {
            if (marketDownloadTask.get(request.getAppId()) != null) {
                return false;
            }
            myDownloadInfo.mStatus = 1;
            marketDownloadTask.put(request.getAppId(), myDownloadInfo);
            mDownloadManager.enqueue(mContext, request);
            setChanged();
            notifyObservers(marketDownloadTask);
            return true;
        }
        return false;
    }

    /**
     * force download the bbs file
     */
    private synchronized void addDownloadForce(DownloadManager.Request request) {
        // Request source types other than 1 are ignored. Adding an already tracked URI leaves the
        // set unchanged but enqueues again.
        if (request.getmSourceType() == 1) {
            bbsDownloadTask.add(request.getmUri().toString());
            mDownloadManager.enqueue(mContext, request);
        }
    }

    private void log(String string) {
        // Logs every message under the "Session" tag.
        DBLogUtil.d("Session", string);
    }
}
