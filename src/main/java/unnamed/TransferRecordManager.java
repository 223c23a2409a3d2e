/*
 * Keeps import and export transfer records in RecordInfoDatabase. The queue methods only wrap a
 * code, an import flag in arg1 and a payload in a Message. The handler thread built by init does
 * the DAO work: inserting renamed rows and posting a RecordEvent (code 6), reading all rows for
 * the current VM id (3) or one row by id (7), updating or deleting rows (4, 5), and applying a
 * state code to deduplicated rows from a JSON request (2). Query results go back on that thread
 * through the ExportListener registered for type 1 or 0. The direct getters and deleteByRomId
 * instead run on the caller's thread.
 */
package unnamed;

import com.galtator.filedialog.bean.FileType;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.db.ExportDao;
import com.galtator.filedialog.db.ImportDao;
import com.galtator.filedialog.db.RecordInfoDatabase;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that runs all queued database work in order on one background HandlerThread. arg1 == 1
 * selects importDao and callback type 1; any other value selects exportDao and callback type 0.
 */
public class TransferRecordManager {

    private static final String TAG = TransferRecordManager.class.getSimpleName();

    /**
     * Written by registerCallback from any thread and read on the handler thread, hence the
     * concurrent map. It rejects null, so registering a null listener throws NullPointerException
     * instead of removing the old one.
     */
    private Map<Integer, ExportListener> callbacks = new ConcurrentHashMap<>();
    private ImportDao importDao;
    private ExportDao exportDao;
    private Context context;
    private HandlerThread handlerThread;
    /**
     * Null until init; every queue method checks it and silently drops its request before then.
     */
    private Handler handler;


    public static TransferRecordManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each call starts a new thread and replaces handler. Both DAOs come from the database
     * instance for the given context.
     */
    public void init(Context context) {

        importDao = RecordInfoDatabase.getInstance(context).getImportDao();
        exportDao = RecordInfoDatabase.getInstance(context).getExportDao();

        this.context = context;

        handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case 2:
                        // Code 2 expects msg.obj to hold a JSON string; if parsing yields null,
                        // the message ends with no database change.
                        DataRequest dataRequest = JsonUtil.fromJson((String) msg.obj, DataRequest.class);
                        if (null == dataRequest) {
                            return false;
                        }
                        boolean isImport = msg.arg1 == 1;
                        int code;
                        // Maps the request code to the stored state: 0 gives 222, 1 gives 333, and
                        // 2 or any other value gives 111. For example, a request with code 1 marks
                        // its rows 333.
                        switch (dataRequest.getCode()) {
                            case 0:
                                code = 222;
                                break;
                            case 1:
                                code = 333;
                                break;
                            case 2:
                                code = 111;
                                break;
                            default:
                                code = 111;
                                break;
                        }

                        if (!isImport) {
                            // One try covers the whole loop, so an exception on any entry skips
                            // every entry after it, while the updates already made stay written.
                            try {
                                for (Map.Entry<String, FileDialogItem> punchClock : dataRequest.getData().entrySet()) {
                                    FileDialogItem fileItem = punchClock.getValue();
                                    // The lookup is by name alone and is not limited to the
                                    // current VM id.
                                    List<ExportItem> dbItems = exportDao.queryByName(fileItem.getName());
                                    //处理脏数据
                                    if (null != dbItems && dbItems.size() > 0) {
                                        // Several rows can share a name. The first row returned
                                        // gets the new state and every later one is deleted; with
                                        // three rows named a.apk, one is updated and two are
                                        // removed.
                                        for (int i = 0; i < dbItems.size(); i++) {
                                            ExportItem exportItem = dbItems.get(i);
                                            if (i == 0) {
                                                exportItem.setFileStateCode(code);
                                                exportDao.updateItems(exportItem);
                                            } else {
                                                exportDao.deleteItems(exportItem);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                for (Map.Entry<String, FileDialogItem> punchClock : dataRequest.getData().entrySet()) {
                                    FileDialogItem fileItem = punchClock.getValue();
                                    // Same keep-first, delete-rest pass as the export branch, run
                                    // on importDao.
                                    List<FileItem> dbItems = importDao.queryByName(fileItem.getName());
                                    //处理脏数据
                                    if (null != dbItems && dbItems.size() > 0) {
                                        for (int i = 0; i < dbItems.size(); i++) {
                                            FileItem importItem = dbItems.get(i);
                                            if (i == 0) {
                                                // Only the import side also copies vmosPath from the
                                                // request onto the kept row.
                                                importItem.setVmosPath(punchClock.getValue().getVmosPath());
                                                importItem.setFileStateCode(code);
                                                importDao.updateItems(importItem);
                                            } else {
                                                importDao.deleteItems(importItem);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    case 3:
                        //查询所有信息，并返回
                        if (msg.arg1 == 1) {
                            // getVmId() is used as the rom id. The list reaches the type 1 or
                            // type 0 listener through onPrimary, on the handler thread.
                            List<FileItem> importList = importDao.queryByRomId(FileDialogManager.getInstance().getVmId());
                            notifyPrimary(1, importList);
                        } else {
                            List<ExportItem> exportList = exportDao.queryByRomId(FileDialogManager.getInstance().getVmId());
                            notifyPrimary(0, exportList);
                        }
                        break;
                    case 4:
                        //更新单条数据的状态
                        if (msg.arg1 == 1) {
                            // queueUpdate always passes a FileItem, so the export branch also
                            // reads a FileItem.
                            FileItem item = (FileItem) msg.obj;
                            try {
                                // Keyed by fileId and name, this writes only the state code. An
                                // exception is printed and the change is lost.
                                importDao.updateFileState(item.getFileId(), item.getName(), item.getFileStateCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            FileItem item = (FileItem) msg.obj;
                            try {
                                exportDao.updateFileState(item.getFileId(), item.getName(), item.getFileStateCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 5:
                        try {
                            if (msg.arg1 == 1) {
                                // queueBatch takes any Object. Callers must pass List<FileItem>
                                // for imports and List<ExportItem> otherwise. Any failure is printed
                                // and the batch is skipped.
                                List<FileItem> items = (List<FileItem>) msg.obj;
                                importDao.deleteList(items);
                            } else {
                                List<ExportItem> items = (List<ExportItem>) msg.obj;
                                exportDao.deleteList(items);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        // queueScan and queueScanDelayed put the DataRequest here.
                        DataRequest request = (DataRequest) msg.obj;
                        List<RecordTransferTask> punchClocks = new ArrayList<>();

                        RecordEvent event = new RecordEvent();
                        long extraInfo;
                        // A DBdate of 0 marks a new request and takes the current time. Otherwise
                        // the request's own date is reused, so every row written for one request
                        // carries the same dbDate.
                        if (request.getDBdate() == 0L) {
                            //新数据
                            extraInfo = System.currentTimeMillis();
                        } else {
                            extraInfo = request.getDBdate();
                        }
                        // Read once per message, so all entries of one request get the same rom
                        // id.
                        int romId = FileDialogManager.getInstance().getVmId();
                        Logger.d(TAG, "导入导出当前对应ROMID :::" + romId);

                        //新增文件，去重
                        for (Map.Entry<String, FileDialogItem> punchClock : request.getData().entrySet()) {

                            //更新或者新增
                            FileDialogItem item = punchClock.getValue();
                            // Folder requests keep this name as given; only non-folder requests
                            // are cleaned and made unique.
                            String newName = item.getName();

                            //非文件夹请求时进行重命名
                            if (!request.isDir()) {
                                // For APK entries, every whitespace character, backslash and
                                // forward slash is removed before the uniqueness check; for
                                // example, " My App.apk" becomes "MyApp.apk".
                                if (item.getFileType() == FileType.apk) {
                                    //去掉空白字符和斜杠
                                    newName = newName.trim().replaceAll("\\s*", "").replaceAll("\\\\", "")
                                            .replaceAll("\\/", "");
                                }
                                // buildUniqueName may add a counter. An empty result, such as for
                                // the name "file.", skips the entry entirely: no row is inserted
                                // and no task joins the event.
                                newName = buildUniqueName(msg.arg1, newName, romId);
                                if (TextUtils.isEmpty(newName)) {
                                    Logger.d(TAG, "新名称1：NULL");
                                    continue;
                                }
                                Logger.d(TAG, "新名称1：" + newName);
                                item.setName(newName);
                            }
                            // Set before the row is built, so item.getRomId() read below equals
                            // romId.
                            item.setRomId(romId);
                            RecordTransferTask item2 = new RecordTransferTask();

                            if (msg.arg1 == 1) {
                                FileItem fileItem = new FileItem();
                                // The stored flag ends up as item.getRomId(), set further down,
                                // which replaces this value.
                                fileItem.setRomId(romId);
                                fileItem.setFileType(item.getFileType());
                                // Every new row starts at state 100.
                                fileItem.setFileStateCode(100);
                                fileItem.setVmosPath(item.getVmosPath());
                                fileItem.setPath(item.getPath());
                                fileItem.setName(newName);
                                fileItem.setAutomaticInstall(item.isAutomaticInstall());
                                // The stored auto-install flag comes from the IS_AUTOMATIC_INSTALL
                                // preference (default true) and overrides the request value set on
                                // the line above.
                                fileItem.setAutomaticInstall(SpUtil.getInstance().get("IS_AUTOMATIC_INSTALL", true));


                                fileItem.setDbDate(extraInfo);
                                fileItem.setRomId(item.getRomId());
                                fileItem.setFileTypeInt(item.getFileTypeInt());
                                fileItem.setDir(item.getDir());

                                // insertItems returns the new row ids. The first one goes to the
                                // task, the row and the request item, so later code 4 updates and
                                // code 7 lookups can use it. A null or empty result leaves all
                                // three ids unchanged.
                                long[] longs = importDao.insertItems(fileItem);
                                if (null != longs && longs.length > 0) {
                                    long id = longs[0];
                                    Logger.d(TAG, "导入插入ID：" + id);
                                    item2.setFileId(id);
                                    fileItem.setFileId(id);
                                    item.setFileId(id);
                                }
                                item2.setName(newName);
                                item2.setPath(item.getPath());
                                // All entries in one message share arg1, so every entry sets the
                                // same importing value.
                                event.setImporting(true);
                            } else {
                                FileItem record = new FileItem();
                                record.setRomId(romId);
                                record.setFileType(item.getFileType());
                                record.setFileStateCode(100);
                                record.setVmosPath(item.getVmosPath());
                                record.setPath(item.getPath());
                                record.setName(newName);
                                record.setAutomaticInstall(item.isAutomaticInstall());
                                record.setDbDate(extraInfo);
                                record.setRomId(item.getRomId());
                                record.setFileTypeInt(item.getFileTypeInt());
                                record.setDir(item.getDir());
                                // The row is built as a FileItem and copied into an ExportItem for
                                // exportDao. Here the request's auto-install value is kept.
                                long[] longs = exportDao.insertItems(new ExportItem().copyFrom(record));
                                // Same id handling as the import branch, but for the export table.
                                if (null != longs && longs.length > 0) {
                                    long id = longs[0];
                                    Logger.d(TAG, "导出插入ID：" + id);
                                    item2.setFileId(id);
                                    record.setFileId(id);
                                    item.setFileId(id);
                                }
                                item2.setName(newName);
                                item2.setPath(item.getPath());
                                event.setImporting(false);
                            }

                            // Folder tasks start enabled and unselected; other tasks keep
                            // RecordTransferTask's defaults.
                            if (item.getDir() == 1) {
                                //文件夹默认为可点
                                item2.setEnabled(true);
                                item2.setSelected(false);
                            }
                            punchClocks.add(item2);
                        }

                        // Posted even when every entry was skipped, with an empty list; in that
                        // case setImporting was never called.
                        event.setEntries(punchClocks);
                        // The request itself travels in the event, and its items now hold the new
                        // names, rom id and file ids.
                        event.setSelected(request);
                        EventBus.getDefault().post(event);
                        break;
                    // The file id comes from arg2, an int widened to long, so only ids within int
                    // range can be looked up this way.
                    case 7:
                        //单个数据查询
                        long fileId = msg.arg2;
                        try {
                            if (msg.arg1 == 1) {
                                FileItem importItem = importDao.getByFileId(fileId);
                                // Whatever getByFileId returns goes to onSecondary of the type 1
                                // or type 0 listener.
                                notifySecondary(1, importItem);
                            } else {
                                ExportItem record = exportDao.getByFileId(fileId);
                                notifySecondary(0, record);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Returning false lets Handler run its own handleMessage, which does nothing for
                // this plain Handler.
                return false;
            }
        });
    }

    /**
     * Runs on the handler thread. With no listener registered for the type, the result is dropped.
     */
    private void notifyPrimary(int type, Object object) {
        ExportListener callback = callbacks.get(type);
        if (null != callback) {
            callback.onPrimary(object);
        }
    }

    /**
     * Same as notifyPrimary, but for single-row results through onSecondary.
     */
    private void notifySecondary(int type, Object object) {
        ExportListener callback = callbacks.get(type);
        if (null != callback) {
            callback.onSecondary(object);
        }
    }

    /**
     * Calls the DAO directly on the caller's thread, outside the queue, so it does not wait for
     * queued writes. importDao is null before init.
     */
    public FileItem getImportById(long id) {
        return importDao.getByFileId(id);
    }

    public ExportItem getExportById(long id) {
        return exportDao.getByFileId(id);
    }

    /**
     * Counts rows for this rom id returned for the pattern names[0] + "%", on the table chosen by
     * imported. With no rows the name comes back unchanged; otherwise the counter is the row count
     * plus one. For example, "a.apk" with 2 rows gives "a(3).apk", and "readme" with 1 row gives
     * "readme(2)".
     */
    private String buildUniqueName(int imported, String oldFileName, int romId) {
        String[] names = splitName(oldFileName);

        // splitName returns null for an empty name and for names like "file." or ".". Those become
        // "", which makes the caller skip the entry.
        if (null == names) {
            return "";
        }

        Logger.i(TAG, "数据库查询名称：" + names[0]);
        int nameCount = 0;

        if (imported == 1) {
            nameCount = importDao.queryByRomIdAndName(names[0] + "%", romId).size();
        } else {
            nameCount = exportDao.queryByRomIdAndName(names[0] + "%", romId).size();
        }

        if (nameCount < 1) {
            if (names.length > 1) {
                return names[0] + "." + names[1];
            } else {
                return names[0];
            }
        } else {
            nameCount++;
            if (names.length > 1) {
                return names[0] + "(" + nameCount + ")" + "." + names[1];
            } else {
                return names[0] + "(" + nameCount + ")";
            }
        }
    }

    /**
     * Splits at the last dot into a base and an extension; a name with no dot comes back as a
     * one-element array. For example, "a.b.apk" splits into "a", "b" and "apk" and is returned as
     * {"a.b", "apk"}.
     */
    public static String[] splitName(String filename) {

        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        if (!filename.contains(".")) {
            //如果没有包含.则直接返回原字符串
            return new String[]{filename};
        }

        // The dot is escaped because String.split takes a regex, and a bare '.' would match
        // every character.
        String[] split = filename.split("\\.");
        if (split.length == 2) {
            return split;
        } else if (split.length > 2) {
            String[] res = new String[2];
            for (int i = 0; i < split.length; i++) {
                if (i == split.length - 1) {
                    res[1] = split[i];
                } else {
                    if (TextUtils.isEmpty(res[0])) {
                        res[0] = split[i];
                    } else {
                        res[0] += "." + split[i];
                    }
                }
            }
            return res;
        }
        // Reached when split leaves fewer than two parts, as with "file." (String.split drops
        // trailing empty strings) or ".".
        return null;
    }

    /**
     * Looper.quit discards messages still queued, so pending work is lost. handler stays set, so
     * later queue calls still send to the stopped looper and are not run.
     */
    public void quit() {
        if (null != handlerThread) {
            handlerThread.quit();
        }
    }

    /**
     * arg1 is 1 for imports and 2 otherwise. Ignored until init has run.
     */
    public void queueScan(boolean isImport, DataRequest request) {
        if (null != handler) {
            Message obtain = Message.obtain();
            obtain.what = 6;
            obtain.arg1 = isImport ? 1 : 2;
            obtain.obj = request;
            handler.sendMessage(obtain);
        }
    }

    /**
     * delayed is in milliseconds from now, and other messages queued in the meantime can run
     * first.
     */
    public void queueScanDelayed(boolean isImport, DataRequest request, long delayed) {
        if (null != handler) {
            Message obtain = Message.obtain();
            obtain.what = 6;
            obtain.arg1 = isImport ? 1 : 2;
            obtain.obj = request;
            handler.sendMessageDelayed(obtain, delayed);
        }
    }

    /**
     * Type 1 receives import results and 0 export results. A new listener replaces the earlier one
     * for that type.
     */
    public void registerCallback(int type, ExportListener callback) {
        callbacks.put(type, callback);
    }

    /**
     * The result is not returned here; it arrives later on onPrimary of the type 1 or type 0
     * listener.
     */
    public void queryAll(boolean isImport) {
        if (null != handler) {
            Message message = Message.obtain();
            message.what = 3;
            message.arg1 = isImport ? 1 : 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Only the item's fileId, name and state code are used, on either table.
     */
    public void queueUpdate(boolean isImport, FileItem item) {
        if (null != handler) {
            Message message = Message.obtain();
            message.what = 4;
            message.arg1 = isImport ? 1 : 2;
            message.obj = item;
            handler.sendMessage(message);
        }
    }

    public void queueBatch(boolean isImport, Object object) {
        if (null != handler) {
            Message message = Message.obtain();
            message.what = 5;
            message.arg1 = isImport ? 1 : 2;
            message.obj = object;
            handler.sendMessage(message);
        }
    }

    /**
     * Runs at once on the caller's thread and works without init, because it gets the DAOs from
     * the given context. If the import delete throws, the export delete is not attempted.
     */
    public void deleteByRomId(Context context, int romId) {
        try {
            RecordInfoDatabase.getInstance(context).getImportDao().deleteByRomId(romId);
            RecordInfoDatabase.getInstance(context).getExportDao().deleteByRomId(romId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPrimary receives the full list from queryAll (code 3), and onSecondary receives a single
     * row looked up by id (code 7). Both are called on the handler thread.
     */
    public interface ExportListener {

        void onPrimary(Object object);

        void onSecondary(Object object);
    }

    /**
     * Holds the singleton, which is created when getInstance first touches this class.
     */
    private static class InstanceHolder {

        private static final TransferRecordManager INSTANCE = new TransferRecordManager();
    }
}
