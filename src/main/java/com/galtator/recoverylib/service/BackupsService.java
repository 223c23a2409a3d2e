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

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.ResourceIds;
import com.galtator.recoverylib.bean.BackupIndex;
import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsDetail;
import com.galtator.recoverylib.bean.BackupsProgress;
import com.galtator.recoverylib.bean.BackupsResult;
import com.galtator.recoverylib.bean.BackupsSettings;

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

import unnamed.AppRestoreEntry;
import unnamed.BackupCodec;
import unnamed.BackupTask;
import unnamed.BackupFsUtils;
import unnamed.BackupArchiveUtils;

public class BackupsService extends Service {

    private static final String logTag = BackupsService.class.getSimpleName();

    private CountDownLatch latch;
    private List<BackupsSettings> resultList;
    private HandlerThread workerThread;
    private Handler handler;
    private BackupsDetail backupInfo;

    private List<BackupsBean> backupBeans;
    private long totalSize, fileCount;

    private String backupName, backupPath;
    private long progress, runSize, percent;
    private int state, phase;
    private boolean idle, running;
    private ExecutorService executor;

    public BackupsService() {
        this.idle = true;
        this.progress = 0;
        this.executor = Executors.newFixedThreadPool(4);
        this.resultList = new ArrayList<>();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        backupBeans = new ArrayList<>();
        initWorker();
    }

    private void initWorker() {
        this.workerThread = new HandlerThread(logTag);
        this.workerThread.start();
        this.handler = new Handler(workerThread.getLooper(), new ServiceHandlerCallback(this));
    }

    boolean handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                startWorker();
                break;
            case 2:
                stopWorker();
                break;
            case 3:
                refreshProgress();
                break;
        }
        return false;
    }

    private void startWorker() {
        // Ignored while a run is in progress; idle is cleared here and set again only by
        // finishCompression or resetAfterDone.
        if (this.idle) {
            phase = 34;
            state = 23;
            this.idle = false;
            this.running = true;
            handler.sendEmptyMessage(3);
            this.backupName = BackupArchiveUtils.getTimestamp();
            this.backupPath = RecoveryManager.getInstance().getServiceInfo().getBackupDir() + backupName;
            // One count per bean; finishCompression blocks until every BackupTask has counted
            // down, so an empty list lets it pass at once.
            latch = new CountDownLatch(backupBeans.size());
            resultList.clear();
            BackupsSettings settings = new BackupsSettings();
            settings.setCompress(false);
            settings.setAutoBackup(true);
            settings.setMaxSize(-1L);
            settings.setBackupDir(backupName);
            settings.setBackupName(backupPath);
            settings.setRetention(RecoveryManager.getInstance().getServiceProgress());
            resultList.add(settings);
            backupInfo = new BackupsDetail();
            backupInfo.setDateDir(backupName);
            // Each run counts its size and progress from zero, also a second run in the same service.
            totalSize = runSize = progress = 0;
            for (BackupsBean backupsBean : backupBeans) {
                totalSize += backupsBean.getTotalSize();
                // Each bean sets the flag of its kind (its file count), so every kind in the run
                // is recorded.
                if (backupsBean.getFileCount() == 1) backupInfo.setIsImage(1);
                if (backupsBean.getFileCount() == 2) backupInfo.setIsMusic(1);
                if (backupsBean.getFileCount() == 3) backupInfo.setIsVideo(1);
                if (backupsBean.getFileCount() == 4) backupInfo.setIsApp(1);
                executor.submit(new BackupTask(this, backupsBean, latch));
            }
            // Integer division: a total of 250 bytes gives percent 2, so progress 125 at full run;
            // a total under 100 bytes gives 0, and refreshProgress then skips the division and
            // progress stays unchanged.
            percent = totalSize / 100;
            // Waiting on the latch happens on its own thread so the handler thread keeps posting
            // progress while tasks run.
            new Thread(new BackupsServiceTask(this)).start();
        }
    }

    private void stopWorker() {
        // When already idle, a finished run (state 22) is re-registered before the state becomes
        // 33; otherwise the run is marked 32 and left to finish.
        if (this.idle) {
            if (state == 22) {
                List<BackupsData> dataList = new ArrayList<>();
                BackupsData backupsData = new BackupsData();
                backupsData.setDirName(this.backupName);
                backupsData.setOwnerId(RecoveryManager.getInstance().getServiceProgress());
                dataList.add(backupsData);
                BackupManager.getInstance().refreshBackups(dataList, null);
            }
            state = 33;
        } else {
            state = 32;
        }
        // Drops any queued refresh so the single one sent after running is cleared reports the new
        // state.
        handler.removeMessages(3);
        resultList.clear();
        BackupsSettings settings = new BackupsSettings();
        settings.setCompress(true);
        settings.setAutoBackup(true);
        settings.setMaxSize(-1L);
        settings.setBackupDir(backupName);
        settings.setBackupName(backupPath);
        settings.setRetention(RecoveryManager.getInstance().getServiceProgress());
        resultList.add(settings);
        running = false;
        handler.sendEmptyMessage(3);
    }

    /**
     * Runs on the thread started by startWorker; exits early on a cancel (state 24) or a stop,
     * otherwise builds the index and hands it to exportBackups. An exception ends the run with
     * state 24.
     */
    final void finishCompression() {
        try {
            latch.await();
            RecoveryLog.log(logTag, "BackupsService 压缩结束");
            if (state == 24) {
                RecoveryLog.log(logTag, "BackupsService 压缩错误");
                idle = true;
                return;
            }
            if (!running) {
                RecoveryLog.log(logTag, "BackupsService 压缩停止");
                state = 33;
                idle = true;
                RecoveryLog.log(logTag, "停止成功，删除生成的文件夹：" + BackupFsUtils.getPathInfo(backupPath));
                BackupFsUtils.deleteDir(backupPath);
                return;
            }
            RecoveryLog.log(logTag, "BackupsService 压缩成功");
            backupInfo.setBackupsSize(totalSize);
            handler.removeMessages(3);
            BackupIndex index = new BackupIndex();
            index.setFinished(true);
            index.setPage(0);
            index.setLoaded(true);
            index.setCount(RecoveryManager.getInstance().getServiceProgress());
            final Map<String, AppRestoreEntry> backups = new HashMap<>();
            AppRestoreEntry entry = new AppRestoreEntry();
            entry.setName(backupName);
            entry.setPath(backupPath);
            entry.setSize(-1L);
            entry.setType(1);
            entry.setExtra(BackupCodec.encode(backupInfo));
            backups.put(backupName, entry);
            index.setBackupsMap(backups);
            // Fixed pauses before and after the export; the later phase 35 refresh depends on the
            // export status being queryable by then.
            try {
                Thread.sleep(2000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BackupManager.getInstance().exportBackups(index);
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Phase 35 makes refreshProgress poll markExportStatus instead of computing progress
            // from runSize.
            phase = 35;
            progress = 0;
            handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
            // The run ends as an error, so the service is idle again and reports it.
            state = 24;
            resetAfterDone();
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public String getBackupPath() {
        return backupPath;
    }

    /**
     * Called concurrently by the pool's tasks, hence synchronized.
     */
    public synchronized void addRunSize(long byteCount) {
        this.runSize += byteCount;
    }

    /**
     * Sets state 24, which finishCompression checks after the latch opens.
     */
    public synchronized void cancel() {
        this.state = 24;
        this.running = false;
    }

    /**
     * ASYNC delivery means this runs off the handler thread; every branch only posts messages, so
     * state changes stay on the worker looper.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(BackupsResult result) {
        // A cached result stops the run, a complete result restarts with the existing beans, a
        // non-empty list replaces them, and anything else just forces a refresh.
        if (result.isCached()) {
            handler.sendEmptyMessage(2);
        } else if (result.isComplete()) {
            if (backupBeans.size() > 0) {
                handler.sendEmptyMessage(1);
            }
        } else if (null != result.getBackups() && result.getBackups().size() > 0) {
            backupBeans.clear();
            backupBeans.addAll(result.getBackups());
            fileCount = result.getTotalSize();
            handler.sendEmptyMessage(1);
        } else {
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26 a started service has to call startForeground soon after starting, so the
        // notification is posted on every start command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification(2222);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundNotification(int notificationId) {
        final String CHANNEL_ID = this.getPackageName();
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "My Background Service",
                NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(channel);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(ResourceIds.Drawable.ic_backups)
                .setContentTitle("App is running in background")
                .setPriority(NotificationManager.IMPORTANCE_NONE)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(notificationId, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // shutdown lets already-submitted tasks finish; quit drops pending handler messages,
        // including queued refreshes.
        this.executor.shutdown();
        if (null != this.workerThread) {
            this.workerThread.quit();
        }
        stopForeground(true);
        super.onDestroy();
    }

    private void refreshProgress() {
        BackupsProgress backupsProgress = new BackupsProgress();
        backupsProgress.setType(1);
        // Byte-based progress only in phase 34; in other phases the last stored value is reported.
        if (phase == 34) {
            if (runSize > 0 && percent > 0) {
                progress = (int) (runSize / percent);
            }
        }
        RecoveryLog.log(logTag, "BackupsService runSize:" + runSize + "       baifen::" + percent);
        backupsProgress.setProgressValue(progress);
        backupsProgress.setState(state);
        backupsProgress.setPhase(phase);
        backupsProgress.setTotalSize(fileCount);
        backupsProgress.setDirName(backupName);
        EventBus.getDefault().post(backupsProgress);
        // In phase 35 an idle service re-registers an unfinished backup, while a busy one checks
        // the export status.
        if (phase == 35) {
            if (idle) {
                if (state != 22) {
                    List<BackupsData> dataList = new ArrayList<>();
                    BackupsData backupsData = new BackupsData();
                    backupsData.setDirName(backupName);
                    backupsData.setOwnerId(RecoveryManager.getInstance().getServiceProgress());
                    dataList.add(backupsData);
                    BackupManager.getInstance().refreshBackups(dataList, null);
                }
            } else {
                handleResults(BackupManager.getInstance().markExportStatus(resultList));
            }
        }
        // Self-rescheduling every 2 seconds until the run goes idle.
        if (!idle) {
            handler.sendEmptyMessageDelayed(3, 2000);
        }
    }

    /**
     * Only the first entry whose dir matches backupName is applied, followed by one refresh; an
     * empty list or no match changes nothing.
     */
    private void handleResults(List<BackupsSettings> changeList) {
        if (changeList.size() > 0) {
            // Only the first entry for the current backup is handled
            for (BackupsSettings settings : changeList) {
                if (!settings.getBackupDir().equals(backupName)) {
                    continue;
                }
                // Export progress is carried in the entry's min size field.
                progress = settings.getMinSize();
                switch (settings.getPriority()) {
                    case 111:
                        if (running) {
                            state = 23;
                        }
                        break;
                    case 120:
                        if (running) {
                            state = 25;
                        }
                        resetAfterDone();
                        break;
                    case 121:
                        state = 33;
                        resetAfterDone();
                        break;
                    // Successful export: while running, announces the finished backup; after a
                    // stop (state 32), re-registers it instead.
                    case 222:
                        progress = 100;
                        if (running) {
                            state = 22;
                            BackupsData backupsData = new BackupsData();
                            backupsData.setDirName(backupName);
                            backupsData.setCountSize(totalSize);
                            backupsData.setDateDir(backupName);
                            EventBus.getDefault().post(backupsData);
                        } else {
                            if (state == 32) {
                                List<BackupsData> dataList = new ArrayList<>();
                                BackupsData backupsData = new BackupsData();
                                backupsData.setDirName(backupName);
                                backupsData.setOwnerId(RecoveryManager.getInstance().getServiceProgress());
                                dataList.add(backupsData);
                                BackupManager.getInstance().refreshBackups(dataList, null);
                            }
                            state = 33;
                        }
                        resetAfterDone();
                        break;
                    case 333:
                        if (running) {
                            state = 24;
                        }
                        resetAfterDone();
                        break;
                }
                handler.removeMessages(3);
                handler.sendEmptyMessage(3);
                return;
            }
        }
    }

    /**
     * Marks the service idle and deletes the working folder under backupPath, whatever the outcome
     * was.
     */
    private void resetAfterDone() {
        idle = true;
        running = false;
        RecoveryLog.log(logTag, "成功，删除SD卡生成的文件夹：" + BackupFsUtils.getPathInfo(backupPath));
        BackupFsUtils.deleteDir(backupPath);
    }
}
