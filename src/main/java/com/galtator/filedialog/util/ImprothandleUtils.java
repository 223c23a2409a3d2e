/*
 * Keeps import and export records for the file dialog in two DAOs, and does all database work on
 * one background HandlerThread. start must run first: it opens the DAOs and builds the Handler,
 * and until then every public send method silently does nothing. Callers queue a Message whose
 * what picks the job and whose arg1 is 1 for import or 2 for export. The jobs are: 2 applies a
 * JSON status result, 3 loads all rows, 4 updates name and state, 5 deletes rows, 6 inserts new
 * rows and 7 reads one row. Results go back either through DBdataCallback listeners keyed by
 * direction or as a ServiceMsgFileState posted on EventBus.
 */
package com.galtator.filedialog.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.galtator.filedialog.FileManagerDialogUtils;
import com.galtator.filedialog.bean.ExprotBean;
import com.galtator.filedialog.bean.FileBean;
import com.galtator.filedialog.bean.FileState;
import com.galtator.filedialog.bean.FileType;
import com.galtator.filedialog.bean.ImprotBean;
import com.galtator.filedialog.bean.MessageMapBean;
import com.galtator.filedialog.bean.ServiceMsgFileState;
import com.galtator.filedialog.db.ExprotInfoDao;
import com.galtator.filedialog.db.ImportInfoDao;
import com.galtator.filedialog.db.RecordInfoDatabase;
import com.galtator.recoverylib.utils.GsonUtil;
import com.galtator.utillibrary.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**************
 * @des 导入导出数据库操作
 **************/
public class ImprothandleUtils {
    /**
     * TAG is both the log tag and the name given to the worker thread.
     */
    private static final String TAG = "ImprothandleUtils";
    private Context mContext;
    /**
     * Bound to the worker thread's looper and null until start runs; every sender checks it before
     * queueing, so requests made earlier are dropped.
     */
    private Handler mHandler;


    /**
     * Both DAOs are assigned in start, so the direct getters below need start to have run first.
     */
    private ExprotInfoDao mExprotInfoDao;
    private ImportInfoDao mImportInfoDao;

    /**************
     * @des dao层数据操作回调 map多个地方注册
     **************/
    private Map<Integer, DBdataCallback> dbBackListener = new ConcurrentHashMap<>();

    /**
     * Receives query results on the worker thread, registered under key 1 for import and 0 for
     * export; backDataAll gets the full list from job 3 and backData a single record from job 7.
     */
    public interface DBdataCallback {
        void backData(Object back);

        void backDataAll(Object back);
    }

    /**
     * The holder class makes the JVM create the single instance once, on the first getInstance
     * call.
     */
    private static class SingletonClassInstance {
        private static final ImprothandleUtils manage = new ImprothandleUtils();
    }

    public static ImprothandleUtils getInstance() {
        return SingletonClassInstance.manage;
    }

    /**
     * Only one listener per key is kept; with none registered the result is dropped.
     */
    private void dataBackAllList(int type, Object back) {
        DBdataCallback dataCall = dbBackListener.get(type);
        if (dataCall != null) dataCall.backDataAll(back);
    }

    private void dataBackList(int type, Object back) {
        DBdataCallback dataCall = dbBackListener.get(type);
        if (dataCall != null) dataCall.backData(back);
    }

    /**
     * Runs the query on the caller's thread rather than the worker, and needs start to have set
     * the DAO.
     */
    public ImprotBean getImprotBean(long f_id) {
        return mImportInfoDao.getInfoState(f_id);
    }

    public ExprotBean getExprotBean(long f_id) {
        return mExprotInfoDao.getInfoState(f_id);
    }


    private HandlerThread mHandlerThread;

    /**************
     * @des 开启线程
     **************/
    public void start(Context context) {
        // Both DAOs come from the same RecordInfoDatabase instance for the given context.
        mImportInfoDao = RecordInfoDatabase.getInstance(context).getImportInfoDao();
        mExprotInfoDao = RecordInfoDatabase.getInstance(context).getExprotInfoDao();
        mContext = context;
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case 2:
                        // Status results arrive as a JSON string; a parse that yields null drops
                        // the message.
                        MessageMapBean messageMapBean = GsonUtil.GsonToBean((String) msg.obj, MessageMapBean.class);
                        if (messageMapBean == null) return false;
                        //结果码转换为状态码
                        int stateNum = 111;
                        // Result code 0 becomes state 222 and code 1 becomes 333; any other code
                        // keeps the default 111.
                        switch (messageMapBean.getCode()) {
                            case 0:
                                stateNum = 222;
                                break;
                            case 1:
                                stateNum = 333;
                                break;
                        }


                        //导入状态回调，修改数据库
                        if (msg.arg1 == 1) {
                            // Rows are matched by file name. When several share a name, the first
                            // is updated (import also copies the new vmos path) and the rest are
                            // deleted, so duplicates collapse to one row. Each entry has its own
                            // try, so one failing entry does not skip the remaining entries.
                            try {
                                Map<String, FileBean> fileBeanMap = messageMapBean.getData();
                                for (Map.Entry<String, FileBean> entry : fileBeanMap.entrySet()) {
                                    try {
                                        //名称成功状态更新
                                        List<ImprotBean> data = mImportInfoDao.getInfoOne(entry.getValue().getName());
                                        if (data == null || data.size() <= 0) continue;
                                        for (int i = 0; i < data.size(); i++) {
                                            ImprotBean importBean = data.get(i);
                                            if (i == 0) {
                                                importBean.setVmosPath(entry.getValue().getVmosPath());
                                                importBean.setFileStateCode(stateNum);
                                                mImportInfoDao.update(importBean);
                                            } else {
                                                mImportInfoDao.delete(importBean);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //导出状态回调
                            try {
                                // The export side matches and collapses rows the same way but only
                                // sets the state code.
                                Map<String, FileBean> fileBeanMap = messageMapBean.getData();
                                for (Map.Entry<String, FileBean> entry : fileBeanMap.entrySet()) {
                                    try {
                                        //名称成功状态更新
                                        List<ExprotBean> exprotBean = mExprotInfoDao.getInfoOne(entry.getValue().getName());
                                        if (exprotBean == null || exprotBean.size() <= 0)
                                            continue;
                                        for (int i = 0; i < exprotBean.size(); i++) {
                                            ExprotBean e = exprotBean.get(i);
                                            if (i == 0) {
                                                e.setFileStateCode(stateNum);
                                                mExprotInfoDao.update(e);
                                            } else {
                                                mExprotInfoDao.delete(e);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 3:
                        // Loads every row for the current ROM id and hands the list to backDataAll
                        // of listener 1 for import or listener 0 for export.
                        if (msg.arg1 == 1) {
                            List<ImprotBean> exprotBeanList = mImportInfoDao.getAllInfo(FileManagerDialogUtils.getInstance().getRomId());
                            dataBackAllList(1, exprotBeanList);
                        } else {
                            List<ExprotBean> exprotBeans = mExprotInfoDao.getAllInfo(FileManagerDialogUtils.getInstance().getRomId());
                            dataBackAllList(0, exprotBeans);

                        }
                        break;
                    case 4:
                        // The object is cast to ImprotBean for both directions; only its file id,
                        // name and state code are passed to the DAO's updateName.
                        ImprotBean updateImprotBean = (ImprotBean) msg.obj;
                        try {
                            if (msg.arg1 == 1) {
                                //更新导入状态
                                mImportInfoDao.updateName(updateImprotBean.getFile_id(), updateImprotBean.getName(), updateImprotBean.getFileStateCode());
                            } else {
                                mExprotInfoDao.updateName(updateImprotBean.getFile_id(), updateImprotBean.getName(), updateImprotBean.getFileStateCode());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case 5:
                        try {
                            if (msg.arg1 == 1) {
                                // obj must be the list given to deleteFileList, holding beans of
                                // the type that matches arg1.
                                List<ImprotBean> mImprotBeanList = (List<ImprotBean>) msg.obj;
                                mImportInfoDao.deleteAll(mImprotBeanList);
                            } else {
                                List<ExprotBean> mExprotBeanList = (List<ExprotBean>) msg.obj;
                                mExprotInfoDao.deleteAll(mExprotBeanList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 6:
                        //导入/导出处理，如果有重复的自动进行重命名，确定最终文件名，将转态存储数据库，定义存储信息，通知下一步执行命令

                        MessageMapBean messageMap = (MessageMapBean) msg.obj;
                        // Collects one FileState per accepted entry; an entry skipped for an empty
                        // name gets neither a row nor a FileState.
                        List<FileState> dataList = new ArrayList<>();
                        ServiceMsgFileState back = new ServiceMsgFileState();

                        // One timestamp serves the whole batch: the one carried in the message, or
                        // the current time when it is 0, so all rows from one request share the
                        // same dbDate.
                        long dataDB = 0;
                        if (messageMap.getDBdate() == 0) {
                            dataDB = System.currentTimeMillis();
                        } else {
                            dataDB = messageMap.getDBdate();
                        }

                        // The ROM id is read once per batch and stamped on every FileBean and
                        // every new row.
                        int newRomID = FileManagerDialogUtils.getInstance().getRomId();
                        LogUtil.e(TAG, "导入导出当前对应ROMID :::" + newRomID);
                        for (Map.Entry<String, FileBean> entry : messageMap.getData().entrySet()) {
                            FileBean fb = entry.getValue();
                            String fileName = fb.getName();
                            // Renaming applies only to file batches; in a directory batch the
                            // names are stored unchanged.
                            if (!messageMap.isDir()) {
                                //APK文件名去除空白和斜杠
                                if (fb.getFileType() == FileType.apk) {
                                    // For apk files all whitespace, backslashes and forward
                                    // slashes are removed, so " My App.apk" becomes "MyApp.apk"
                                    // before the duplicate check.
                                    fileName = fileName.trim().replaceAll("\\s*", "").replaceAll("\\\\", "").replaceAll("\\/", "");
                                }
                                //重命名数据库查询
                                fileName = getNewFileName(msg.arg1, fileName, newRomID);
                                // An empty result means getFileNameNoEx could not split the name,
                                // and the entry is skipped.
                                if (TextUtils.isEmpty(fileName)) {
                                    LogUtil.e(TAG, "新名称1：NULL");
                                    continue;
                                } else {
                                    LogUtil.e(TAG, "新名称1：" + fileName);
                                    // The FileBean's name is overwritten so that the
                                    // MessageMapBean posted later carries the final name.
                                    fb.setName(fileName);
                                }
                            }
                            fb.setRomId(newRomID);
                            FileState f = new FileState();
                            if (msg.arg1 == 1) {
                                ImprotBean im = new ImprotBean();
                                im.setRomId(newRomID);
                                im.setFileType(fb.getFileType());
                                // New rows start at state code 100; job 2 later overwrites it when
                                // a status result matches the name.
                                im.setFileStateCode(100);
                                im.setVmosPath(fb.getVmosPath());
                                im.setPath(fb.getPath());
                                im.setName(fileName);
                                im.setSize(fb.getSize());
                                // The auto-install flag comes from the IS_AUTOMATIC_INSTALL
                                // preference, which defaults to true when unset.
                                Boolean isAutomaticInstall = (Boolean) (PreferencesUtil.get().getParam("IS_AUTOMATIC_INSTALL", true));
                                im.setAutomaticInstall(isAutomaticInstall);
                                im.setDbDate(dataDB);
                                im.setApkName(fb.getApkName());
                                im.setApkPackageName(fb.getApkPackageName());
                                im.setIsDir(fb.getIsDir());
                                // Insert returns the new row ids, and the first is copied into the
                                // FileState, the bean and the FileBean so later steps can address
                                // the row; if no id comes back these stay unset, but the entry is
                                // still reported.
                                long[] dbArrayID = mImportInfoDao.insert(im);
                                if (dbArrayID != null && dbArrayID.length > 0) {
                                    LogUtil.e(TAG, "导入插入ID：" + dbArrayID[0]);
                                    f.setDb_id(dbArrayID[0]);
                                    im.setFile_id(dbArrayID[0]);
                                    fb.setFileID(dbArrayID[0]);
                                }
                                f.setName(fileName);
                                f.setPath(fb.getPath());
                                // The import flag is set on every entry, so it follows arg1; with
                                // no entries at all it keeps the bean's default.
                                back.setImport(true);
                            } else {
                                // Export rows are first built as an ImprotBean and then turned
                                // into an ExprotBean by getTypeImprotBean before insert.
                                ImprotBean im = new ImprotBean();
                                im.setRomId(newRomID);
                                im.setFileType(fb.getFileType());
                                im.setFileStateCode(100);
                                im.setVmosPath(fb.getVmosPath());
                                im.setPath(fb.getPath());
                                im.setName(fileName);
                                im.setSize(fb.getSize());
                                im.setDbDate(dataDB);
                                im.setApkName(fb.getApkName());
                                im.setApkPackageName(fb.getApkPackageName());
                                im.setIsDir(fb.getIsDir());
                                ExprotBean exprotBean = new ExprotBean();
                                exprotBean = exprotBean.getTypeImprotBean(im);

                                long[] dbArrayID = mExprotInfoDao.insert(exprotBean);
                                if (dbArrayID != null && dbArrayID.length > 0) {
                                    LogUtil.e(TAG, "导出插入ID：" + dbArrayID[0]);
                                    f.setDb_id(dbArrayID[0]);
                                    im.setFile_id(dbArrayID[0]);
                                    fb.setFileID(dbArrayID[0]);
                                }

                                f.setName(fileName);
                                f.setPath(fb.getPath());
                                back.setImport(false);
                            }
                            // Directory entries are marked as dir and not stopped; other entries
                            // keep the FileState defaults.
                            if (fb.getIsDir() == 1) {
                                f.setDir(true);
                                f.setStop(false);
                            }
                            dataList.add(f);
                        }

                        back.setDataList(dataList);
                        back.setMessageMapBean(messageMap);
                        // The whole batch is reported in one event, posted from the worker thread,
                        // and the original MessageMapBean in it now holds the final names and ids.
                        EventBus.getDefault().post(back);
                        break;
                    case 7:
                        // The id travels as an int in arg2, set by selectState, and is widened to
                        // long for the query.
                        long selectID = msg.arg2;
                        try {
                            if (msg.arg1 == 1) {
                                ImprotBean infoState = mImportInfoDao.getInfoState(selectID);
                                dataBackList(1, infoState);
                            } else {
                                ExprotBean infoState = mExprotInfoDao.getInfoState(selectID);
                                dataBackList(0, infoState);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
                return false;
            }
        });

    }

    /**
     * Builds a name that does not clash with existing rows for the given direction (1 import, else
     * export) and ROM id. It looks up the whole name with getInfoSearch and, while a row with it
     * exists, appends the next number from 2 upward. For example, "photo.jpg" stays "photo.jpg"
     * when free, becomes "photo(2).jpg" when taken, and "readme" taken gives "readme(2)".
     * Returns "" when the name cannot be split.
     */
    private String getNewFileName(int type, String name, int id) {
        String[] s_name = getFileNameNoEx(name);
        if (s_name == null)
            return "";
        LogUtil.d(TAG, "数据库查询名称：" + s_name[0]);
        int length = 1;
        String newName = joinName(s_name, length);
        //查询到有同名文件，或者进行名称规则拼接
        while (nameExists(type, newName, id)) {
            length++;
            newName = joinName(s_name, length);
        }
        return newName;
    }

    private boolean nameExists(int type, String name, int id) {
        if (type == 1) {
            return !mImportInfoDao.getInfoSearch(name, id).isEmpty();
        }
        return !mExprotInfoDao.getInfoSearch(name, id).isEmpty();
    }

    private String joinName(String[] s_name, int n) {
        String base = n > 1 ? s_name[0] + "(" + n + ")" : s_name[0];
        return s_name.length > 1 ? base + "." + s_name[1] : base;
    }


    // 截取文件名(无后缀)
    public static String[] getFileNameNoEx(String filename) {
        // Splits the name at its last dot into base and extension and joins earlier parts back
        // with dots: "a.b.c" gives {"a.b","c"}, "a.b" gives {"a","b"} and a name without a dot
        // gives {name}. Returns null for null or empty input, and when the split leaves a single
        // piece, as for "a.", whose trailing empty part String.split drops.
        if ((filename != null) && (filename.length() > 0)) {
            if (!filename.contains(".")) {
                return new String[]{filename};
            }
            filename = filename.replace(".", "#");
            String[] name_s = filename.split("#");
            if (name_s.length == 2) {
                return name_s;
            } else if (name_s != null && name_s.length > 2) {
                String[] s_back = new String[2];
                for (int i = 0; i < name_s.length; i++) {
                    if (i == name_s.length - 1) {
                        s_back[1] = name_s[i];
                    } else {
                        // s_back[0] starts out null, so the first part is taken as it is and each
                        // later part is appended after a dot.
                        if (TextUtils.isEmpty(s_back[0]))
                            s_back[0] = name_s[i];
                        else
                            s_back[0] = s_back[0] + "." + name_s[i];
                    }
                }
                return s_back;
            }
        }
        return null;
    }


    /**
     * Quitting the looper discards any messages still queued on the worker.
     */
    public void stop() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }


    /*----------------callback触发-------------------*/
    public void sendCallback(boolean isImport, MessageMapBean messageMapBean) {
        // Queues job 6 at once; arg1 1 or 2 picks the import or export branch.
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = 6;
            msg.arg1 = isImport ? 1 : 2;
            msg.obj = messageMapBean;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Same as above, but delayed by date milliseconds, since sendMessageDelayed takes its delay in
     * ms.
     */
    public void sendCallback(boolean isImport, MessageMapBean messageMapBean, long date) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = 6;
            msg.arg1 = isImport ? 1 : 2;
            msg.obj = messageMapBean;
            mHandler.sendMessageDelayed(msg, date);
        }
    }

    /**
     * Use key 1 for import and 0 for export, the keys the worker calls; a second registration
     * under a key replaces the first.
     */
    public void setDataCallback(int type, ImprothandleUtils.DBdataCallback listener) {
        dbBackListener.put(type, listener);
    }


    /**
     * The list arrives later, on the worker thread, through backDataAll of the listener for that
     * direction.
     */
    public void getDataAll(boolean isImprort) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.arg1 = isImprort ? 1 : 2;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The row arrives later through backData of the listener for that direction.
     */
    public void selectState(boolean isImprort, int id) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = isImprort ? 1 : 2;
            msg.arg2 = id;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Only the file id, name and state code of data are written to the row.
     */
    public void updateFileInstall(boolean isImprort, ImprotBean data) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = 4;
            msg.arg1 = isImprort ? 1 : 2;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * data must be a List of ImprotBean for import or of ExprotBean for export.
     */
    public void deleteFileList(boolean isImprort, Object data) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = isImprort ? 1 : 2;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }
    }

    /*----------------dao层操作-------------------*/
    public void deleteVm(Context context, int vmid) {
        // Runs on the caller's thread and opens the DAOs from the given context, so it works
        // without start; it deletes rows with that vm id from both tables, and a failure in the
        // first delete skips the second.
        try {
            RecordInfoDatabase.getInstance(context).getImportInfoDao().deleteVmID(vmid);
            RecordInfoDatabase.getInstance(context).getExprotInfoDao().deleteVmID(vmid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**************
     * @des 处理导出状态回调
     **************/
    public void Exprothandle(String exports) {
        // Empty strings are not queued; arg1 2 sends the JSON to the export branch of job 2.
        if (mHandler != null && !TextUtils.isEmpty(exports)) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = 2;
            msg.obj = exports;
            mHandler.sendMessage(msg);
        }
    }

    /**************
     * @des 处理导入状态回调
     **************/
    public void Improthandle(String imports) {
        // Empty strings are not queued; arg1 1 sends the JSON to the import branch of job 2, which
        // also copies vmos paths.
        if (mHandler != null && !TextUtils.isEmpty(imports)) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = 1;
            msg.obj = imports;
            mHandler.sendMessage(msg);
        }
    }

}
