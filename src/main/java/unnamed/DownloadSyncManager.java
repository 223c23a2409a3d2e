/*
 * Keeps two in-memory lists of transfer tasks, one downloading and one waiting, and polls the
 * transfer service for their state every 3000 ms on two HandlerThreads. A RecordEvent forwards its
 * request to TransferServiceClient and adds its tasks to the matching map. On each tick the map's
 * values are copied into a reusable list and queried, and sendSnapshots writes the returned
 * statuses to the TransferRecordManager database. Tasks that reach a handled status, or that have
 * no database record, leave the map, and a TaskMapEvent carrying every returned task is posted.
 * The maps are created only in start(), which also registers for events, so no event reaches this
 * class before start() runs.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galtator.filedialog.Service.TransferServiceClient;
import com.galtator.filedialog.TransferStationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadSyncManager {

    /**
     * Used both as the log tag and as the name of both HandlerThreads.
     */
    private static final String tag = DownloadSyncManager.class.getSimpleName();
    //下载同步线程
    private HandlerThread downloadingThread;

    private Handler downloadingHandler;

    //等待同步线程
    private HandlerThread waitingThread;

    private Handler waitingHandler;

    /**
     * Task id to task; a ConcurrentHashMap, because EventBus background threads add to it while
     * the handler thread iterates and removes.
     */
    private Map<Long, RecordTransferTask> downloadingMap;//传过来的正在下载的map

    private Map<Long, RecordTransferTask> waitingMap;

    /**
     * Reused on every tick and cleared first; only the downloading handler thread touches it.
     */
    private List<RecordTransferTask> downloadingList;//转换为list的正在下载列表

    private List<RecordTransferTask> waitingList;
    //数据库操作管理类
    private TransferRecordManager dbManager;

    /**
     * Makes start() idempotent; a second call would otherwise replace both maps and spawn two more
     * threads.
     */
    private boolean started = false;


    /**
     * The JVM initializes this holder on the first getInstance() call, so the instance is created
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static final DownloadSyncManager instance = new DownloadSyncManager();
    }

    public static DownloadSyncManager getInstance() {

        return SingletonHolder.instance;
    }

    public void start() {
        if (started) return;
        started = true;
        downloadingMap = new ConcurrentHashMap<>();
        waitingMap = new ConcurrentHashMap<>();

        dbManager = TransferRecordManager.getInstance();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        startDownloadingSyncThread();

        startWaitingSyncThread();

    }

    /**
     * 正在下载中线程
     */
    private void startDownloadingSyncThread() {
        downloadingThread = new HandlerThread(tag);
        downloadingThread.start();
        // Messages to this handler run on the new thread, through a callback that is given this
        // manager.
        downloadingHandler = new Handler(downloadingThread.getLooper(), new DownloadingSyncCallback(this));

        // The first message runs at once; each handled message schedules the next one.
        downloadingHandler.sendEmptyMessage(1);
    }

    /**
     * 正在下载回调
     */
    final boolean reportDownloading(Message message) {

        // With an empty map no query is sent, but the next tick is still scheduled below.
        if (null != downloadingMap && downloadingMap.size() > 0) {
            if (null == downloadingList) {
                downloadingList = new ArrayList<>();
            } else {
                downloadingList.clear();
            }

            for (Map.Entry<Long, RecordTransferTask> entry : downloadingMap.entrySet()) {
                downloadingList.add(entry.getValue());
            }

            // Any exception from the query or the update is logged and swallowed, so one failed
            // round does not end the polling chain.
            try {
                sendSnapshots(TransferServiceClient.getInstance().queryDownloading(downloadingList), true);
            } catch (Exception e) {
                Logger.e(tag, "发送信息失败！！！");
                e.printStackTrace();
            }
        }

        // Re-arms the loop every 3000 ms on every path; nothing in this class removes the pending
        // message.
        downloadingHandler.sendEmptyMessageDelayed(1, 3000);

        return false;
    }


    /**
     * 等待下载线程
     */
    private void startWaitingSyncThread() {
        waitingThread = new HandlerThread(tag);
        waitingThread.start();
        waitingHandler = new Handler(waitingThread.getLooper(), new WaitingSyncCallback(this));
        waitingHandler.sendEmptyMessage(1);
    }


    /**
     * 得到等待下载
     */
    final boolean reportWaiting(Message message) {

        if (null != waitingMap && waitingMap.size() > 0) {

            if (null == waitingList) {
                waitingList = new ArrayList<>();
            } else {
                waitingList.clear();
            }

            for (Map.Entry<Long, RecordTransferTask> entry : waitingMap.entrySet()) {
                waitingList.add(entry.getValue());
            }

            try {
                sendSnapshots(TransferServiceClient.getInstance().queryWaiting(waitingList), false);
            } catch (Exception e) {
                Logger.e(tag, "发送信息失败！！！");
                e.printStackTrace();
            }
        }
        // Same 3000 ms loop as the downloading side, running on its own thread.
        waitingHandler.sendEmptyMessageDelayed(1, 3000);
        return false;
    }

    /**
     * 正在下载与等待下载-选择回调
     */
    private void sendSnapshots(List<RecordTransferTask> list, boolean isDownloading) {

        if (null != list && list.size() > 0) {

            Map<Long, RecordTransferTask> itemMap = new HashMap<>();

            for (RecordTransferTask item : list) {
                // Added before any status check, so listeners receive skipped tasks too.
                itemMap.put(item.getTaskId(), item);
                FileItem fileItem;
                if (isDownloading) {
                    fileItem = dbManager.getDownloadingItem(item.getTaskId());
                } else {
                    fileItem = dbManager.getWaitingItem(item.getTaskId());
                }
                if (null != fileItem) {
                    fileItem.setStatus(item.getStatus());
                    switch (item.getStatus()) {
                        case 120:
                        case 121:
                        case 333:
                        case 444: {

                            break;
                        }
                        case 222: {
                            // Completion handling applies only to the downloading list; on the
                            // waiting list, 222 just updates the status.
                            if (isDownloading) {
                                fileItem.setLocalPath(item.getLocalPath());
                                String destDir = "/sdcard/VMOSfiletransferstation/" + fileItem.getFileName();
                                TransferStationManager.getInstance().setTargetPath(destDir);
                                boolean ISMulti=TransferStationManager.getInstance().isMultiMode();
                                // Installation is triggered only when all four checks pass: same
                                // node id, a name ending in "apk", shouldInstall(), and multi
                                // mode.
                                if (fileItem.getNodeId()==TransferStationManager.getInstance().getNodeId() &&fileItem.getFileName().endsWith("apk")&&fileItem.shouldInstall()&&ISMulti){//查询结点id
                                    fileItem.setStatus(666);
                                    // The task's status is changed too, so TaskMapEvent listeners
                                    // see 666 rather than 222.
                                    item.setStatus(666);
                                    InstallAppsEvent installEvent = new InstallAppsEvent();
                                    installEvent.setFileItem(fileItem);
                                    EventBus.getDefault().post(installEvent);
                                }
                            }
                            break;
                        }
                        default:
                            //其他状态不更新数据库，留在队列中等下次同步
                            continue;
                    }
                    dbManager.updateItem(isDownloading, fileItem);
                    if (isDownloading) {
                        downloadingMap.remove(item.getTaskId());
                    } else {
                        waitingMap.remove(item.getTaskId());
                    }
                } else {
                    // A task with no database record is dropped from polling without posting
                    // anything for it individually.
                    if (isDownloading) {
                        downloadingMap.remove(item.getTaskId());
                    } else {
                        waitingMap.remove(item.getTaskId());
                    }
                }
            }
            TaskMapEvent event = new TaskMapEvent();
            event.setFlag(isDownloading);
            event.setTasks(itemMap);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * ASYNC delivers this on an EventBus background thread, whatever the method name says. A null
     * item list returns before the request is forwarded.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(RecordEvent event) {
        if (null == event.getItems()) {
            return;
        }
        if (event.isDownloading()) {
            TransferServiceClient.getInstance().addDownloading(event.getRequest());
            for (RecordTransferTask item : event.getItems()) {
                downloadingMap.put(item.getTaskId(), item);
            }
        } else {
            TransferServiceClient.getInstance().addWaiting(event.getRequest());
            for (RecordTransferTask item : event.getItems()) {
                waitingMap.put(item.getTaskId(), item);
            }
        }
    }

    /**
     * A cancel only flags the queued task; it stays in the map until a poll returns a handled
     * status for it. Unknown ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(FileEvent event) {
        if (null == event.getFileItem()) {
            return;
        }

        FileItem fileItem = event.getFileItem();
        if (event.isDownloading()) {
            RecordTransferTask item = downloadingMap.get(fileItem.getTaskId());
            if (null != item) {
                item.setCanceled(true);
            }
        } else {
            RecordTransferTask item = waitingMap.get(fileItem.getTaskId());
            if (null != item) {
                item.setCanceled(true);
            }
        }
    }

    /**
     * Always written with the downloading flag true, whichever list the item came from.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(FileItem file) {
        TransferRecordManager.getInstance().updateItem(true, file);

    }
}
