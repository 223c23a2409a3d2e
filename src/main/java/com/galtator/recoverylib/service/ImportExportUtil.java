/*
 * Tracks and performs directory imports into the recovery folder and exports into the backups
 * folder, and lists, renames and deletes backup directories. Callers start work through importData
 * or exportData, which record a WAIT entry per file in a shared concurrent map and copy
 * directories on a single-thread pool per direction. Polling handleFileImportState or
 * handleFileExprotState then copies those records' states and progress onto FileState objects, or
 * seeds records from what is on disk. The backup listing, renaming and deleting calls each run on
 * a new thread and answer through DataBackListener.
 */
package com.galtator.recoverylib.service;

import android.text.TextUtils;

import com.galtator.recoverylib.LogUtil;
import com.galtator.recoverylib.RecoveryManagerDialogUtils;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.FileState;
import com.galtator.recoverylib.bean.FileStateSelect;
import com.galtator.recoverylib.bean.MessageMapBean;
import com.galtator.recoverylib.bean.sendfile.FileBean;
import com.galtator.recoverylib.utils.FileUtils;
import com.galtator.recoverylib.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImportExportUtil {

    /**
     * Result sink for the backup calls; invoked on the background thread those calls start, with a
     * List<BackupsData> from a listing or an Integer code from a rename.
     */
    public interface DataBackListener {
        void dataBack(Object obj);
    }

    private static final String TAG = ImportExportUtil.class.getSimpleName();
    /**
     * One worker thread each, so directory imports run strictly one after another in submission
     * order, while imports and exports have separate threads and can overlap.
     */
    private ExecutorService fileImportThreadPool = Executors.newFixedThreadPool(1);
    private ExecutorService fileExprotThreadPool = Executors.newFixedThreadPool(1);
    /**
     * Keyed by file id; written by the worker threads and read or overwritten by the polling
     * methods on other threads, hence concurrent maps. Entries are put or replaced but never
     * removed in this class, so a record outlives its copy.
     */
    private Map<Long, FileStateSelect> ImportMapLog = new ConcurrentHashMap<>();
    private Map<Long, FileStateSelect> ExprotMapLog = new ConcurrentHashMap<>();
    /**
     * Status codes shared by FileStateSelect.fileState and FileState.codeState. A directory copy
     * moves WAIT, then PROGRESS, then one of SUCCEED, DEFEATED, SD_FULL or FILE_STOP; ids never
     * seen before are seeded as SUCCEED or DEFEATED from disk.
     */
    private static final int FILE_DOWNLOAD_WAIT = 100;
    private static final int FILE_DOWNLOAD_PROGRESS = 111;
    private static final int FILE_DOWNLOAD_SUCCEED = 222;
    private static final int FILE_DOWNLOAD_DEFEATED = 333;
    private static final int FILE_DOWNLOAD_DELETE = 444;
    private static final int FILE_DOWNLOAD_SD_FULL = 120;
    private static final int FILE_DOWNLOAD_FILE_STOP = 121;
    private static final int FILE_DOWNLOAD_FILE_OBB = 122;

    /**
     * Holder-class singleton: the instance is built when SingletonClassInstance is first
     * initialised, which the JVM does once and thread-safely, so both executors and both maps are
     * shared process-wide.
     */
    public static ImportExportUtil getInstance() {
        return SingletonClassInstance.manage;
    }

    private static class SingletonClassInstance {
        private static final ImportExportUtil manage = new ImportExportUtil();
    }

    /**
     * Updates each FileState in place from the import records and returns the same list. A known
     * id gets its record's state, progress or final path; a stop request also deletes the local
     * copy and marks the record stopped; an unknown id is classified by checking the disk and a
     * new record is stored for it.
     */
    public List<FileState> handleFileImportState(List<FileState> fielList) {
        String vmos_Recovery_Dir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getVmos_Recovery_Dir();
        LogUtil.e(TAG, "导入目录是否创建成功" + FileUtils.createOrExistsDir(vmos_Recovery_Dir));
        for (FileState fs : fielList) {
            FileStateSelect handelLog = ImportMapLog.get(fs.getDb_id());
            if (handelLog != null) {
                String local_filePath;
                // The version code selects a subfolder: with root "R/" and code 29 the folder is
                // "R/29/", with code 0 or less it is "R/" itself. The root is joined by plain
                // concatenation, so it has to end with a separator.
                if (fs.getANDROID_VER_CODE() > 0) {
                    local_filePath = vmos_Recovery_Dir + fs.getANDROID_VER_CODE() + File.separator;
                } else {
                    local_filePath = vmos_Recovery_Dir;
                }
                if (fs.isStop()) {
                    // While a copy is in PROGRESS nothing is deleted here; only the flags below
                    // change. In any other state the local directory entry or file named after fs
                    // is removed before the stop is recorded.
                    if (handelLog.getFileState() != FILE_DOWNLOAD_PROGRESS) {
                        if (fs.isDir()) {
                            File fileExist = new File(local_filePath);
                            if (fileExist.exists() && fileExist.isDirectory()) {
                                Utils.deletBackupsListInfo(fileExist, fs.getName());

                            }
                        } else {
                            FileUtils.delete(local_filePath + fs.getName());
                        }
                    }
                    // Recording FILE_STOP makes the import worker skip this entry if it has not
                    // started it yet; progress is kept so the caller still shows how far it got.
                    handelLog.setStop(true);
                    handelLog.setFileState(FILE_DOWNLOAD_FILE_STOP);
                    fs.setCodeState(FILE_DOWNLOAD_FILE_STOP);
                    fs.setFileProgress(handelLog.getFileProgress());
                } else {
                    // No stop: the caller sees the worker's current state. Only a SUCCEED record
                    // gets a local path, and only PROGRESS or OBB records pass their progress
                    // along.
                    fs.setCodeState(handelLog.getFileState());
                    if (handelLog.getFileState() == FILE_DOWNLOAD_SUCCEED) {
                        fs.setVmosPath(local_filePath + fs.getName());
                    } else if (handelLog.getFileState() == FILE_DOWNLOAD_PROGRESS || handelLog.getFileState() == FILE_DOWNLOAD_FILE_OBB) {
                        fs.setFileProgress(handelLog.getFileProgress());
                    }
                }
            } else {
                // First sighting of this id: the state comes from the disk alone. A plain file
                // already present counts as SUCCEED; a missing file and any directory, present or
                // not, count as DEFEATED, with progress 0.
                String local_filePath;
                if (fs.getANDROID_VER_CODE() > 0) {
                    local_filePath = vmos_Recovery_Dir + fs.getANDROID_VER_CODE() + File.separator;
                } else {
                    local_filePath = vmos_Recovery_Dir;
                }
                File files = new File(local_filePath, fs.getName());
                FileStateSelect handelLog1 = new FileStateSelect();
                handelLog1.setFileName(fs.getName());
                handelLog1.setFileProgress(0);
                if (files.exists() && !fs.isDir()) {
                    fs.setCodeState(FILE_DOWNLOAD_SUCCEED);
                    handelLog1.setFileState(FILE_DOWNLOAD_SUCCEED);
                } else {
                    fs.setCodeState(FILE_DOWNLOAD_DEFEATED);
                    handelLog1.setFileState(FILE_DOWNLOAD_DEFEATED);
                }
                // Storing the seeded record means later polls take the branch above and no longer
                // recheck the disk.
                ImportMapLog.put(fs.getDb_id(), handelLog1);
            }
        }
        return fielList;
    }


    /**
     * Same procedure as handleFileImportState against the backups folder and ExprotMapLog, except
     * that a finished export gets no local path and progress is copied only for PROGRESS.
     */
    public List<FileState> handleFileExprotState(List<FileState> fielList) {
        String vmos_Backups_Dir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getVmos_Backups_Dir();
        LogUtil.e(TAG, "导出目录是否创建成功" + FileUtils.createOrExistsDir(vmos_Backups_Dir));
        for (FileState fs : fielList) {
            FileStateSelect handelLog = ExprotMapLog.get(fs.getDb_id());
            if (handelLog != null) {
                String local_filePath;
                if (fs.getANDROID_VER_CODE() > 0) {
                    local_filePath = vmos_Backups_Dir + fs.getANDROID_VER_CODE() + File.separator;
                } else {
                    local_filePath = vmos_Backups_Dir;
                }
                if (fs.isStop()) {
                    if (handelLog.getFileState() != FILE_DOWNLOAD_PROGRESS) {
                        if (fs.isDir()) {
                            File fileExist = new File(local_filePath);
                            if (fileExist.exists() && fileExist.isDirectory()) {
                                Utils.deletBackupsListInfo(fileExist, fs.getName());
                            }
                        } else {
                            FileUtils.delete(local_filePath + fs.getName());
                        }
                    }
                    handelLog.setStop(true);
                    handelLog.setFileState(FILE_DOWNLOAD_FILE_STOP);
                    fs.setCodeState(FILE_DOWNLOAD_FILE_STOP);
                    fs.setFileProgress(handelLog.getFileProgress());
                } else {
                    fs.setCodeState(handelLog.getFileState());
                    if (handelLog.getFileState() == FILE_DOWNLOAD_PROGRESS) {
                        fs.setFileProgress(handelLog.getFileProgress());
                    }
                }

            } else {
                String local_filePath;
                if (fs.getANDROID_VER_CODE() > 0) {
                    local_filePath = vmos_Backups_Dir + fs.getANDROID_VER_CODE() + File.separator;
                } else {
                    local_filePath = vmos_Backups_Dir;
                }
                File files = new File(local_filePath, fs.getName());
                FileStateSelect handelLog1 = new FileStateSelect();
                handelLog1.setFileName(fs.getName());
                handelLog1.setFileProgress(0);
                if (files.exists() && !fs.isDir()) {
                    fs.setCodeState(FILE_DOWNLOAD_SUCCEED);
                    handelLog1.setFileState(FILE_DOWNLOAD_SUCCEED);
                } else {
                    fs.setCodeState(FILE_DOWNLOAD_DEFEATED);
                    handelLog1.setFileState(FILE_DOWNLOAD_DEFEATED);
                }
                ExprotMapLog.put(fs.getDb_id(), handelLog1);
            }
        }
        return fielList;
    }

    /**
     * Registers every file of the message as WAIT in ImportMapLog, replacing any older record for
     * the same id, and for a directory message queues one job that copies each directory in turn.
     * Returns at once; a message without data changes nothing.
     */
    public void importData(MessageMapBean messageMapBean) {
        String vmos_Recovery_Dir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getVmos_Recovery_Dir();
        if (messageMapBean.getData() == null) {
            return;
        }
        for (Map.Entry<String, FileBean> fileBeanEntry : messageMapBean.getData().entrySet()) {
            FileStateSelect fileStateSelect = new FileStateSelect();
            fileStateSelect.setStop(false);
            fileStateSelect.setFileName(fileBeanEntry.getValue().getName());
            fileStateSelect.setFileState(FILE_DOWNLOAD_WAIT);
            fileStateSelect.setFileProgress(0);
            fileStateSelect.setDir(messageMapBean.isDir());
            fileStateSelect.setFileID(fileBeanEntry.getValue().getFileID());
            // Keyed by FileBean.getFileID, while handleFileImportState looks records up by
            // FileState.getDb_id, so those ids have to agree for a poll to see this job.
            ImportMapLog.put(fileBeanEntry.getValue().getFileID(), fileStateSelect);
        }
        // For a non-directory message the WAIT records are the only effect of this method.
        if (messageMapBean.isDir()) {
            fileImportThreadPool.submit(() -> {
                String local_filePath = vmos_Recovery_Dir;
                if (messageMapBean.getANDROID_VER_CODE() > 0) {
                    local_filePath += messageMapBean.getANDROID_VER_CODE() + File.separator;
                }
                LogUtil.e(TAG, "导入目录是否创建成功" + FileUtils.createOrExistsDir(local_filePath));
                for (Map.Entry<String, FileBean> fileBeanEntry : messageMapBean.getData().entrySet()) {

                    FileBean fb = fileBeanEntry.getValue();
                    File files = new File(fb.getPath());
                    FileStateSelect fss = ImportMapLog.get(fb.getFileID());
                    // Entries stopped through a poll before the worker reaches them are skipped
                    // and keep FILE_STOP.
                    if (fss == null) {
                        LogUtil.e(TAG, "没有状态添加！！！");
                        continue;
                    } else if (fss.getFileState() == FILE_DOWNLOAD_FILE_STOP) {
                        LogUtil.e(TAG, "停止导入！！！");
                        continue;
                    }
                    // Only the last path segment of the source is used; an existing directory of
                    // that name in the target folder is emptied and removed so the copy starts
                    // from nothing.
                    File fileExist = new File(local_filePath + files.getName());
                    if (fileExist.exists() && fileExist.isDirectory()) {
                        FileUtils.deleteAllInDir(local_filePath + files.getName());
                        FileUtils.delete(fileExist);
                    }
                    fss.setFileState(FILE_DOWNLOAD_PROGRESS);
                    LogUtil.e(TAG, "导入文件夹路径::" + local_filePath + files.getName());
                    LogUtil.e(TAG, "需要导入文件夹路径::" + fb.getPath());
                    // up to three attempts; result 2 means the copy failed and is retried after a pause
                    int copys = 2;
                    // Worked case: copyDir returning 2, 2, 1 ends as SUCCEED after two one-second
                    // pauses; 2, 2, 2 ends as DEFEATED after three pauses, since the loop also
                    // sleeps after the last failure.
                    for (int cps = 0; cps < 3; cps++) {
                        copys = Utils.copyDir(local_filePath + files.getName(), fb.getPath(), fss);
                        if (copys != 2) {
                            break;
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "导入文件夹失败，先缓缓再来一次");
                            }
                        }
                    }
                    // Result 1 becomes SUCCEED, 2 DEFEATED, 3 SD_FULL and 4 FILE_STOP; any other
                    // value leaves the record at PROGRESS.
                    switch (copys) {
                        case 1:
                            fss.setFileState(FILE_DOWNLOAD_SUCCEED);
                            break;
                        case 2:
                            fss.setFileState(FILE_DOWNLOAD_DEFEATED);
                            break;
                        case 3:
                            fss.setFileState(FILE_DOWNLOAD_SD_FULL);
                            break;
                        case 4:
                            fss.setFileState(FILE_DOWNLOAD_FILE_STOP);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Export counterpart of importData: registers WAIT records in ExprotMapLog and, for a
     * directory message, copies each directory into the backups folder on the export thread. The
     * backups flag adds a cleanup or marker step after each copy.
     */
    public void exportData(MessageMapBean messageMapBean) {
        String vmos_Backups_Dir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getVmos_Backups_Dir();
        String DataDir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getDataDir();
        if (messageMapBean.getData() == null) {
            return;
        }
        for (Map.Entry<String, FileBean> fileBeanEntry : messageMapBean.getData().entrySet()) {
            FileStateSelect fileStateSelect = new FileStateSelect();
            fileStateSelect.setStop(false);
            fileStateSelect.setFileName(fileBeanEntry.getValue().getName());
            fileStateSelect.setFileState(FILE_DOWNLOAD_WAIT);
            fileStateSelect.setFileProgress(0);
            fileStateSelect.setDir(messageMapBean.isDir());
            fileStateSelect.setFileID(fileBeanEntry.getValue().getFileID());
            ExprotMapLog.put(fileBeanEntry.getValue().getFileID(), fileStateSelect);
        }

        if (messageMapBean.isDir()) {
            fileExprotThreadPool.submit(() -> {
                String local_filePath = vmos_Backups_Dir;
                if (messageMapBean.getANDROID_VER_CODE() > 0) {
                    local_filePath += messageMapBean.getANDROID_VER_CODE() + File.separator;
                }
                LogUtil.e(TAG, "导出目录是否创建成功" + FileUtils.createOrExistsDir(local_filePath));
                for (Map.Entry<String, FileBean> fileBeanEntry : messageMapBean.getData().entrySet()) {

                    FileBean fb = fileBeanEntry.getValue();
                    // Used only for its name, which names the target directory under the backups
                    // folder.
                    File files = new File(DataDir + fb.getPath());
                    FileStateSelect fss = ExprotMapLog.get(fb.getFileID());
                    if (fss == null) {
                        continue;
                    } else if (fss.getFileState() == FILE_DOWNLOAD_FILE_STOP) {
                        continue;
                    }
                    File fileExist = new File(local_filePath + files.getName());
                    if (fileExist.exists() && fileExist.isDirectory()) {
                        FileUtils.deleteAllInDir(local_filePath + files.getName());
                        FileUtils.delete(fileExist);
                    }
                    fss.setFileState(FILE_DOWNLOAD_PROGRESS);
                    LogUtil.e(TAG, "导出文件夹路径::" + local_filePath + files.getName());
                    LogUtil.e(TAG, "需要导出文件夹路径::" + DataDir + fb.getPath());
                    // up to three attempts; result 2 means the copy failed and is retried after a pause
                    int copys = 2;
                    for (int cps = 0; cps < 3; cps++) {
                        copys = Utils.copyDir(local_filePath + files.getName(), DataDir + fb.getPath(), fss);
                        if (copys != 2) {
                            break;
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "导出文件夹失败，先缓缓再来一次");
                            }
                        }
                    }
                    switch (copys) {
                        case 1:
                            fss.setFileState(FILE_DOWNLOAD_SUCCEED);
                            break;
                        case 2:
                            fss.setFileState(FILE_DOWNLOAD_DEFEATED);
                            break;
                        case 3:
                            fss.setFileState(FILE_DOWNLOAD_SD_FULL);
                            break;
                        case 4:
                            fss.setFileState(FILE_DOWNLOAD_FILE_STOP);
                            break;
                        default:
                            break;
                    }
                    // For a backup, a stopped or unsuccessful copy is deleted entirely so no
                    // partial directory is left; a successful one gets exprot_succeed.txt holding
                    // getBackupsInfo, written only after the copy finished.
                    if (messageMapBean.isBackups()) {
                        if (fss.isStop() || fss.getFileState() != FILE_DOWNLOAD_SUCCEED) {
                            FileUtils.deleteAllInDir(local_filePath + files.getName());
                            FileUtils.delete(local_filePath + files.getName() + File.separator);
                        } else {
                            if (Utils.fileTxt(fb.getBackupsInfo(), local_filePath + files.getName() + File.separator + "exprot_succeed.txt")) {
                                LogUtil.e(TAG, "备份写入标识文件成功！！！");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Lists the backups of one version folder on a new thread and always reports a list to the
     * listener, empty if the folder is absent or reading failed, and possibly partial if an
     * exception came midway.
     */
    public void handleBackupsDirData(String vmosVer, DataBackListener dataBackListener) {
        new Thread(
                () -> {
                    List<BackupsData> backupsDataList = new ArrayList<>();
                    try {

                        String vmos_Backups_Dir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getVmos_Backups_Dir();
                        // With vmosVer "29" the scan covers root + "29/"; with null or empty
                        // vmosVer no move happens and the root itself is scanned.
                        if (!TextUtils.isEmpty(vmosVer)) {
                            // backups lying directly in the backup root are moved into the "22" subdirectory
                            Utils.moveBackupsDir(vmos_Backups_Dir, vmos_Backups_Dir + "22" + File.separator);
                            vmos_Backups_Dir = vmos_Backups_Dir + vmosVer + File.separator;
                        }
                        LogUtil.e(TAG, "handleBackupsDirData :::" + vmos_Backups_Dir);
                        File backupsPathDir = new File(vmos_Backups_Dir);
                        if (backupsPathDir.exists() && backupsPathDir.isDirectory()) {
                            Utils.getBackupsListInfo(backupsPathDir, backupsDataList);
                        }

                    } catch (Exception e) {
                        LogUtil.e(TAG, "获取备份信息失败！");
                        e.printStackTrace();
                    }
                    // The callback runs on this background thread, so a listener touching views
                    // has to switch to the main thread itself.
                    if (dataBackListener != null) {
                        dataBackListener.dataBack(backupsDataList);
                    }
                }
        ).start();
    }

    /**
     * Renames a backup directory on a new thread. A null data does nothing and never calls the
     * listener.
     */
    public void handleBackupsModification(BackupsData data, boolean isBackups, DataBackListener dataBackListener) {
        new Thread(
                () -> {
                    if (data != null) {
                        // Result codes: 3 when a directory with the new name already exists, 1
                        // when getBackupsModificationInfo returns true, and 0 otherwise, including
                        // when the old directory is missing or the call throws.
                        int findCode = 0;
                        String vmos_Backups_Dir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getVmos_Backups_Dir();
                        if (data.getANDROID_VER_CODE() > 0) {
                            vmos_Backups_Dir += data.getANDROID_VER_CODE() + File.separator;
                        }
                        if (new File(vmos_Backups_Dir + data.getDirName()).exists()) {
                            LogUtil.e(TAG, "修改备份名称失败！！！存在相同名称");
                            findCode = 3;
                        } else {
                            if (new File(vmos_Backups_Dir + data.getLastDirName()).exists()) {
                                data.setDirPath(vmos_Backups_Dir + data.getLastDirName());
                                try {
                                    findCode = Utils.getBackupsModificationInfo(data) ? 1 : 0;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // With isBackups the listener gets the Integer code; otherwise it gets a
                        // fresh listing of the same version folder. A version code of 0 or less is
                        // passed as an empty string, so that listing covers the backup root itself.
                        if (isBackups) {
                            if (dataBackListener != null) {
                                dataBackListener.dataBack(findCode);
                            }
                        } else {
                            if (dataBackListener != null) {
                                handleBackupsDirData(data.getANDROID_VER_CODE() > 0 ? String.valueOf(data.getANDROID_VER_CODE()) : "", dataBackListener);
                            }
                        }
                    }
                }
        ).start();
    }

    /**
     * Deletes the given backups on a new thread, then reports a fresh listing through the
     * listener. All items are taken to live in the version folder of the first one.
     */
    public void handleBackupsDirDataDelete(List<BackupsData> infoList, DataBackListener dataBackListener) {
        new Thread(
                () -> {
                    try {
                        String vmos_Backups_Dir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getVmos_Backups_Dir();
                        // Stays empty for an empty list, so the rescan covers the backup root
                        // itself.
                        String androidVerCode = "";
                        if (infoList.size() > 0) {
                            int android_ver_code = infoList.get(0).getANDROID_VER_CODE();
                            androidVerCode = android_ver_code > 0 ? String.valueOf(android_ver_code) : "";
                            String local_filePath;
                            if (android_ver_code > 0) {
                                local_filePath = vmos_Backups_Dir + android_ver_code + File.separator;
                            } else {
                                local_filePath = vmos_Backups_Dir;
                            }
                            File backupsPathDir = new File(local_filePath);
                            if (backupsPathDir.exists() && backupsPathDir.isDirectory()) {
                                Utils.deletBackupsListInfo(backupsPathDir, infoList);
                            }
                        }
                        // Runs only if nothing above threw; a null list throws at size() and the
                        // listener is then never called.
                        if (dataBackListener != null) {
                            handleBackupsDirData(androidVerCode, dataBackListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        ).start();
    }

}
