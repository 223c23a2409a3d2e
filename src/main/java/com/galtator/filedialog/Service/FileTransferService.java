/*
 * Runs file and folder copies between outside paths and local directories from FileDialogManager's
 * file config, and tracks each item's progress in two id-keyed maps, one for imports and one for
 * exports. A caller builds a DataRequest with buildRequest and passes it to startImport or
 * startExport. Those methods seed a TransferState for each item and queue a worker on a
 * single-thread executor; the worker copies each item and writes the outcome code into that same
 * TransferState. queryImportState and queryExportState copy those states onto RecordTransferTask
 * rows, infer a state from disk for ids they have not seen, and carry out cancellation by deleting
 * the item's copy. isInsideDir checks the destination paths built from item names.
 */
package com.galtator.filedialog.Service;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.galtator.filedialog.FileDialogManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DataRequest;
import unnamed.RecordTransferTask;
import unnamed.ExternalStorageUtils;
import com.galtator.filedialog.util.FileUtils;
import unnamed.FileItem;
import unnamed.FileDialogItem;
import unnamed.Logger;
import unnamed.TransferState;

/**
 * function：导入导出服务类
 */

public class FileTransferService {
    private static final String TAG = FileTransferService.class.getSimpleName();
    /**
     * Each executor has one thread, so imports run one request at a time in submission order, and
     * so do exports; an import and an export can still run at the same time.
     */
    private ExecutorService importExecutor;
    private ExecutorService exportExecutor;
    /**
     * Keyed by item id and shared between the worker threads that update states and the query
     * methods that read them, hence the ConcurrentHashMap. This class never removes entries, so an
     * id keeps its last state until startImport or startExport replaces it.
     */
    private Map<Long, TransferState> importStates;
    private Map<Long, TransferState> exportStates;

    /**
     * Each instance has its own executors and maps; getInstance returns the shared one.
     */
    public FileTransferService() {
        importExecutor = Executors.newFixedThreadPool(1);
        exportExecutor = Executors.newFixedThreadPool(1);
        importStates = new ConcurrentHashMap<>();
        exportStates = new ConcurrentHashMap<>();
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization makes that happen once even with concurrent callers.
     */
    private static class InstanceHolder {
        private final static FileTransferService instance = new FileTransferService();
    }

    public static FileTransferService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Copies each FileItem into a FileDialogItem keyed by its path; a later item with a duplicate path
     * replaces the earlier one. The folder flag takes the dir value of the last item only (1 means
     * folder), so an empty list yields a file request with an empty map.
     */
    public static DataRequest buildRequest(List<FileItem> data) {
        DataRequest request = new DataRequest();
        // android版本
        request.setAndroidVerCode(android.os.Build.VERSION.SDK_INT);
        Map<String, FileDialogItem> map = new ArrayMap<>(1);
        boolean isFolder = false;
        for (FileItem item : data) {
            FileDialogItem fileItem = new FileDialogItem();
            fileItem.setName(item.getName());
            fileItem.setDataPath(item.getApkPackageName());
            fileItem.setKey(item.getPath());
            fileItem.setSize(item.getSize());
            fileItem.setPath(item.getPath());
            fileItem.setId(item.getFileId());
            fileItem.setContent(item.getApkName());
            fileItem.setDir(item.getDir());
            isFolder = item.getDir() == 1;
            fileItem.setSessionId(item.getRomId());
            // The hasData flag, taken from isAutomaticInstall, is what later lets importFiles copy
            // OBB data, with getDataPath holding the package name used in that path.
            fileItem.setHasData(item.isAutomaticInstall());
            map.put(fileItem.getKey(), fileItem);
        }
        request.setIsDir(isFolder);
        request.setData(map);
        return request;
    }

    /**
     * 计算当前导入文件的状态
     */

    public List<RecordTransferTask> queryImportState(@NonNull List<RecordTransferTask> data) {
        // Makes sure the transfer directory exists before the per-item checks; the boolean result
        // is only logged.
        Logger.d(TAG, "导入目录是否创建成功" + FileUtils.createOrExistsDir(FileDialogManager.getInstance().getFileConfig().getTransferPath()));
        for (RecordTransferTask item : data) {
            // A missing entry means this id was never queried or started; the else branch then
            // seeds one from what is on disk.
            TransferState state = importStates.get(item.getId());

            if (null != state) {
                if (item.isCancelled()) {
                    // While the state is 111 nothing is deleted here; for any other state the
                    // item's copy under the target directory is removed. The worker reads its
                    // TransferState from the same map, so the cancel flag and 121 set below land
                    // on the object it is using.
                    if (state.getState() != 111) {
                        String importDirPath = FileDialogManager.getInstance().getFileConfig().getTransferPath();
                        // Id -1 rows use the recovery directory instead, with dirIndex as a
                        // numbered subfolder: recovery path "/r/" and dirIndex 3 give "/r/3/",
                        // while dirIndex 0 or below uses "/r/" itself.
                        if (item.getId() == -1) {
                            importDirPath = FileDialogManager.getInstance().getFileConfig().getRecoveryPath();
                            if (item.getDirIndex() > 0) {
                                importDirPath = importDirPath + item.getDirIndex() + File.separator;
                            }
                        }

                        // Names that resolve outside the directory, such as "../x", are refused,
                        // so deletion stays within it.
                        if (isInsideDir(importDirPath, item.getName())) {
                            if (item.isDirectory()) {
                                // 如果是文件夹
                                File localFile = new File(importDirPath);
                                if (localFile.exists() && localFile.isDirectory()) {
                                    ExternalStorageUtils.deleteFileByName(localFile, item.getName());
                                }
                            } else {
                                FileUtils.delete(importDirPath + item.getName());
                            }
                        }
                    }
                    state.setCancelled(true);
                    state.setState(121);
                    item.setState(121);
                    item.setFileProgress(state.getProgress());
                    continue;
                }
                // The row takes the recorded state; the local path is filled only for 222, and
                // progress only for 111 and 122, the two states the import worker sets while
                // copying.
                item.setState(state.getState());
                if (state.getState() == 222) {
                    item.setLocalPath(FileDialogManager.getInstance().getFileConfig().getTransferPath() + item.getName());
                } else if (state.getState() == 111 || state.getState() == 122) {
                    item.setFileProgress(state.getProgress());
                }
            } else {
                String importDirPath = FileDialogManager.getInstance().getFileConfig().getTransferPath();
                if (item.getId() == -1) {
                    importDirPath = FileDialogManager.getInstance().getFileConfig().getRecoveryPath();
                    if (item.getDirIndex() > 0) {
                        importDirPath = importDirPath + item.getDirIndex() + File.separator;
                    }
                }
                // Disk check for an id with no record: an existing non-directory entry of that
                // name counts as 222, anything else (including any folder) as 333. The result is
                // stored, so the next query takes the branch above.
                File localFile = new File(importDirPath, item.getName());
                TransferState transferState = new TransferState();
                transferState.setName(item.getName());
                transferState.setProgress(0);
                int localState = 333;
                if (localFile.exists() && !item.isDirectory()) {
                    localState = 222;
                }
                item.setState(localState);
                transferState.setState(localState);
                importStates.put(item.getId(), transferState);
            }
        }
        return data;
    }

    /**
     * Works like queryImportState for exports: host transfer path instead of transfer path, backup
     * path for id -1 rows, exportStates as the store, no local path, and progress copied only in
     * state 111.
     */
    public List<RecordTransferTask> queryExportState(@NonNull List<RecordTransferTask> data) {
        Logger.d(TAG, "导入目录是否创建成功" + FileUtils.createOrExistsDir(FileDialogManager.getInstance().getFileConfig().getHostTransferPath()));
        for (RecordTransferTask item : data) {
            TransferState state = exportStates.get(item.getId());
            if (null != state) {
                if (item.isCancelled()) {
                    if (state.getState() != 111) {

                        String importDirPath = FileDialogManager.getInstance().getFileConfig().getHostTransferPath();
                        if (item.getId() == -1) {
                            importDirPath = FileDialogManager.getInstance().getFileConfig().getBackupPath();
                            if (item.getDirIndex() > 0) {
                                importDirPath = importDirPath + item.getDirIndex() + File.separator;
                            }
                        }

                        if (isInsideDir(importDirPath, item.getName())) {
                            if (item.isDirectory()) {
                                // 如果是文件夹
                                File localFile = new File(importDirPath);
                                if (localFile.exists() && localFile.isDirectory()) {
                                    ExternalStorageUtils.deleteFileByName(localFile, item.getName());
                                }
                            } else {
                                FileUtils.delete(importDirPath + item.getName());
                            }
                        }
                    }
                    state.setCancelled(true);
                    state.setState(121);
                    item.setState(121);
                    item.setFileProgress(state.getProgress());
                    continue;
                }
                item.setState(state.getState());
                if (state.getState() == 111) {
                    item.setFileProgress(state.getProgress());
                }
            } else {
                String importDirPath = FileDialogManager.getInstance().getFileConfig().getHostTransferPath();
                if (item.getId() == -1) {
                    importDirPath = FileDialogManager.getInstance().getFileConfig().getBackupPath();
                    if (item.getDirIndex() > 0) {
                        importDirPath = importDirPath + item.getDirIndex() + File.separator;
                    }
                }
                // Same disk inference as for imports, but against the export destination.
                File localFile = new File(importDirPath, item.getName());
                TransferState transferState = new TransferState();
                transferState.setName(item.getName());
                transferState.setProgress(0);
                int localState = 333;
                if (localFile.exists() && !item.isDirectory()) {
                    localState = 222;
                }
                item.setState(localState);
                transferState.setState(localState);
                exportStates.put(item.getId(), transferState);
            }
        }
        return data;
    }

    /**
     * 开始导入
     */
    public void startImport(@NonNull DataRequest request) {
        // A request without data queues nothing and changes no state.
        if (null == request.getData()) {
            return;
        }

        // Becomes true once at least one item receives a fresh 100 state; when none does, no task
        // is queued.
        boolean isNotPreDownload = false;
        for (Map.Entry<String, FileDialogItem> entry : request.getData().entrySet()) {
            TransferState state = new TransferState();
            state.setCancelled(false);
            state.setName(entry.getValue().getName());
            state.setState(100);
            state.setProgress(0);
            // Every item gets the request-wide folder flag, which buildRequest took from the last
            // item.
            state.setFolder(request.isDir());
            state.setId(entry.getValue().getId());
            TransferState transferState = importStates.get(entry.getValue().getId());
            // Only a missing, 222 or 333 entry is replaced; any other state, such as 111 from a
            // copy in progress, is left as is, so that entry keeps its live progress. The queued
            // task walks the whole request, so it still visits items whose entry was kept.
            if (null == transferState || transferState.getState() == 222 || transferState.getState() == 333) {
                isNotPreDownload = true;
                importStates.put(entry.getValue().getId(), state);
            }
        }
        if (!isNotPreDownload) {
            return;
        }
        // Folder requests go to importFolder and others to importFiles, both on the single import
        // thread.
        if (request.isDir()) {
            importExecutor.submit(new ImportFolderTask(this, request));
        } else {
            importExecutor.submit(new ImportFilesTask(this, request));
        }
    }

    /**
     * Worker body for folder imports, run on the import executor. Each item is checked, then
     * copied with up to three attempts, and the copy's result code is turned into a state on its
     * TransferState.
     */
    void importFolder(DataRequest request) {
        String importDirPath = FileDialogManager.getInstance().getFileConfig().getTransferPath();
        // Backup requests go to the recovery path, in a subfolder named by the request's Android
        // version code; buildRequest sets that to SDK_INT, so for example "/r/" becomes "/r/33/".
        if (request.isBackups()) {
            importDirPath = FileDialogManager.getInstance().getFileConfig().getRecoveryPath();
            if (request.getAndroidVerCode() > 0) {
                importDirPath = importDirPath + request.getAndroidVerCode() + File.separator;
            }
        }
        Logger.d(TAG, "导入目录是否创建成功" + FileUtils.createOrExistsDir(importDirPath));
        for (Map.Entry<String, FileDialogItem> entry : request.getData().entrySet()) {
            FileDialogItem item = entry.getValue();
            File externalFile = new File(item.getPath());
            TransferState state = importStates.get(item.getId());

            if (null == state) {
                Logger.d(TAG, "没有状态添加！！！");
                continue;
            }

            // 121 is what the cancel path of queryImportState sets, so an item cancelled before
            // its turn is skipped.
            if (state.getState() == 121) {
                Logger.d(TAG, "停止导入！！！");
                continue;
            }

            // Items from a session other than the manager's current vm id are marked 333 without
            // copying.
            if (FileDialogManager.getInstance().getVmId() != item.getSessionId()) {
                state.setState(333);
                continue;
            }
            // The folder keeps the last segment of the source path as its name; the check stops
            // that name from resolving outside the import directory.
            if (!isInsideDir(importDirPath, externalFile.getName())) {
                state.setState(333);
                continue;
            }
            File localFile = new File(importDirPath + externalFile.getName());
            // 如果目标路径已存在目录先删除
            if (localFile.exists() && localFile.isDirectory()) {
                FileUtils.deleteAllInDir(importDirPath + externalFile.getName());
                FileUtils.delete(localFile);
            }
            state.setState(111);
            Logger.d(TAG, "导入文件夹路径::" + importDirPath + externalFile.getName());
            Logger.d(TAG, "需要导入文件夹路径::" + item.getPath());
            int result = 2;
            // 失败时最多重试3次
            for (int i = 0; i < 3; i++) {
                result = ExternalStorageUtils.copyDir(importDirPath + externalFile.getName(), item.getPath(), state);
                // Only result 2 is retried, after a one-second pause; 1, 3 or 4 ends the loop. If
                // all three attempts return 2, result stays 2 and maps to 333.
                if (result != 2) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d(TAG, "导入文件夹失败，先缓缓再来一次");
                }
            }
            // copyDir result codes map to states: 1 to 222, 2 to 333, 3 to 120, 4 to 121; any
            // other value leaves the state at 111.
            switch (result) {
                case 1:
                    state.setState(222);
                    break;
                case 2:
                    state.setState(333);
                    break;
                case 3:
                    state.setState(120);
                    break;
                case 4:
                    state.setState(121);
                    break;

            }
        }
    }

    /**
     * Worker body for single-file imports. For each item it checks the source, session and name,
     * then copies the file (with its split APKs when the source directory holds them), may copy
     * OBB data, and writes the final state.
     */
    final void importFiles(DataRequest request) {
        Logger.d(TAG, "导入目录是否创建成功" + FileUtils.createOrExistsDir(FileDialogManager.getInstance().getFileConfig().getTransferPath()));
        for (Map.Entry<String, FileDialogItem> entry : request.getData().entrySet()) {
            FileDialogItem item = entry.getValue();
            File externalFile = new File(item.getPath());
            TransferState transferState = importStates.get(item.getId());
            if (null == transferState) {
                continue;
            }

            // 如果文件不存在直接设为导入失败
            if (!externalFile.exists()) {
                transferState.setState(333);
                continue;
            }

            if (FileDialogManager.getInstance().getVmId() != item.getSessionId()) {
                transferState.setState(333);
                continue;
            }

            // The existence and session checks come first, so a cancelled item is still turned
            // into 333 when either of them fails.
            if (transferState.getState() == 121) {
                // 文件停止导入
                continue;
            }

            String importDir = FileDialogManager.getInstance().getFileConfig().getTransferPath();
            // Both the name and the name without ".apk" are checked, because the split branch
            // creates a folder named by the latter.
            if (!isInsideDir(importDir, item.getName())
                    || !isInsideDir(importDir, item.getName().replace(".apk", ""))) {
                transferState.setState(333);
                continue;
            }

            boolean hasSplits = false;
            // Cuts the file name off the end of the absolute path to get its parent directory with a
            // trailing separator.
            String apkLibsPath = externalFile.getAbsolutePath().substring(0, externalFile.getAbsolutePath().length() - externalFile.getName().length());
            // Split handling applies only to an .apk under /data/app whose parent directory
            // ExternalStorageUtils reports as a split-APK directory; for example
            // "/data/app/pkg/base.apk" gives apkLibsPath "/data/app/pkg/".
            if (apkLibsPath.startsWith("/data/app") && externalFile.getName().endsWith("apk")) {
                hasSplits = ExternalStorageUtils.isSplitApkDir(apkLibsPath);
            }

            transferState.setState(111);
            int result = 2;
            for (int i = 0; i < 3; i++) {
                // With splits, the base APK and each sibling file ending in apk whose name
                // contains "split" go into a folder under the transfer path named after the item
                // without ".apk". A retry copies the whole set again.
                if (hasSplits) {
                    String appName = item.getName().replace(".apk", "");
                    String appLocalPath = FileDialogManager.getInstance().getFileConfig().getTransferPath() + appName + File.separator;
                    FileUtils.createOrExistsDir(appLocalPath);
                    result = ExternalStorageUtils.copyFile(appLocalPath + externalFile.getName(), item.getPath(), transferState);
                    // 导入同目录下的split apk文件
                    if (result == 1) {
                        File file = new File(apkLibsPath);
                        if (file.exists() && file.isDirectory()) {
                            // Splits are copied only while every earlier copy succeeded, so the
                            // first failure is kept as the result. listFiles()
                            // returns null on an I/O error.
                            for (File externalFile2 : file.listFiles()) {
                                if (result == 1 && !externalFile2.isDirectory() && externalFile2.getAbsolutePath().endsWith("apk") && externalFile2.getName().contains("split")) {
                                    result = ExternalStorageUtils.copyFile(appLocalPath + externalFile2.getName(), externalFile2.getPath(), transferState);
                                }
                            }
                        }
                    }
                } else {
                    // Without splits the file lands directly in the transfer path under the item's
                    // name.
                    result = ExternalStorageUtils.copyFile(FileDialogManager.getInstance().getFileConfig().getTransferPath() + item.getName(), item.getPath(), transferState);
                }
                if (result != 2) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d(TAG, "导入文件夹失败，先缓缓再来一次");
                }
            }
            // 导入备份的数据
            if (result == 1
                    && item.hasData()
                    && isInsideDir(FileDialogManager.getInstance().getFileConfig().getObbPath(), item.getDataPath())
                    && isInsideDir(FileDialogManager.getInstance().getFileConfig().getObbTargetPath(), item.getDataPath())
                    && hasSourceContent(item.getDataPath())) {
                // Reached only after a successful copy of an item flagged hasData, whose data path
                // stays inside both OBB roots and whose directory under getObbTargetPath has
                // content. hasSourceContent runs last in the condition, so it deletes an old copy
                // only when every other check has passed. State 122 with progress reset marks this
                // second phase, and its copy result replaces the APK result.
                transferState.setState(122);
                transferState.setProgress(0);
                result = ExternalStorageUtils.copyDir(FileDialogManager.getInstance().getFileConfig().getObbPath() + item.getDataPath(),
                        FileDialogManager.getInstance().getFileConfig().getObbTargetPath() + item.getDataPath(), transferState);
            }
            // Same code-to-state mapping as importFolder; the OBB copy is made only once, with no
            // retry.
            switch (result) {
                case 1:
                    transferState.setState(222);
                    break;
                case 2:
                    transferState.setState(333);
                    break;
                case 3:
                    transferState.setState(120);
                    break;
                case 4:
                    transferState.setState(121);
                    break;

            }
        }
    }

    /**
     * 开始导出
     */
    public void startExport(@NonNull DataRequest request) {
        if (null == request.getData()) {
            return;
        }

        // Seeding works as in startImport, against exportStates.
        boolean isNotPreDownload = false;
        for (Map.Entry<String, FileDialogItem> entry : request.getData().entrySet()) {
            TransferState state = new TransferState();
            state.setCancelled(false);
            state.setName(entry.getValue().getName());
            state.setState(100);
            state.setProgress(0);
            state.setFolder(request.isDir());
            state.setId(entry.getValue().getId());

            TransferState transferState = exportStates.get(entry.getValue().getId());
            if (null == transferState || transferState.getState() == 222 || transferState.getState() == 333) {
                isNotPreDownload = true;
                exportStates.put(entry.getValue().getId(), state);
            }
        }
        if (!isNotPreDownload) {
            return;
        }
        // Folder exports are queued as TransferTask; file exports run the inline Runnable below.
        if (request.isDir()) {
            exportExecutor.submit(new TransferTask(this, request));
        } else {
            exportExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "导出目录是否创建成功" + FileUtils.createOrExistsDir(FileDialogManager.getInstance().getFileConfig().getHostTransferPath()));
                    for (Map.Entry<String, FileDialogItem> entry : request.getData().entrySet()) {
                        FileDialogItem item = entry.getValue();
                        // sourceFile is the copy destination in the host transfer directory, and
                        // externalFile, under the root path, is the file that gets read.
                        File sourceFile = new File(FileDialogManager.getInstance().getFileConfig().getHostTransferPath(), item.getName());
                        File externalFile = new File(FileDialogManager.getInstance().getFileConfig().getRootPath() + item.getPath());
                        Logger.d(TAG, "导出源文件：" + FileDialogManager.getInstance().getFileConfig().getRootPath() + item.getPath());
                        TransferState state = exportStates.get(item.getId());
                        if (null == state) {
                            continue;
                        }

                        if (FileDialogManager.getInstance().getVmId() != item.getSessionId()) {
                            state.setState(333);
                            continue;
                        }

                        // 如果文件已存在就直接设为导出成功
                        if (sourceFile.exists() && externalFile.exists() && sourceFile.length() == externalFile.length()) {
                            // A destination of equal length counts as done, with no content
                            // comparison. This test runs before the 121 check, so a cancelled item
                            // can still end as 222.
                            state.setState(222);
                            continue;
                        }

                        // 如果外部文件不存在则设为失败
                        if (!externalFile.exists()) {
                            state.setState(333);
                            continue;
                        }

                        if (state.getState() == 121) {
                            // 文件停止导出
                            continue;
                        }

                        String exportDir = FileDialogManager.getInstance().getFileConfig().getHostTransferPath();
                        // Checks the destination names as importFiles does, and also that the item
                        // path stays inside the root path.
                        if (!isInsideDir(exportDir, item.getName())
                                || !isInsideDir(exportDir, item.getName().replace(".apk", ""))
                                || !isInsideDir(FileDialogManager.getInstance().getFileConfig().getRootPath(), item.getPath())) {
                            state.setState(333);
                            continue;
                        }

                        boolean hasSplits = false;
                        String apkLibsPath = externalFile.getAbsolutePath().substring(0, externalFile.getAbsolutePath().length() - externalFile.getName().length());
                        // Here the /data/app test is on the item path, not on the root-prefixed
                        // absolute path used to find the split directory.
                        if (item.getPath().startsWith("/data/app") && externalFile.getName().endsWith("apk")) {
                            hasSplits = ExternalStorageUtils.isSplitApkDir(apkLibsPath);
                        }

                        state.setState(111);
                        // Unlike the import paths, a file export makes a single copy attempt with
                        // no retry.
                        int result;
                        if (hasSplits) {
                            String vmFileAppNeedToLoad = item.getName().replace(".apk", "");
                            String localKeepOrgPath = FileDialogManager.getInstance().getFileConfig().getHostTransferPath() + vmFileAppNeedToLoad + File.separator;
                            FileUtils.createOrExistsDir(localKeepOrgPath);
                            result = ExternalStorageUtils.copyFile(localKeepOrgPath + externalFile.getName(), externalFile.getAbsolutePath(), state);

                            // 导出同目录下的split apk文件
                            if (result == 1) {
                                File file = new File(apkLibsPath);
                                if (file.exists() && file.isDirectory()) {
                                    for (File externalFile2 : file.listFiles()) {
                                        if (result == 1 && !externalFile2.isDirectory() && externalFile2.getAbsolutePath().endsWith("apk") && externalFile2.getName().contains("split")) {
                                            result = ExternalStorageUtils.copyFile(localKeepOrgPath + externalFile2.getName(), externalFile2.getPath(), state);
                                        }
                                    }
                                }
                            }

                        } else {
                            result = ExternalStorageUtils.copyFile(FileDialogManager.getInstance().getFileConfig().getHostTransferPath() + item.getName(), FileDialogManager.getInstance().getFileConfig().getRootPath() + item.getPath(), state);
                        }

                        switch (result) {
                            case 1:
                                state.setState(222);
                                //更新系统相册
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    uri = FileProvider.getUriForFile(FileDialogManager.getInstance().getContext(), FileDialogManager.getInstance().getCurrentPath() + ".fileProvider", sourceFile);
                                } else {
                                    uri = Uri.parse("file://" + FileDialogManager.getInstance().getFileConfig().getHostTransferPath() + item.getName());
                                }
                                FileDialogManager.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                break;
                            case 2:
                                state.setState(333);
                                break;
                            case 3:
                                state.setState(120);
                                break;
                            case 4:
                                state.setState(121);
                                break;

                        }
                    }
                }
            });
        }
    }

    /**
     * Worker body for folder exports. It copies from the root path into the host transfer path, or
     * for backups into the backup path with the Android version code as subfolder. For backups,
     * the outcome also decides whether a marker file is written or the copied folder is deleted.
     */
    void exportFolder(DataRequest request) {
        String exportDirPath = FileDialogManager.getInstance().getFileConfig().getHostTransferPath();
        if (request.isBackups()) {
            exportDirPath = FileDialogManager.getInstance().getFileConfig().getBackupPath();
            if (request.getAndroidVerCode() > 0) {
                exportDirPath = exportDirPath + request.getAndroidVerCode() + File.separator;
            }
        }
        Logger.d(TAG, "导出目录是否创建成功" + FileUtils.createOrExistsDir(exportDirPath));
        for (Map.Entry<String, FileDialogItem> entry : request.getData().entrySet()) {
            FileDialogItem item = entry.getValue();
            File sourceFile = new File(FileDialogManager.getInstance().getFileConfig().getRootPath() + item.getPath());
            TransferState state = exportStates.get(item.getId());
            if (null == state) {
                continue;
            }
            if (state.getState() == 121) {
                // 文件停止导出
                continue;
            }

            if (FileDialogManager.getInstance().getVmId() != item.getSessionId()) {
                state.setState(333);
                continue;
            }

            // The folder name is the last segment of the root-prefixed item path; both it and the
            // item path must stay inside their base directories.
            if (!isInsideDir(exportDirPath, sourceFile.getName())
                    || !isInsideDir(FileDialogManager.getInstance().getFileConfig().getRootPath(), item.getPath())) {
                state.setState(333);
                continue;
            }

            File localFile = new File(exportDirPath + sourceFile.getName());
            // An old export of the same name is cleared first, as in importFolder.
            if (localFile.exists() && localFile.isDirectory()) {
                FileUtils.deleteAllInDir(exportDirPath + sourceFile.getName());
                FileUtils.delete(localFile);
            }
            state.setState(111);
            Logger.d(TAG, "导出文件夹路径::" + exportDirPath + sourceFile.getName());
            Logger.d(TAG, "需要导出文件夹路径::" + FileDialogManager.getInstance().getFileConfig().getRootPath() + item.getPath());
            String externalStorage = FileDialogManager.getInstance().getFileConfig().getRootPath();
            Logger.d(TAG, "导出文件夹路径11::" + externalStorage);
            int result = 2;
            for (int i = 0; i < 3; i++) {
                result = ExternalStorageUtils.copyDir(exportDirPath + sourceFile.getName(), externalStorage + item.getPath(), state);
                if (result != 2) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d(TAG, "导入文件夹失败，先缓缓再来一次");
                }
            }

            switch (result) {
                case 1:
                    state.setState(222);
                    break;
                case 2:
                    state.setState(333);
                    break;
                case 3:
                    state.setState(120);
                    break;
                case 4:
                    state.setState(121);
                    break;
            }
            // 备份成功时写入标识文件，否则清理目标目录
            if (request.isBackups()) {
                // A cancel flag set by queryExportState wins even when the copy returned 1. The
                // marker file holds the item's content string, which buildRequest fills from
                // getApkName.
                if (!state.isCancelled() && state.getState() == 222) {
                    if (ExternalStorageUtils.writeStringToFile(item.getContent(), exportDirPath + sourceFile.getName() + File.separator + "exprot_succeed.txt")) {
                        Logger.d(TAG, "备份写入标识文件成功！！！");
                    }
                } else {
                    // On failure or cancellation, the backup folder's contents and then the folder
                    // itself are deleted.
                    FileUtils.deleteAllInDir(exportDirPath + sourceFile.getName());
                    FileUtils.delete(exportDirPath + sourceFile.getName() + File.separator);
                }
            }
        }
    }

    /**
     * Returns true only when baseDir + child, once canonicalized, lies strictly below the
     * canonical baseDir. The two are joined by plain concatenation, so baseDir needs a trailing
     * separator. With baseDir "/t/": "a.apk" gives true, "../x" resolves to "/x" and gives false,
     * and an empty child resolves to "/t" itself and gives false. An IOException from
     * canonicalization also gives false.
     */
    private static boolean isInsideDir(String baseDir, String child) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir + child).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Decides whether OBB data should be copied for path, and prepares for it. Returns false when
     * the directory under getObbTargetPath is missing, or when it and the one under getObbPath are
     * both directories with the same number of entries. Otherwise it deletes any entry under
     * getObbPath and returns whether the getObbTargetPath directory has entries. Only entry counts
     * are compared, not names or contents.
     */
    private boolean hasSourceContent(String path) {
        File localFile = new File(FileDialogManager.getInstance().getFileConfig().getObbPath() + path);
        File externalFile = new File(FileDialogManager.getInstance().getFileConfig().getObbTargetPath() + path);
        if (!externalFile.exists()) {
            return false;
        }
        if (localFile.exists()) {
            if (externalFile.isDirectory() && localFile.isDirectory()
                    && externalFile.list().length == localFile.list().length) {
                return false;
            }
            // 删除本地已有的目录
            FileUtils.deleteAllInDir(localFile);
            FileUtils.delete(localFile);
        }
        return externalFile.list().length > 0;
    }


}
