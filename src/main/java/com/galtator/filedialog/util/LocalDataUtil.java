/*
 * Loads local phone file data for the file dialog pages on a background HandlerThread and passes
 * results to FileLocalListener instances keyed by page type. startHandler must be called first: it
 * builds the handler and registers for EventBus, and destroyHandler undoes both. Some requests are
 * answered on the worker itself, namely directory listing (6) and vmos search (8). Others (0, 5,
 * 1, 2, 7) only post a GetDataTypeEvent; the answer comes back later as an event caught by the
 * ASYNC subscribers, which forward it to the listener for that type.
 */
package com.galtator.filedialog.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.galtator.filedialog.FileManagerDialogUtils;
import com.galtator.filedialog.bean.AppInfoAll;
import com.galtator.filedialog.bean.FileBean;
import com.galtator.filedialog.bean.GetDataTypeEvent;
import com.galtator.filedialog.bean.ImageInfoAll;
import com.galtator.filedialog.bean.SearchBackBean;
import com.galtator.filedialog.bean.VideoSoundAll;
import com.galtator.filedialog.listener.FileLocalListener;
import com.galtator.filedialog.listener.FragmentLocalDataListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**************
 * @des 手机文件数据
 **************/
public class LocalDataUtil implements FragmentLocalDataListener {

    private static final String TAG = "LocalDataUtil";

    private HandlerThread mHandlerThread;
    /**
     * Stays null until startHandler runs with a non-null context; the send methods check it and
     * drop requests otherwise.
     */
    private Handler mHandlers;
    private Context mContext;


    private static class SingletonClassInstance {
        private static final LocalDataUtil manage = new LocalDataUtil();
    }


    public static LocalDataUtil getInstance() {
        return SingletonClassInstance.manage;
    }


    /**
     * A null context leaves the handler unset, but EventBus registration still happens; the
     * isRegistered check means repeated calls subscribe only once.
     */
    public void startHandler(Context context, boolean isImport) {
        mContext = context;
        setAsynchronization();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * One listener per type: the map is created on the first add, and a later add for the same
     * type replaces the earlier listener.
     */
    public void addFileLocalListener(int fileType, FileLocalListener listener) {
        if (dataBackListener == null)
            dataBackListener = new HashMap<>();
        dataBackListener.put(fileType, listener);
    }


    public void destroyHandler() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandlerThread != null) mHandlerThread.quit();
    }


    @Override
    public void sendLocalData(int type) {
        if (mHandlers != null) mHandlers.sendEmptyMessage(type);
    }

    @Override
    public void sendLocalDataDir(int type, String dirPath) {
        if (mHandlers != null && !TextUtils.isEmpty(dirPath)) {
            Message msg = Message.obtain();
            msg.what = type;
            msg.obj = dirPath;
            mHandlers.sendMessage(msg);
        }
    }


    private HashMap<Integer, FileLocalListener> dataBackListener;


    /**
     * Every registered listener gets the position, not only the current page's.
     */
    public void sendScrollPage(int position) {
        if (dataBackListener != null) {
            for (Map.Entry<Integer, FileLocalListener> entry : dataBackListener.entrySet()) {
                entry.getValue().scrollPage(position);
            }
        }
    }


    /***************
     * activity点击返回按钮，按页面转交对应监听处理
     **************/
    public boolean onBackPressed(int fileType) {
        // Maps an activity page index to its listener key: 0 to 5, 1 to 0, 2 to 1, 3 to 2 and 4 to
        // 6. Any other index returns false, as does a missing listener.
        int type = -1;
        switch (fileType) {
            case 0:
                type = 5;
                break;
            case 1:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 6;
                break;
        }

        if (dataBackListener != null) {
            if (type == -1) return false;
            FileLocalListener listener = dataBackListener.get(type);
            if (listener != null)
                return listener.activityonBackPressed();
        }
        return false;
    }

    /**
     * With no map or no listener for the type the result is dropped; the listener gets the same
     * type back along with the data.
     */
    private void backDataType(int type, Object object) {
        if (dataBackListener != null) {
            FileLocalListener listener = dataBackListener.get(type);
            if (listener != null) {
                listener.localDataBack(object, type);
            }
        }
    }


    /**
     * ASYNC subscribers run on EventBus background threads, not on the worker, so listeners can be
     * called from either.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventSearchBackThread(SearchBackBean searchBackBean) {
        LogUtil.e(TAG, "接收ROM文件搜索信息");
        backDataType(7, searchBackBean);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventVideoSoundThread(VideoSoundAll videoSoundAll) {
        LogUtil.e(TAG, "接收ROM文件视频信息");
        backDataType(2, videoSoundAll);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventImageThread(ImageInfoAll ImageInfoAll) {
        backDataType(1, ImageInfoAll);
    }

    /**
     * App info feeds both key 0 and key 5, the two types whose requests post the same event.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(AppInfoAll appInfoAll) {
        LogUtil.e(TAG, "接收ROM文件APP信息");
        backDataType(0, appInfoAll);
        backDataType(5, appInfoAll);
    }


    /**************
     * @des 文件获取子线程异步操作
     **************/
    private void setAsynchronization() {
        if (mContext == null) {
            return;
        }
        if (mHandlerThread != null) mHandlerThread.quit();
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandlers = new Handler(mHandlerThread.getLooper(), msg -> {
            //当前ROM ID
            int currentRomID = FileManagerDialogUtils.getInstance().getRomId();
            switch (msg.what) {
                case 0:
                case 5:
                    EventBus.getDefault().post(new GetDataTypeEvent(currentRomID,true,true,false,false,false));
                    break;
                case 1:
                    EventBus.getDefault().post(
                            new GetDataTypeEvent(currentRomID, false, false, true, false, false));
                    break;
                case 2:
                    EventBus.getDefault().post(
                            new GetDataTypeEvent(currentRomID, false, false, false, true, false));
                    break;
                /***************
                 * 读取目录下的文件列表
                 **************/
                case 6:
                    // obj is turned into a string and a separator appended before the File is
                    // built; when that is not a directory, or listFiles returns null, an empty
                    // list is still delivered to key 6.
                    String curPath = String.valueOf(msg.obj);
                    List<FileBean> fileBeans = new ArrayList<>();
                    File mCurFile = new File(curPath + File.separator);
                    if (mCurFile.isDirectory()) {
                        File[] list = mCurFile.listFiles();
                        if (list != null) {
                            List<File> fileList = new ArrayList<>();
                            Collections.addAll(fileList, list);
                            // Entries are sorted with DialogFileUtil.comparatorFile, then hidden
                            // ones are skipped while building the beans.
                            Collections.sort(fileList, DialogFileUtil.comparatorFile);
                            for (File file1 : fileList) {
                                if (file1.isHidden()) continue;
                                FileBean bean = new FileBean();
                                bean.setIsSelect(2);
                                bean.setName(file1.getName());
                                bean.setPath(file1.getAbsolutePath());
                                bean.setFileType(DialogFileUtil.getFileType(file1));
                                bean.setChildCount(0);
                                bean.setSize(file1.length());
                                bean.setHolderType(0);
                                fileBeans.add(bean);
                                // Existing apk files also get their details read through
                                // DialogFileUtil.apkInfo with the dialog's context and are flagged
                                // with setAdiSo(true).
                                if (file1.exists() && !file1.isDirectory() && file1.getName().endsWith(".apk")) {
                                    DialogFileUtil.apkInfo(FileManagerDialogUtils.getInstance().getContext(), bean);
                                    bean.setAdiSo(true);
                                }
                            }
                        }
                    }
                    backDataType(msg.what, fileBeans);
                    break;

                case 7:
                    // Only non-empty search text posts the event; the result comes back through
                    // the SearchBackBean subscriber to key 7.
                    String searchName = String.valueOf(msg.obj);
                    if (!TextUtils.isEmpty(searchName)) {
                        SearchBackBean backBean = new SearchBackBean();
                        backBean.setImport(false);
                        backBean.setSearchBody(searchName);
                        GetDataTypeEvent getDataTypeEvent = new GetDataTypeEvent(currentRomID, false, false, false, false, true);
                        getDataTypeEvent.setSearchBackBean(backBean);
                        EventBus.getDefault().post(getDataTypeEvent);
                    }
                    break;

                case 8:
                    // Unlike type 7, this search runs synchronously on the worker and goes
                    // straight to key 8, with the import flag set.
                    String importName = String.valueOf(msg.obj);
                    SearchBackBean searchBackBeans = new SearchBackBean();
                    searchBackBeans.setImport(true);
                    searchBackBeans.setSearchBody(importName);
                    searchBackBeans.setBackData(DialogFileUtil.queryFilesSearchVmos(mContext, importName));
                    backDataType(8, searchBackBeans);
                    break;

            }
            return false;
        });
    }


}
