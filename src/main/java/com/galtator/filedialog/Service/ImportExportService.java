/*
 * Polls transfer progress on two HandlerThreads, one for imports and one for exports. On each
 * pass, the tasks still tracked in that thread's map go to FileTransferService for their state.
 * processTransfers applies the answers to the records held by TransferRecordManager, then posts
 * them as a TaskMapEvent. A RecordEvent starts a transfer and tracks its tasks, a FileEvent marks
 * a tracked task cancelled, and a bare FileItem event queues an import record update. onCreate
 * builds the maps before registering for events and starting the threads.
 */
package com.galtator.filedialog.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.galtator.filedialog.FileDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.TransferRecordManager;
import unnamed.InstallAppsEvent;
import unnamed.RecordTransferTask;
import unnamed.FileEvent;
import unnamed.FileItem;
import unnamed.Logger;
import unnamed.RecordEvent;
import unnamed.TaskMapEvent;

/**
 * <pre>
 *     desc   : 导入导出服务
 * </pre>
 */
public class ImportExportService extends Service {

    private final static String TAG = ImportExportService.class.getSimpleName();

    private Handler importHandler;
    private Handler exportHandler;
    private HandlerThread importThread;
    private HandlerThread exportThread;
    private List<RecordTransferTask> importList;
    private List<RecordTransferTask> exportList;

    /**
     * Tracked tasks keyed by id; concurrent maps because ASYNC EventBus handlers add to them while
     * a polling thread iterates and removes.
     */
    private Map<Long, RecordTransferTask> exportTasks;
    private Map<Long, RecordTransferTask> importTasks;
    private TransferRecordManager transferManager;

    private void startImportThread() {
        importThread = new HandlerThread(TAG);
        importThread.start();
        importHandler = new Handler(importThread.getLooper(), new ImportCallback(this));
        // The first poll runs at once; each handled message then reposts itself, keeping one loop
        // per thread until it quits.
        importHandler.sendEmptyMessage(1);
    }

    final boolean handleImportMessage(Message msg) {
        List<RecordTransferTask> items;
        if (null != importTasks && importTasks.size() > 0) {
            if (null == importList) {
                importList = new ArrayList<>();
            } else {
                importList.clear();
            }

            // The map is copied into a list for the state query; the concurrent map allows this
            // iteration while events add entries.
            for (Map.Entry<Long, RecordTransferTask> entry : importTasks.entrySet()) {
                importList.add(entry.getValue());
            }

            // Exceptions from the query or processing are logged here so they never skip the
            // reschedule below.
            try {
                items = FileTransferService.getInstance().queryImportState(importList);
                processTransfers(items, true);
            } catch (Exception e) {
                Logger.log(TAG, "发送信息失败！！！");
                e.printStackTrace();
            }
        }

        // Next pass 3000 ms after this one ends, whether or not anything was tracked.
        importHandler.sendEmptyMessageDelayed(1, 3000);
        return false;
    }

    private void startExportThread() {
        exportThread = new HandlerThread(TAG);
        exportThread.start();
        exportHandler = new Handler(exportThread.getLooper(), new ExportCallback(this));
        exportHandler.sendEmptyMessage(1);
    }

    final boolean handleExportMessage(Message msg) {
        List<RecordTransferTask> items;
        if (null != exportTasks && exportTasks.size() > 0) {
            if (null == exportList) {
                exportList = new ArrayList<>();
            } else {
                exportList.clear();
            }

            for (Map.Entry<Long, RecordTransferTask> entry : exportTasks.entrySet()) {
                exportList.add(entry.getValue());
            }

            try {
                items = FileTransferService.getInstance().queryExportState(exportList);
                processTransfers(items, false);
            } catch (Exception e) {
                Logger.log(TAG, "发送信息失败！！！");
                e.printStackTrace();
            }
        }

        exportHandler.sendEmptyMessageDelayed(1, 3000);
        return false;
    }

    /**
     * flag true means import; it picks the record lookup, the map tasks leave, and the flag on the
     * update and event. Example: a pass returning id 5 in state 121 and id 6 in a state outside
     * the cases, both with records, saves 5 and drops it from polling, leaves 6 tracked, and the
     * event still lists both.
     */
    private void processTransfers(List<RecordTransferTask> items, boolean flag) {
        if (null == items || items.size() <= 0) {
            return;
        }

        FileItem source;
        // Every returned task lands here by id, including skipped ones and ones without a record.
        Map<Long, RecordTransferTask> tasks = new HashMap<>();
        for (RecordTransferTask item : items) {
            tasks.put(item.getId(), item);
            if (flag) {
                source = transferManager.getImportById(item.getId());
            } else {
                source = transferManager.getExportById(item.getId());
            }

            if (null != source) {
                // The code is written before the switch, so skipped states still change the
                // in-memory record, though no update is queued for them.
                source.setFileStateCode(item.getState());
                switch (item.getState()) {
                    case 120:
                    case 121:
                    case 333:
                    case 444:
                        break;

                    // State 222 on an import sends the transfer-station path to the callback. An
                    // apk whose rom id equals getVmId and is marked auto-install moves to state
                    // 666 and a delete event is posted, but only when isMultiSelect is true.
                    case 222: {
                        // Exports in state 222 get only the shared update and removal below.
                        if (flag) {
                            source.setVmosPath(item.getLocalPath());
                            String prePath = "/sdcard/VMOSfiletransferstation/" + source.getName();
                            FileDialogManager.getInstance().sendPath(prePath);
                            boolean multiTask = FileDialogManager.getInstance().isMultiSelect();
                            if (source.getRomId() == FileDialogManager.getInstance().getVmId()
                                    && source.getName().endsWith("apk")
                                    && source.isAutomaticInstall()) {
                                if (multiTask) {
                                    source.setFileStateCode(666);
                                    // The returned task gets 666 too, so the TaskMapEvent matches
                                    // the queued record.
                                    item.setState(666);
                                    InstallAppsEvent event = new InstallAppsEvent();
                                    event.setItem(source);
                                    EventBus.getDefault().post(event);
                                }
                            }
                        }
                        break;
                    }

                    // 其他状态不更新记录，也不移出轮询
                    default:
                        continue;
                }
                // Handled states are queued for saving and the task leaves polling, so it is not
                // queried again.
                transferManager.queueUpdate(flag, source);
                if (flag) {
                    importTasks.remove(item.getId());
                } else {
                    exportTasks.remove(item.getId());
                }
            } else {
                // No record for this id: polling stops without any update.
                if (flag) {
                    importTasks.remove(item.getId());
                } else {
                    exportTasks.remove(item.getId());
                }
            }
        }

        TaskMapEvent event = new TaskMapEvent();
        event.setFlag(flag);
        event.setTasks(tasks);
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(RecordEvent event) {
        if (null == event.getEntries()) {
            return;
        }

        if (event.isImporting()) {
            FileTransferService.getInstance().startImport(event.getSelected());
            for (RecordTransferTask item : event.getEntries()) {
                importTasks.put(item.getId(), item);
            }
        } else {
            FileTransferService.getInstance().startExport(event.getSelected());
            for (RecordTransferTask item : event.getEntries()) {
                exportTasks.put(item.getId(), item);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(FileEvent event) {
        if (null == event.getEntity()) {
            return;
        }

        FileItem item = event.getEntity();
        if (event.isSelected()) {
            RecordTransferTask task = importTasks.get(item.getFileId());
            if (null != task) {
                task.setCancelled(true);
            }
        } else {
            RecordTransferTask task = exportTasks.get(item.getFileId());
            if (null != task) {
                task.setCancelled(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(FileItem item) {
        TransferRecordManager.getInstance().queueUpdate(true, item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Maps and manager are ready before EventBus registration and thread start, since the
        // event handlers and processTransfers use them without null checks.
        importTasks = new ConcurrentHashMap<>();
        exportTasks = new ConcurrentHashMap<>();
        transferManager = TransferRecordManager.getInstance();
        EventBus.getDefault().register(this);
        startImportThread();
        startExportThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the loopers drops pending delayed polls; tracked tasks live only in these maps
        // and go with the service.
        exportThread.quit();
        importThread.quit();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not recreated by the system if killed; FileDialogManager starts it again when a
        // selection dialog opens.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }
}
