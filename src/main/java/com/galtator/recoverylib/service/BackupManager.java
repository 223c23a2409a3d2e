/*
 * Tracks and runs folder-copy jobs for backups in two directions: import copies entries into the
 * import root, and export copies them from a source root into the backup root. importBackups and
 * exportBackups first register a BackupsFlags for each entry in a concurrent state map. They then
 * hand the request to a single-thread executor, whose doImport or doExport copies each folder and
 * overwrites the flag's retry count with a code taken from the copy result. markImportStatus and
 * markExportStatus read those maps to stamp each settings item with its current code, and they
 * also carry out cancel requests. Scanning, renaming and deleting backups each run on a fresh
 * thread and report through ResultCallback; renaming and deleting can end with a rescan.
 */
package com.galtator.recoverylib.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.bean.BackupIndex;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsFlags;
import com.galtator.recoverylib.bean.BackupsSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppRestoreEntry;
import unnamed.BackupFileUtils;
import unnamed.FsUtils;

public class BackupManager {

    private static final String LOG_TAG = BackupManager.class.getSimpleName();
    /**
     * Each direction has one worker thread, so imports run one request at a time in submission
     * order, and so do exports. An import and an export can still run at the same time.
     */
    private ExecutorService importExecutor = Executors.newFixedThreadPool(1);
    private ExecutorService exportExecutor = Executors.newFixedThreadPool(1);
    /**
     * Holds state per backup id. The caller thread writes it at registration and the worker thread
     * updates it during copying. Registering the same id again replaces the earlier entry.
     */
    private Map<Long, BackupsFlags> importStates = new ConcurrentHashMap<>();
    private Map<Long, BackupsFlags> exportStates = new ConcurrentHashMap<>();

    /**
     * The holder class is initialised by the JVM on first access, so every caller gets one lazily
     * created shared instance.
     */
    public static BackupManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 导入
     *
     * @param items 设置
     * @return {@link List}<{@link BackupsSettings}>
     */

    public List<BackupsSettings> markImportStatus(@NonNull List<BackupsSettings> items) {
        // Stamps each item in place with its import state and returns the same list. An item with
        // no stored state gets a new entry whose code is 333, or 222 when its target folder
        // already exists and it is not an auto backup.
        String importRoot = RecoveryManager.getInstance().getServiceInfo().getImportRoot();
        // The ensureDirectory result is only logged, and the loop runs whether or not the root
        // could be created.
        RecoveryLog.alog(LOG_TAG, "导入目录是否创建成功" + FsUtils.ensureDirectory(importRoot));
        for (BackupsSettings new_item : items) {
            // State is looked up under the item's getMaxSize() value.
            BackupsFlags flag = importStates.get(new_item.getMaxSize());
            if (null != flag) {
                String root = importRoot;
                // A positive retention selects a numbered subfolder; for example, retention 5
                // gives importRoot + "5/".
                if (new_item.getRetention() > 0) {
                    root = root + new_item.getRetention() + File.separator;
                }
                // isCompress acts as a cancel request. Unless the flag holds 111, the value
                // doImport sets just before copying, the target is deleted: by name inside root
                // for auto backups, by direct path otherwise. The flag is then marked cancelled
                // with 121, which doImport skips if it has not reached that entry yet.
                if (new_item.isCompress()) {
                    if (flag.getRetryCount() != 111) {
                        if (new_item.isAutoBackup()) {
                            File rootFile = new File(root);
                            if (rootFile.exists() && rootFile.isDirectory()) {
                                BackupFileUtils.deleteByName(rootFile, new_item.getBackupDir());
                            }
                        } else {
                            FsUtils.deletePath(root + new_item.getBackupDir());
                        }
                    }
                    flag.setCancelled(true);
                    flag.setRetryCount(121);
                    new_item.setPriority(121);
                    new_item.setMinSize(flag.getStartTime());
                    // Skips the normal status copy below, so the item keeps 121 and the flag's
                    // startTime in minSize.
                    continue;
                }
                // Otherwise the item mirrors the flag's code. With 222 the label is set to the
                // full target path; with 111 or 122 the flag's startTime is copied into minSize.
                new_item.setPriority(flag.getRetryCount());
                if (flag.getRetryCount() == 222) {
                    new_item.setLabel(root + new_item.getBackupDir());
                } else if (flag.getRetryCount() == 111 || flag.getRetryCount() == 122) {
                    new_item.setMinSize(flag.getStartTime());
                }
            } else {
                String root = importRoot;
                if (new_item.getRetention() > 0) {
                    root = root + new_item.getRetention() + File.separator;
                }
                // For an unseen item, whether root/backupDir exists decides the first code.
                File rootFile = new File(root, new_item.getBackupDir());
                BackupsFlags flags = new BackupsFlags();
                flags.setLabel(new_item.getBackupDir());
                flags.setStartTime(0);
                int state = 333;
                // Example: backupDir "a" exists under root and isAutoBackup is false, so the code
                // is 222. Auto backups always start at 333.
                if (rootFile.exists() && !new_item.isAutoBackup()) {
                    state = 222;
                }
                new_item.setPriority(state);
                flags.setRetryCount(state);
                // Once stored, later calls for this key take the branch that reads existing state.
                importStates.put(new_item.getMaxSize(), flags);
            }
        }
        return items;
    }

    public List<BackupsSettings> markExportStatus(@NonNull List<BackupsSettings> items) {
        // Follows the same steps as markImportStatus, but against the backup root and
        // exportStates. Only code 111 copies startTime, and a 222 item gets no label.
        String importRoot = RecoveryManager.getInstance().getServiceInfo().getBackupRoot();
        RecoveryLog.alog(LOG_TAG, "导出目录是否创建成功" + FsUtils.ensureDirectory(importRoot));
        for (BackupsSettings new_item : items) {
            BackupsFlags flag = exportStates.get(new_item.getMaxSize());
            if (null != flag) {
                String root = importRoot;
                if (new_item.getRetention() > 0) {
                    root = root + new_item.getRetention() + File.separator;
                }
                if (new_item.isCompress()) {
                    if (flag.getRetryCount() != 111) {
                        if (new_item.isAutoBackup()) {
                            File rootFile = new File(root);
                            if (rootFile.exists() && rootFile.isDirectory()) {
                                BackupFileUtils.deleteByName(rootFile, new_item.getBackupDir());
                            }
                        } else {
                            FsUtils.deletePath(root + new_item.getBackupDir());
                        }
                    }
                    flag.setCancelled(true);
                    flag.setRetryCount(121);
                    new_item.setPriority(121);
                    new_item.setMinSize(flag.getStartTime());
                    continue;
                }
                new_item.setPriority(flag.getRetryCount());
                if (flag.getRetryCount() == 111) {
                    new_item.setMinSize(flag.getStartTime());
                }
            } else {
                String root = importRoot;
                if (new_item.getRetention() > 0) {
                    root = root + new_item.getRetention() + File.separator;
                }
                File rootFile = new File(root, new_item.getBackupDir());
                BackupsFlags flags = new BackupsFlags();
                flags.setLabel(new_item.getBackupDir());
                flags.setStartTime(0);
                int state = 333;
                if (rootFile.exists() && !new_item.isAutoBackup()) {
                    state = 222;
                }
                new_item.setPriority(state);
                flags.setRetryCount(state);
                exportStates.put(new_item.getMaxSize(), flags);
            }
        }
        return items;
    }

    /**
     * Registers every entry with code 100 and running set to isLoaded, replacing earlier state for
     * those ids. The copy is queued only when isLoaded is true; otherwise entries stay at 100 with
     * no work scheduled. A null map returns before anything is registered.
     */
    public void importBackups(@NonNull BackupIndex request) {
        String importRoot = RecoveryManager.getInstance().getServiceInfo().getImportRoot();
        if (null == request.getBackupsMap()) {
            return;
        }
        for (Map.Entry<String, AppRestoreEntry> entry : request.getBackupsMap().entrySet()) {
            BackupsFlags flags = new BackupsFlags();
            flags.setCancelled(false);
            flags.setLabel(entry.getValue().getLabel());
            flags.setRetryCount(100);
            flags.setStartTime(0);
            flags.setRunning(request.isLoaded());
            flags.setId(entry.getValue().getId());
            importStates.put(entry.getValue().getId(), flags);
        }
        if (request.isLoaded()) {
            importExecutor.submit(new ImportBackupTask(this, importRoot, request));
        }
    }

    /**
     * Runs on the import executor thread. A positive request count adds a numbered subfolder, so
     * count 3 gives importRoot + "3/".
     */
    void doImport(String importRoot, BackupIndex request) {
        String root = importRoot;
        if (request.getCount() > 0) {
            root = root + request.getCount() + File.separator;
        }
        RecoveryLog.alog(LOG_TAG, "导入目录是否创建成功" + FsUtils.ensureDirectory(root));
        for (Map.Entry<String, AppRestoreEntry> entry : request.getBackupsMap().entrySet()) {
            AppRestoreEntry bean = entry.getValue();
            File backup = new File(bean.getPath());
            BackupsFlags flags = importStates.get(bean.getId());
            // An entry whose state is missing, or was set to 121 by markImportStatus before its
            // turn, is skipped without copying.
            if (null == flags) {
                RecoveryLog.alog(LOG_TAG, "没有状态添加！！！");
                continue;
            }
            if (flags.getRetryCount() == 121) {
                RecoveryLog.alog(LOG_TAG, "停止导入！！！");
                continue;
            }
            // The target is named after the last segment of the source path; for example,
            // "/x/y/app1" copies to root + "app1".
            File rootFile = new File(root + backup.getName());
            // An existing target folder is emptied and removed first, so the copy starts from
            // nothing.
            if (rootFile.exists() && rootFile.isDirectory()) {
                FsUtils.clearDirectory(root + backup.getName());
                FsUtils.deleteFile(rootFile);
            }
            flags.setRetryCount(111);
            RecoveryLog.alog(LOG_TAG, "导入文件夹路径::" + root + backup.getName());
            RecoveryLog.alog(LOG_TAG, "需要导入文件夹路径::" + bean.getPath());
            // A result of 2 is retried after a one-second pause, up to three attempts in all.
            // Results 2, 2, 1 end as 222, and 2, 2, 2 end as 333.
            int result = 2;
            for (int i = 0; i < 3; i++) {
                result = BackupFileUtils.copyDirectory(root + backup.getName(), bean.getPath(), flags);
                if (result != 2) {
                    break;
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        RecoveryLog.alog(LOG_TAG, "导入文件夹失败，先缓缓再来一次");
                    }
                }
            }
            // Maps the copy result to the stored code. Any result outside 1 to 4 leaves the flag
            // at 111.
            switch (result) {
                case 1:
                    flags.setRetryCount(222);
                    break;
                case 2:
                    flags.setRetryCount(333);
                    break;
                case 3:
                    flags.setRetryCount(120);
                    break;
                case 4:
                    flags.setRetryCount(121);
                    break;
            }
        }
    }

    /**
     * 导出
     *
     * @param request 设置
     */
    public void exportBackups(@NonNull BackupIndex request) {
        // Registers entries the same way as importBackups, but in exportStates. The task also
        // receives the export source root, which is prefixed to each entry's path.
        String root = RecoveryManager.getInstance().getServiceInfo().getBackupRoot();
        String source_root = RecoveryManager.getInstance().getServiceInfo().getExportSourceRoot();
        if (null == request.getBackupsMap()) {
            return;
        }
        for (Map.Entry<String, AppRestoreEntry> entry : request.getBackupsMap().entrySet()) {
            BackupsFlags flags = new BackupsFlags();
            flags.setCancelled(false);
            flags.setLabel(entry.getValue().getLabel());
            flags.setRetryCount(100);
            flags.setStartTime(0);
            flags.setRunning(request.isLoaded());
            flags.setId(entry.getValue().getId());
            exportStates.put(entry.getValue().getId(), flags);
        }
        if (request.isLoaded()) {
            exportExecutor.submit(new ArchiveTask(this, root, request, source_root));
        }
    }

    /**
     * Here importRoot is the backup root passed by exportBackups. Unlike doImport, the source path
     * is source_root + bean.getPath(), and a missing state is skipped without a log.
     */
    void doExport(String importRoot, BackupIndex request, String source_root) {
        String root = importRoot;
        if (request.getCount() > 0) {
            root = root + request.getCount() + File.separator;
        }
        RecoveryLog.alog(LOG_TAG, "导出目录是否创建成功" + FsUtils.ensureDirectory(root));
        for (Map.Entry<String, AppRestoreEntry> entry : request.getBackupsMap().entrySet()) {
            AppRestoreEntry bean = entry.getValue();
            File backup = new File(source_root + bean.getPath());
            BackupsFlags flags = exportStates.get(bean.getId());
            if (null == flags) {
                continue;
            }
            if (flags.getRetryCount() == 121) {
                continue;
            }
            File rootFile = new File(root + backup.getName());
            if (rootFile.exists() && rootFile.isDirectory()) {
                FsUtils.clearDirectory(root + backup.getName());
                FsUtils.deleteFile(rootFile);
            }
            flags.setRetryCount(111);
            RecoveryLog.alog(LOG_TAG, "导出文件夹路径::" + root + backup.getName());
            RecoveryLog.alog(LOG_TAG, "需要导出文件夹路径::" + source_root + bean.getPath());
            int result = 2;
            for (int i = 0; i < 3; i++) {
                result = BackupFileUtils.copyDirectory(root + backup.getName(), source_root + bean.getPath(), flags);
                if (result != 2) {
                    break;
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        RecoveryLog.alog(LOG_TAG, "导出文件夹失败，先缓缓再来一次");
                    }
                }
            }
            switch (result) {
                case 1:
                    flags.setRetryCount(222);
                    break;
                case 2:
                    flags.setRetryCount(333);
                    break;
                case 3:
                    flags.setRetryCount(120);
                    break;
                case 4:
                    flags.setRetryCount(121);
                    break;
            }
            // Only on a finished request, a copy that ended at 222 and was not cancelled gets a
            // marker text file holding the entry's info text. Any other outcome deletes the target
            // folder. On an unfinished request the target is left as it is, whatever the result.
            if (request.isFinished()) {
                if (!flags.isCancelled() && flags.getRetryCount() == 222) {
                    //写备份标识文件
                    if (BackupFileUtils.writeTextFile(bean.getInfoText(), root + backup.getName() + File.separator + "exprot_succeed.txt")) {
                        RecoveryLog.alog(LOG_TAG, "备份写入标识文件成功！！！");
                    }
                } else {
                    FsUtils.clearDirectory(root + backup.getName());
                    FsUtils.deletePath(root + backup.getName() + File.separator);
                }
            }

        }
    }

    /**
     * Starts a new thread for each call instead of using an executor, so the callback runs on that
     * thread.
     */
    public void queryBackupsDir(String sub_dir, ResultCallback callback) {
        Thread execute = new Thread(new ScanBackupsDirTask(sub_dir, callback));
        execute.start();
    }

    /**
     * Calls a non-null callback every time, even when the root is missing or an exception is
     * thrown. The exception is only logged, so any backups collected before a failure are still
     * delivered.
     */
    static void scanBackupsDir(String sub_dir, ResultCallback callback) {
        ArrayList<BackupsData> backups = new ArrayList<>();
        try {
            String path = RecoveryManager.getInstance().getServiceInfo().getBackupRoot();
            if (!TextUtils.isEmpty(sub_dir)) {
                // With a non-empty sub_dir, copyBackups runs from the root into a fixed child
                // folder before the scan narrows to root/sub_dir/.
                BackupFileUtils.copyBackups(path, path + "22" + File.separator);
                path = path + sub_dir + File.separator;
            }
            RecoveryLog.alog(LOG_TAG, "handleBackupsDirData :::" + path);
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                BackupFileUtils.collectBackups(file, backups);
            }
        } catch (Exception ex) {
            RecoveryLog.alog(LOG_TAG, "获取备份信息失败！");
            ex.printStackTrace();
        }
        if (null != callback) {
            callback.onResult(backups);
        }
    }

    /**
     * Runs the rename check on its own thread through RenameBackupTask.
     */
    public void renameBackup(BackupsData last_data, boolean callback_only, ResultCallback callback) {
        Thread execute = new Thread(new RenameBackupTask(this, last_data, callback_only, callback));
        execute.start();
    }

    /**
     * Result codes are 0 by default and on failure, 1 when writeBackupInfo succeeds, and 3 when
     * the new name already exists. A null last_data reaches no callback at all.
     */
    void doRenameBackup(BackupsData last_data, boolean callback_only, ResultCallback back) {
        int state = 0;
        if (null != last_data) {
            String root = RecoveryManager.getInstance().getServiceInfo().getBackupRoot();
            if (last_data.getOwnerId() > 0) {
                root = root + last_data.getOwnerId() + File.separator;
            }
            // Example: ownerId 7, dirName "new", lastDirName "old". If root/7/new exists the
            // result is 3; else if root/7/old exists, dirPath is set to it and the writeBackupInfo
            // result decides 1 or 0; else 0.
            File current_remarks = new File(root + last_data.getDirName());
            if (!current_remarks.exists()) {
                File last_remarks = new File(root + last_data.getLastDirName());
                if (last_remarks.exists()) {
                    last_data.setDirPath(root + last_data.getLastDirName());
                    try {
                        state = (BackupFileUtils.writeBackupInfo(last_data) ? 1 : 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                RecoveryLog.alog(LOG_TAG, "修改备份名称失败！！！存在相同名称");
                state = 3;
            }
            // With callback_only the callback gets the integer code. Otherwise the code is
            // dropped, and the callback later receives a rescanned list from another thread.
            if (callback_only) {
                if (null != back) {
                    back.onResult(state);
                }
                return;
            }
            if (null != back) {
                queryBackupsDir(last_data.getOwnerId() > 0 ? String.valueOf(last_data.getOwnerId()) : "", back);
            }
        }

    }


    /**
     * Deletes the given backups on a new thread through RefreshBackupsTask.
     */
    public void refreshBackups(List<BackupsData> datas, ResultCallback callback) {
        Thread execute = new Thread(new RefreshBackupsTask(this, datas, callback));
        execute.start();
    }

    /**
     * The owner id comes from the first element only, so every listed backup is treated as living
     * under that owner's folder. An empty list deletes nothing and rescans the plain root.
     */
    void doRefreshBackups(List list, ResultCallback back) {
        String sub_dir = "";
        try {
            String root = RecoveryManager.getInstance().getServiceInfo().getBackupRoot();
            if (list.size() > 0) {
                // The raw list is cast element by element. Any exception in this block is printed,
                // and the callback is then never called, because the rescan sits inside the same
                // try.
                int id = ((BackupsData) list.get(0)).getOwnerId();
                if (id > 0) {
                    sub_dir = String.valueOf(id);
                    root = root + id + File.separator;
                }
                File file = new File(root);
                if (file.exists() && file.isDirectory()) {
                    BackupFileUtils.deleteBackups(file, list);
                }
            }
            if (null != back) {
                queryBackupsDir(sub_dir, back);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private static class InstanceHolder {
        private static final BackupManager INSTANCE = new BackupManager();
    }

    /**
     * Receives an ArrayList of BackupsData from a scan or rescan, or an Integer code from
     * doRenameBackup when callback_only is true.
     */
    public interface ResultCallback {
        void onResult(Object result);
    }
}
