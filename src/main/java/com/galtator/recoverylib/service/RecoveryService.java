/*
 * Runs a restore as an Android service driven by messages on its own HandlerThread. A
 * BackupsDataHolder event stores the backup data and sends message 1, which hands one import task
 * and index to BackupManager and starts message 2. Message 2 posts a BackupsProgress snapshot
 * every 2 seconds and, while the phase is 35, polls BackupManager for the import status, which
 * updateTasks turns into a state and, on success, a delayed message 3. Message 3 restores each
 * selected item from its archive or app directory, and an app item queues message 4, which
 * installs APKs on a separate thread through RestoreRunnable. The run ends in finishRestore,
 * called from message 3 or, when apps are installed, from restoreApps.
 */
package com.galtator.recoverylib.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.bean.BackupIndex;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsDataHolder;
import com.galtator.recoverylib.bean.BackupsFileInfo;
import com.galtator.recoverylib.bean.BackupsProgress;
import com.galtator.recoverylib.bean.BackupsSettings;
import com.galtator.recoverylib.bean.ItemBackups;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppInstaller;
import unnamed.AppRestoreEntry;
import unnamed.BackupCodec;
import unnamed.BackupFsUtils;
import unnamed.BackupStorageUtils;
import unnamed.BackupArchiveUtils;

public class RecoveryService extends Service {
    /**
     * Used both as the log tag and as the name of the work thread.
     */
    private static final String TAG = RecoveryService.class.getSimpleName();

    /**
     * Bound to the looper of the thread that constructs the service, not to the work thread.
     */
    public Handler uiHandler = new Handler();

    /**
     * Sent as the current file of every progress snapshot; reset to empty when a run starts and
     * written through setStatusMessage.
     */
    private volatile String statusMessage;
    private Handler workHandler;
    private HandlerThread handlerThread;
    private BackupsData backupsData;
    /**
     * Gates a new start and keeps the 2-second poll rescheduling; cleared by finishRestore or by a
     * stopped, full or failed import status.
     */
    private volatile boolean isRunning;  // 是否正在运行
    /**
     * Holds the one import task built on start; it is passed to BackupManager on each poll.
     */
    private List<BackupsSettings> restoreTasks;
    /**
     * APK files listed from the appInfoData directory; restoreApps reads them on its own thread,
     * and null or empty makes the app restore fail.
     */
    private File[] appFiles;
    /**
     * Taken from the event's timestamp and reported unchanged as the total size of each snapshot.
     */
    private long dataSize;
    /**
     * Phase code in each snapshot: 35 while the import is polled, 34 once the import reports
     * success, 1001 to 1004 from setResultCode.
     */
    private volatile int resultCode;
    private volatile int restoreState;
    /**
     * Percentage sent in snapshots: the import fills 0 to 50, restored items add their shares on
     * top, and finishRestore sets 100.
     */
    private volatile long progress = 0;
    /**
     * Stops message 4 from starting a second install thread while one is running.
     */
    private volatile boolean appRestoring;
    /**
     * Share of the second 50 percent given to each selected item; with 3 items, 50 / 3 gives 16,
     * so the items reach 98 before finishRestore sets 100.
     */
    private int perItemProgress;

    ExecutorService executor;
    private CountDownLatch latch;

    /**
     * Registers with EventBus in the constructor, so a BackupsDataHolder can arrive before any
     * start command; onDestroy undoes the registration.
     */
    public RecoveryService() {
        executor = Executors.newSingleThreadExecutor();
        latch = null;
        restoreTasks = new ArrayList<>();
        //注册EventBus
        EventBus.getDefault().register(this);
        // The Handler below takes the looper of handlerThread, so every work message is handled
        // there.
        initWorker();
    }

    /**
     * Must run before any message is sent; with one looper thread, messages 1 to 4 never run at
     * the same time.
     */
    private void initWorker() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper(), new HandlerCallback(this));
    }

    /**
     * Dispatches the four work messages: 1 starts a run, 2 posts progress and polls the import, 3
     * restores the selected items, 4 installs apps.
     */
    boolean handleWorkMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1://开始
                // A second start while a run is active is ignored.
                if (!isRunning) {
                    isRunning = true;
                    // Clears everything left by an earlier run before the new import begins.
                    resultCode = 35;
                    restoreState = 23;
                    progress = 0;
                    appFiles = null;
                    statusMessage = "";
                    perItemProgress = 0;
                    // Drops any pending poll so that only the one sent below keeps cycling.
                    workHandler.removeMessages(2);
                    restoreTasks.clear();
                    // The single import task uses the directory name as backup dir, the directory
                    // path as backup name and the service progress value as retention.
                    BackupsSettings bs = new BackupsSettings();
                    bs.setCompress(false);
                    bs.setAutoBackup(true);
                    bs.setMaxSize(-1L);
                    bs.setBackupDir(backupsData.getDirName());
                    bs.setBackupName(backupsData.getDirPath());
                    bs.setRetention(RecoveryManager.getInstance().getServiceProgress());
                    restoreTasks.add(bs);

                    // The index holds one entry keyed by the directory name, with size -1 and
                    // state 1, marked finished and loaded.
                    BackupIndex backupIndex = new BackupIndex();
                    backupIndex.setFinished(true);
                    backupIndex.setPage(0);
                    backupIndex.setLoaded(true);
                    backupIndex.setCount(RecoveryManager.getInstance().getServiceProgress());
                    Map<String, AppRestoreEntry> entryHashMap = new HashMap<>();
                    AppRestoreEntry appInfo = new AppRestoreEntry();
                    appInfo.setName(backupsData.getDirName());
                    appInfo.setPath(backupsData.getDirPath());
                    appInfo.setSize(-1L);
                    appInfo.setState(1);
                    entryHashMap.put(backupsData.getDirName(), appInfo);
                    backupIndex.setBackupsMap(entryHashMap);

                    // The import status comes back only through the markImportStatus poll in
                    // message 2.
                    BackupManager.getInstance().importBackups(backupIndex);
                    workHandler.sendEmptyMessage(2);
                }
                break;
            case 2:// 进行中
                // This local shadows the progress field, hence the explicit this.progress below.
                BackupsProgress progress = new BackupsProgress();
                progress.setType(2);
                progress.setProgressValue(this.progress);
                progress.setState(this.restoreState);
                progress.setPhase(this.resultCode);
                progress.setCurrentFile(statusMessage);
                progress.setTotalSize(dataSize);
                EventBus.getDefault().post(progress);
                // The import is polled only while the phase is 35; updateTasks sets 34 on success,
                // which ends the polling.
                if (resultCode == 35) {
                    if (isRunning) {
                        List<BackupsSettings> taskList = BackupManager.getInstance().markImportStatus(this.restoreTasks);
                        updateTasks(taskList);
                    }
                }
                if (isRunning) {
                    // Reschedules itself every 2 seconds until isRunning is cleared; the last
                    // snapshot then goes out without a further schedule.
                    workHandler.sendEmptyMessageDelayed(2, 2000);//每2秒更新一次
                }
                break;
            case 3://导入完成，开始恢复
                RecoveryLog.log(TAG, "恢复文件导入完成，开始恢复!!!!");
                restoreState = 23;
                boolean hasResult = true;
                boolean hasApp = false;
                // Only items whose getProgress() is 1 count as selected.
                if (null != backupsData.getItems() && backupsData.getItems().size() > 0) {
                    List<ItemBackups> selectedItemLists = new ArrayList<>();
                    for (ItemBackups itemBackups : backupsData.getItems()) {
                        if (itemBackups.getProgress() == 1) {
                            selectedItemLists.add(itemBackups);
                        }
                    }
                    if (selectedItemLists.isEmpty()) {
                        RecoveryLog.log(TAG, "恢复失败！！！没有选中的恢复数据");
                        hasResult = false;
                    } else {
                        perItemProgress = 50 / selectedItemLists.size();
                    }
                    for (ItemBackups itemBackups : selectedItemLists) {
                        // hasApp turns true at the first selected item with index 4 and then stays
                        // true.
                        if (!hasApp) {
                            if (itemBackups.getIndex() == 4) {
                                hasApp = true;
                            } else {
                                hasApp = false;
                            }
                        }
                        // Stops at the first failing item; removing message 4 cancels an app
                        // install already queued by an earlier app item.
                        if (!restoreItem(itemBackups)) {
                            RecoveryLog.log(TAG, "恢复失败！！！");
                            hasResult = false;
                            workHandler.removeMessages(4);
                            break;
                        }
                        // App items get their share later, spread across the APKs in restoreApps.
                        if (itemBackups.getIndex() != 4) {
                            this.progress += perItemProgress;
                        }
                    }
                } else {
                    RecoveryLog.log(TAG, "恢复失败！！！没有选中的恢复数据");
                    hasResult = false;
                }
                // When apps are queued, restoreApps calls finishRestore after the installs;
                // otherwise the run ends here.
                if (hasResult && hasApp) {
                    // APP恢复结束时由restoreApps收尾
                } else {
                    finishRestore(hasResult, false);
                }
                break;
            case 4://APP恢复
                if (!appRestoring) {
                    appRestoring = true;
                    // Installs run on a new thread, so the work looper keeps posting snapshots
                    // meanwhile.
                    new Thread(new RestoreRunnable(this)).start();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Installs each listed APK and hands the outcome to finishRestore: all installed gives
     * success, some installed sets appResult, none installed or an exception gives failure.
     */
    final void restoreApps() {

        appRestoring = true;
        boolean result = true;
        int finishTime = 0;
        boolean appResult = false;
        if (null != appFiles && appFiles.length > 0) {
            try {
                // Splits the app item's share across the files, e.g. 25 / 2 gives 12 per APK.
                int appProgress = perItemProgress / appFiles.length;
                // Moves the phase to 1004 without touching the stored backups path.
                setResultCode(4, "");
                for (int key = 0; key < appFiles.length; key++) {
                    if (!AppInstaller.installApk(this, appFiles[key])) {
                        result = false;
                        RecoveryLog.log(TAG, "恢复APP失败！！安装");
                    } else {
                        finishTime++;
                    }
                    progress += appProgress;
                }
                // Partial success: at least one install worked and another failed.
                if (!result && finishTime > 0) {
                    appResult = true;
                }
            } catch (Exception e) {
                result = false;
                RecoveryLog.log(TAG, "恢复APP失败！！");
                e.printStackTrace();
            }
        } else {
            result = false;
            RecoveryLog.log(TAG, "恢复APP失败！！无数据");
        }
        finishRestore(result, appResult);
        // Cleared only after finishRestore, so a message 4 arriving meanwhile cannot start a
        // second install.
        appRestoring = false;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Maps the outcome to the final state (22 success, 21 some apps installed, 24 failure), ends
     * the run at 100 percent and replaces any pending poll with one immediate snapshot.
     */
    private void finishRestore(boolean result, boolean appResult) {
        if (result) {
            restoreState = 22;
        } else {
            if (appResult) {
                restoreState = 21;
            } else {
                restoreState = 24;
            }
        }
        isRunning = false;
        progress = 100;
        workHandler.removeMessages(2);
        workHandler.sendEmptyMessage(2);
        RecoveryLog.log(TAG, "删除原来的缓存目录::" + BackupFsUtils.formatPath(RecoveryManager.getInstance().getServiceInfo().getRootPath()));
    }

    /**
     * Maps step 1 to 1001 through step 4 to 1004 and leaves the code unchanged for any other step;
     * for every step but 4 the message is also stored as the backups path.
     */
    public void setResultCode(int stepCode, String message) {

        resultCode = (stepCode == 1)
                ? 1001
                : resultCode;

        resultCode = (stepCode == 2)
                ? 1002
                : resultCode;

        resultCode = (stepCode == 3)
                ? 1003
                : resultCode;

        resultCode = (stepCode == 4)
                ? 1004
                : resultCode;
        if (stepCode != 4) {
            RecoveryManager.getInstance().setBackupsPath(message);
        }
    }

    /**
     * Indices 1, 2 and 3 extract the image, music and video archives; 4 only lists the app
     * directory and queues message 4; any other index or a missing file returns false.
     */
    private boolean restoreItem(ItemBackups itemInfo) {
        switch (itemInfo.getIndex()) {
            case 1: // 恢复图片
                if (restoreArchive("image", itemInfo.getIndex())) {
                    return true;
                }
                break;
            case 2:// 恢复音频
                if (restoreArchive("music", itemInfo.getIndex())) {
                    return true;
                }
                break;
            case 3: //恢复视频
                if (restoreArchive("video", itemInfo.getIndex())) {
                    return true;
                }
                break;
            case 4: // 恢复app
                String path = getBackupDir() + backupsData.getDirName() + File.separator + "appInfoData" + File.separator;
                File file = new File(path);
                // An existing directory counts as success even with no files; restoreApps then
                // reports the failure.
                if (file.exists() && file.isDirectory()) {
                    appFiles = file.listFiles();
                    workHandler.sendEmptyMessage(4);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Prefers the subdirectory built as root + service progress value + separator, and falls back
     * to the root when that directory does not exist.
     */
    private String getBackupDir() {
        String rootPath = RecoveryManager.getInstance().getServiceInfo().getRootPath();
        String retentionDir = rootPath + RecoveryManager.getInstance().getServiceProgress() + File.separator;
        if (!new File(retentionDir).exists()) {
            retentionDir = rootPath;
        }
        return retentionDir;
    }

    /**
     * Needs both archiveName.info and archiveName.zip; the .info text is decoded into a list of
     * BackupsFileInfo that drives extraction of the zip.
     */
    private boolean restoreArchive(String archiveName, int index) {
        String fileName;
        fileName = getBackupDir() + backupsData.getDirName() + File.separator + archiveName + ".info";
        String fileName2;
        fileName2 = getBackupDir() + backupsData.getDirName() + File.separator + archiveName + ".zip";
        File file = new File(fileName);
        File file2 = new File(fileName2);
        if (file.exists() && file2.exists()) {
            try {
                BackupArchiveUtils.extractArchive(fileName2,
                        BackupCodec.decodeList(BackupStorageUtils.readFileText(fileName), BackupsFileInfo.class),
                        index, this);
                return true;
            } catch (Exception e) {
                // Any decoding or extraction error is printed and reported as false, which stops
                // the item loop.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * ThreadMode.ASYNC delivers this on a background thread, despite the method name.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(BackupsDataHolder backupsDataHolder) {
        // An event during a run, or one without data, only forces an immediate progress snapshot.
        if (isRunning || null == backupsDataHolder.getData()) {
            workHandler.removeMessages(2);
            workHandler.sendEmptyMessage(2);
        } else {
            if (null != backupsDataHolder.getData()) {
                // Fields are written before message 1 is sent, so the work thread sees them when
                // the run starts.
                this.backupsData = backupsDataHolder.getData();
                this.dataSize = backupsDataHolder.getTimestamp();
                workHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Acts on the first task whose backup dir equals the directory name, mapping its import
     * percentage to 0 to 50, e.g. minSize 80 gives progress 40; an empty list or no match changes
     * nothing.
     */
    private void updateTasks(List<BackupsSettings> taskList) {
        if (taskList.size() > 0) {
            for (BackupsSettings backupsSettings : taskList) {
                if (backupsSettings.getBackupDir().equals(backupsData.getDirName())) {
                    progress = backupsSettings.getMinSize() / 2;
                    // 111 keeps the run going, 120 and 121 stop it with states 25 and 33, 222 sets
                    // progress 50 and phase 34 and queues the restore after 3 seconds, 333 fails
                    // it; other values change only progress.
                    switch (backupsSettings.getPriority()) {
                        case 111:
                            restoreState = 23;
                            break;
                        case 120:
                            restoreState = 25;
                            isRunning = false;
                            RecoveryLog.log(TAG, "导入恢复空间已满!!");
                            break;
                        case 222://完成一步，批量恢复
                            progress = 50;
                            resultCode = 34;
                            RecoveryLog.log(TAG, "导入成功!!");
                            workHandler.removeMessages(3);
                            workHandler.sendEmptyMessageDelayed(3, 3000);
                            break;
                        case 121:
                            restoreState = 33;
                            isRunning = false;
                            RecoveryLog.log(TAG, "导入恢复停止!!");
                            break;
                        case 333:
                            if (isRunning) {
                                restoreState = 24;
                            }
                            isRunning = false;
                            RecoveryLog.log(TAG, "导入恢复失败!!");
                            break;
                    }
                    // Posts the new state at once and returns, so only the first match counts.
                    workHandler.removeMessages(2);
                    workHandler.sendEmptyMessage(2);
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first, so no new event can queue messages for a looper about to quit.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops every pending message, including the 2-second poll and a delayed restore start,
        // before the thread quits.
        workHandler.removeCallbacksAndMessages(null);
        if (null != handlerThread) {
            handlerThread.quit();
        }
        // Removes the notification shown by showForegroundNotification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android 8.0, every start command promotes the service to the foreground with
        // notification id 3333.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            showForegroundNotification(3333);
        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showForegroundNotification(int notifyID) {
        Context context = this;
        // The channel id is the package name, and the channel is created with IMPORTANCE_NONE.
        String CHANNEL_ONE_ID = context.getPackageName();
        String CHANNEL_ONE_NAME = "My Background Service";
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(notificationChannel);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ONE_ID)
                .setOngoing(true)
                .setSmallIcon(ResourceIds.Drawable.ic_backups)
                .setContentTitle("App is running in background")
                .setPriority(NotificationManager.IMPORTANCE_NONE)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(notifyID, notification);
    }
}
