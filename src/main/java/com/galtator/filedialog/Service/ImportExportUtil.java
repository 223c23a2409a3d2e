/*
 * Tracks and runs imports and exports of files and folders between a source location and the
 * configured import, export, recovery or backups directories, and records each item's progress in
 * a status record that callers poll. importData and exportData first register a waiting record per
 * item in the matching concurrent log, then hand the copying to a single-thread executor, one for
 * imports and one for exports. Jobs of the same direction therefore run one after another, while
 * an import and an export can run at the same time. The workers move each record through progress,
 * obb, success, failure, storage-full or stop codes according to the copy helpers' return values.
 * handleFileImportState and handleFileExprotState are the polling side: they copy those codes and
 * progress into the caller's FileState list, apply stop requests, and build a record from what is
 * on disk for items not yet logged.
 */
package com.galtator.filedialog.Service;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.ArrayMap;

import androidx.core.content.FileProvider;

import com.galtator.filedialog.FileManagerDialogUtils;
import com.galtator.filedialog.bean.FileBean;
import com.galtator.filedialog.bean.FileState;
import com.galtator.filedialog.bean.FileStateSelect;
import com.galtator.filedialog.bean.ImprotBean;
import com.galtator.filedialog.bean.MessageMapBean;
import com.galtator.filedialog.util.FileUtils;
import com.galtator.filedialog.util.LogUtil;
import com.galtator.filedialog.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//文件导入导出工具类
public class ImportExportUtil {
    private static final String TAG = ImportExportUtil.class.getSimpleName();

    //等待开始操作
    private static final int FILE_DOWNLOAD_WAIT = 100;
    //导入中、导出中状态
    private static final int FILE_DOWNLOAD_PROGRESS = 111;
    //成功
    private static final int FILE_DOWNLOAD_SUCCEED = 222;
    //失败
    private static final int FILE_DOWNLOAD_DEFEATED = 333;
    //内部存储空间不足
    private static final int FILE_DOWNLOAD_SD_FULL = 120;
    //停止
    private static final int FILE_DOWNLOAD_FILE_STOP = 121;
    //移动OBB文件
    private static final int FILE_DOWNLOAD_FILE_OBB = 122;
    //删除
    private static final int FILE_DOWNLOAD_DELETE = 444;


    /**
     * Single-thread executor, so submitted import jobs run strictly in submission order and never
     * copy in parallel with each other.
     */
    private ExecutorService fileImportThreadPool; //导入线程池
    private ExecutorService fileExprotThreadPool; //导出线程池

    /**
     * Import status records keyed by a Long id: importData writes them under FileBean.getFileID(),
     * handleFileImportState reads and writes them under FileState.getDb_id(). No code here removes
     * records, so a finished item keeps its final code until a new import of the same id replaces
     * it. ConcurrentHashMap lets the worker thread and the polling caller use the map at once; the
     * record objects themselves are changed in place by both sides.
     */
    private Map<Long, FileStateSelect> ImportMapLog;//导入文件日志
    /**
     * Export counterpart of ImportMapLog, with the same keys and lifetime, shared between the
     * export worker and handleFileExprotState.
     */
    private Map<Long, FileStateSelect> ExprotMapLog;//导出文件日志

    /**
     * All state lives in these instance fields, so an instance made through this public
     * constructor has its own queues and logs, separate from the one returned by getInstance().
     */
    public ImportExportUtil() {
        fileImportThreadPool = Executors.newFixedThreadPool(1);
        fileExprotThreadPool = Executors.newFixedThreadPool(1);
        ImportMapLog = new ConcurrentHashMap<>();
        ExprotMapLog = new ConcurrentHashMap<>();
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the shared instance, on the
     * first call to getInstance(), and class initialization guarantees that happens once even with
     * several threads.
     */
    private static class SingletonClassInstance {
        private static final ImportExportUtil manage = new ImportExportUtil();
    }

    public static ImportExportUtil getInstance() {
        return ImportExportUtil.SingletonClassInstance.manage;
    }

    //创建导入进度实体类
    public static MessageMapBean getMessageMapBean(List<ImprotBean> dataSource) {
        // Turns the caller's selection into the job description passed to importData or
        // exportData. Each ImprotBean is copied field by field into a FileBean stored under its
        // path, so two items with the same path leave only the later one. The SDK level of the
        // running device is stamped on the result, and an empty list yields an empty map and a
        // file job.
        MessageMapBean bean = new MessageMapBean();
        bean.setANDROID_VER_CODE(Build.VERSION.SDK_INT);
        // ArrayMap starts with room for one entry and grows as items are added.
        Map<String, FileBean> data = new ArrayMap<>(1);
        boolean Dir = false;
        for (ImprotBean work : dataSource) {
            FileBean fileBean = new FileBean();
            fileBean.setFileType(work.getFileType());
            fileBean.setVmosPath(work.getVmosPath());
            fileBean.setPath(work.getPath());
            fileBean.setName(work.getName());
            fileBean.setSize(work.getSize());
            fileBean.setApkName(work.getApkName());
            fileBean.setApkPackageName(work.getApkPackageName());
            fileBean.setIsDir(work.getIsDir());
            // Overwritten on every pass, so the job's folder flag reflects only the last item:
            // items with isDir 0 then 1 make a folder job, 1 then 0 a file job.
            Dir = work.getIsDir() == 1;
            fileBean.setFileID(work.getFile_id());
            fileBean.setRomId(work.getRomId());
            data.put(work.getPath(), fileBean);
        }
        bean.setDir(Dir);
        bean.setData(data);
        return bean;
    }

    /**
     * Refreshes the caller's import rows from ImportMapLog and returns the same list, changed in
     * place. A row with a record either applies a pending stop or copies the record's code and
     * progress. A row without one gets a new record whose code comes from the disk: success when a
     * non-folder of that name already sits in the destination, failure otherwise, so folder rows
     * never start as success here.
     */
    public List<FileState> handleFileImportState(List<FileState> FileList) {
        // The import directory is created first so the disk checks below have a directory to look
        // in.
        boolean importPath = FileUtils.createOrExistsDir(FileManagerDialogUtils.getInstance().getFilePath().getImportPath());
        LogUtil.e(TAG, "导入目录是否创建成功" + importPath);

        for (FileState bean : FileList) {
            // Rows are matched by db id; the value -1 marks a backup row, whose files live in the
            // recovery directory instead of the import directory.
            FileStateSelect select = ImportMapLog.get(bean.getDb_id());
            if (select != null) {
                // A stop request takes priority over any progress update for this poll, and the
                // row ends as stopped even when its copy had already finished.
                if (bean.isStop()) {
                    //导入被停止了
                    if (select.getFileState() != FILE_DOWNLOAD_PROGRESS) {
                        String path = FileManagerDialogUtils.getInstance().getFilePath().getImportPath();
                        if (bean.getDb_id() == -1) {
                            path = FileManagerDialogUtils.getInstance().getFilePath().getVmos_Recovery_Dir();
                            // The SDK level is appended as a subfolder: level 30 turns the
                            // recovery directory into that path followed by "30" and a separator,
                            // while 0 or less leaves the directory as it is.
                            if (bean.getANDROID_VER_CODE() > 0) {
                                path += bean.getANDROID_VER_CODE() + File.separator;
                            }
                        }
                        // A name that would resolve outside the chosen directory is only logged
                        // and nothing is deleted.
                        if (!isInside(path, bean.getName())) {
                            LogUtil.e(TAG, "文件名无效::" + bean.getName());
                        } else if (bean.isDir()) {
                            File file = new File(path);
                            if (file.exists() && file.isDirectory()) {
                                Utils.deletBackupsListInfo(file, bean.getName());
                            }
                        } else {
                            FileUtils.delete(path + bean.getName());
                        }
                    }
                    // The record is marked stopped after any cleanup, so later polls and the
                    // worker holding the same record read the stop state; the row keeps the
                    // progress reached so far.
                    select.setStop(true);
                    select.setFileState(FILE_DOWNLOAD_FILE_STOP);
                    bean.setCodeState(FILE_DOWNLOAD_FILE_STOP);
                    bean.setFileProgress(select.getFileProgress());
                    continue;
                }
                //导入进度更新
                bean.setCodeState(select.getFileState());
                if (select.getFileState() == FILE_DOWNLOAD_SUCCEED) {
                    // On success the row's vmos path becomes the import directory plus the name,
                    // whether or not the row is a backup.
                    bean.setVmosPath(FileManagerDialogUtils.getInstance().getFilePath().getImportPath() + bean.getName());
                } else if (select.getFileState() == FILE_DOWNLOAD_PROGRESS || select.getFileState() == FILE_DOWNLOAD_FILE_OBB) {
                    bean.setFileProgress(select.getFileProgress());
                }
            } else {
                String path = FileManagerDialogUtils.getInstance().getFilePath().getImportPath();
                //是否是备份文件
                if (bean.getDb_id() == -1) {
                    path = FileManagerDialogUtils.getInstance().getFilePath().getVmos_Recovery_Dir();
                    if (bean.getANDROID_VER_CODE() > 0) {
                        path += bean.getANDROID_VER_CODE() + File.separator;
                    }
                }
                // File(path, name) is used here, so this check does not depend on path ending with
                // a separator.
                File file = new File(path, bean.getName());
                FileStateSelect select1 = new FileStateSelect();
                select1.setFileName(bean.getName());
                select1.setFileProgress(0L);
                int fileState = FILE_DOWNLOAD_SUCCEED;
                if (!file.exists() || bean.isDir()) {
                    fileState = FILE_DOWNLOAD_DEFEATED;
                }
                bean.setCodeState(fileState);
                select1.setFileState(fileState);
                ImportMapLog.put(bean.getDb_id(), select1);
            }
        }
        return FileList;
    }

    /**
     * Export counterpart of handleFileImportState, using the export directory, or the backups
     * directory for db id -1. It differs in two ways: a success leaves the row's path unchanged,
     * and progress is copied only in the progress state, since exports have no obb phase.
     */
    public List<FileState> handleFileExprotState(List<FileState> FileList) {
        boolean exportPath = FileUtils.createOrExistsDir(FileManagerDialogUtils.getInstance().getFilePath().getExportPath());
        LogUtil.e(TAG, "导入目录是否创建成功" + exportPath);
        for (FileState bean : FileList) {
            FileStateSelect select = ExprotMapLog.get(bean.getDb_id());
            if (select != null) {
                // Same stop handling as imports: cleanup only when no copy is running, then the
                // record and row are both marked stopped.
                if (bean.isStop()) {
                    //导出被停止了
                    if (select.getFileState() != FILE_DOWNLOAD_PROGRESS) {
                        String path = FileManagerDialogUtils.getInstance().getFilePath().getExportPath();
                        if (bean.getDb_id() == -1) {
                            path = FileManagerDialogUtils.getInstance().getFilePath().getVmos_Backups_Dir();
                            if (bean.getANDROID_VER_CODE() > 0) {
                                path += bean.getANDROID_VER_CODE() + File.separator;
                            }
                        }
                        if (!isInside(path, bean.getName())) {
                            LogUtil.e(TAG, "文件名无效::" + bean.getName());
                        } else if (bean.isDir()) {
                            File file = new File(path);
                            if (file.exists() && file.isDirectory()) {
                                Utils.deletBackupsListInfo(file, bean.getName());
                            }
                        } else {
                            FileUtils.delete(path + bean.getName());
                        }
                    }
                    select.setStop(true);
                    select.setFileState(FILE_DOWNLOAD_FILE_STOP);
                    bean.setCodeState(FILE_DOWNLOAD_FILE_STOP);
                    bean.setFileProgress(select.getFileProgress());
                    continue;
                }
                //导出进度更新
                bean.setCodeState(select.getFileState());
                if (select.getFileState() == FILE_DOWNLOAD_PROGRESS) {
                    bean.setFileProgress(select.getFileProgress());
                }
            } else {
                String path = FileManagerDialogUtils.getInstance().getFilePath().getExportPath();
                //是否是备份文件
                if (bean.getDb_id() == -1) {
                    path = FileManagerDialogUtils.getInstance().getFilePath().getVmos_Backups_Dir();
                    if (bean.getANDROID_VER_CODE() > 0) {
                        path += bean.getANDROID_VER_CODE() + File.separator;
                    }
                }
                File file = new File(path, bean.getName());
                FileStateSelect select1 = new FileStateSelect();
                select1.setFileName(bean.getName());
                select1.setFileProgress(0L);
                // Starts from failure; only an existing non-folder at the destination counts as
                // already exported.
                int fileState = FILE_DOWNLOAD_DEFEATED;
                if (file.exists() && !bean.isDir()) {
                    fileState = FILE_DOWNLOAD_SUCCEED;
                }
                bean.setCodeState(fileState);
                select1.setFileState(fileState);
                ExprotMapLog.put(bean.getDb_id(), select1);
            }
        }
        return FileList;
    }

    /**
     * Queues an import job. The first pass registers a waiting record per item, but skips ids
     * whose record is still waiting, copying or in the obb phase, so a repeated request does not
     * reset an active item. If every item was skipped the job is dropped. The worker then walks
     * all items of the job, skipped ones included, using whatever record is in the log for each.
     */
    public void importData(final MessageMapBean messageMapBean) {
        // A job without a data map is ignored; a null messageMapBean itself would throw here.
        if (messageMapBean.getData() == null) return;
        boolean isStart = false;
        for (Map.Entry<String, FileBean> entry : messageMapBean.getData().entrySet()) {
            FileStateSelect select1 = new FileStateSelect();
            select1.setStop(false);
            select1.setFileName(entry.getValue().getName());
            select1.setFileState(FILE_DOWNLOAD_WAIT);
            select1.setFileProgress(0L);
            select1.setDir(messageMapBean.isDir());
            select1.setFileID(entry.getValue().getFileID());
            // Existing records are checked by file id, the same key the worker uses to fetch them.
            FileStateSelect fileStateSelect = ImportMapLog.get(entry.getValue().getFileID());
            if (fileStateSelect != null && (fileStateSelect.getFileState() == FILE_DOWNLOAD_WAIT
                    || fileStateSelect.getFileState() == FILE_DOWNLOAD_PROGRESS
                    || fileStateSelect.getFileState() == FILE_DOWNLOAD_FILE_OBB)) {
                continue;
            }
            isStart = true;
            ImportMapLog.put(entry.getValue().getFileID(), select1);
        }

        if (!isStart) return;

        // The job-wide folder flag picks the path: folder jobs copy directory trees with
        // Utils.copyDir, file jobs copy single files with extra handling for split apks and obb
        // data.
        if (messageMapBean.isDir()) {
            fileImportThreadPool.submit((Runnable) () -> {
                String path = FileManagerDialogUtils.getInstance().getFilePath().getImportPath();
                // Backup folder jobs go to the recovery directory, plus the SDK level subfolder
                // when the level is above 0.
                if (messageMapBean.isBackups()) {
                    path = FileManagerDialogUtils.getInstance().getFilePath().getVmos_Recovery_Dir();
                    if (messageMapBean.getANDROID_VER_CODE() > 0) {
                        path += messageMapBean.getANDROID_VER_CODE() + File.separator;
                    }
                }
                boolean fileState = FileUtils.createOrExistsDir(path);
                LogUtil.e(TAG, "导入目录是否创建成功" + fileState);
                for (Map.Entry<String, FileBean> entry : messageMapBean.getData().entrySet()) {
                    FileBean value = entry.getValue();
                    // Only the last segment of the source path is used as the destination name.
                    File file = new File(value.getPath());
                    FileStateSelect select1 = ImportMapLog.get(value.getFileID());
                    if (select1 == null) {
                        LogUtil.e(TAG, "没有状态添加！！！");
                        continue;
                    }

                    // A stop applied by a poll while the job waited in the queue skips the item
                    // and leaves its stop code in place.
                    if (select1.getFileState() == FILE_DOWNLOAD_FILE_STOP) {
                        LogUtil.e(TAG, "停止导入！！！");
                        continue;
                    }

                    // Items captured under a rom id other than the current one fail instead of
                    // copying.
                    if (FileManagerDialogUtils.getInstance().getRomId() != value.getRomId()) {
                        select1.setFileState(FILE_DOWNLOAD_DEFEATED);//导入失败
                        continue;
                    }

                    if (!isInside(path, file.getName())) {
                        select1.setFileState(FILE_DOWNLOAD_DEFEATED);//导入失败
                        continue;
                    }

                    // Destination is built by plain concatenation, so path is expected to end with
                    // a separator.
                    File file1 = new File(path + file.getName());

                    // An existing destination folder is emptied and removed first, so the copy
                    // does not merge with older contents.
                    if (file1.exists() && file1.isDirectory()) {
                        FileUtils.deleteAllInDir(path + file.getName());
                        FileUtils.delete(file1);
                    }
                    select1.setFileState(FILE_DOWNLOAD_PROGRESS);
                    LogUtil.e(TAG, "导入文件夹路径::" + path + file.getName());
                    LogUtil.e(TAG, "需要导入文件夹路径::" + value.getPath());
                    // Copy helper codes as handled below: 1 success, 2 failure, 3 storage full, 4
                    // stopped. Only 2 is retried, with up to three attempts and a one-second pause
                    // after each failed one. Failure, failure, success gives two pauses and ends
                    // in success; three failures sleep about three seconds in all before the item
                    // is marked failed.
                    int progress = 2;
                    for (int i = 0; i < 3; i++) {
                        progress = Utils.copyDir(path + file.getName(), value.getPath(), select1);
                        if (progress != 2) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, "导入文件夹失败，先缓缓再来一次");
                        }
                    }

                    // Any other return code leaves the record in the progress state.
                    switch (progress) {
                        case 1:
                            select1.setFileState(FILE_DOWNLOAD_SUCCEED);
                            break;
                        case 2:
                            select1.setFileState(FILE_DOWNLOAD_DEFEATED);
                            break;
                        case 3:
                            select1.setFileState(FILE_DOWNLOAD_SD_FULL);
                            break;
                        case 4:
                            select1.setFileState(FILE_DOWNLOAD_FILE_STOP);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            // File jobs always target the import directory; the backup flag and SDK level are not
            // used on this path.
            fileImportThreadPool.submit((Runnable) () -> {
                boolean fileState = FileUtils.createOrExistsDir(FileManagerDialogUtils.getInstance().getFilePath().getImportPath());
                LogUtil.e(TAG, "导入目录是否创建成功" + fileState);
                for (Map.Entry<String, FileBean> entry : messageMapBean.getData().entrySet()) {
                    FileBean value = entry.getValue();
                    File file = new File(value.getPath());
                    FileStateSelect select1 = ImportMapLog.get(value.getFileID());
                    if (select1 == null) {
                        continue;
                    }
                    // The source file must exist at the given path, otherwise the item fails at
                    // once.
                    if (!file.exists()) {
                        select1.setFileState(FILE_DOWNLOAD_DEFEATED);//导入失败
                        continue;
                    }

                    if (FileManagerDialogUtils.getInstance().getRomId() != value.getRomId()) {
                        select1.setFileState(FILE_DOWNLOAD_DEFEATED);//导入失败
                        continue;
                    }

                    if (!isInside(FileManagerDialogUtils.getInstance().getFilePath().getImportPath(), value.getName())) {
                        select1.setFileState(FILE_DOWNLOAD_DEFEATED);//导入失败
                        continue;
                    }

                    // The stop check comes after validation, so a stopped item whose source is
                    // missing or whose rom id differs ends as failed rather than stopped.
                    if (select1.getFileState() == FILE_DOWNLOAD_FILE_STOP) continue;

                    // Parent directory with its trailing separator, cut from the absolute path by
                    // the name's length: /data/app/pkg-1/base.apk gives /data/app/pkg-1/.
                    String path = file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - file.getName().length());

                    boolean apk_subpack = false;

                    // Only names ending in apk under /data/app are passed to Utils.isApkSubpackage
                    // with that parent directory; endsWith("apk") has no dot, so any name ending
                    // in those three letters qualifies.
                    boolean startsWith = path.startsWith("/data/app");
                    boolean endsWith = file.getName().endsWith("apk");
                    if (startsWith && endsWith)
                        apk_subpack = Utils.isApkSubpackage(path);//是否是apk应用和其分包

                    select1.setFileState(FILE_DOWNLOAD_PROGRESS);
                    int b = 2;
                    // Each of the up to three attempts repeats the whole copy, main apk and splits
                    // included, with one second between failed attempts.
                    for (int j = 0; j < 3; j++) {
                        if (apk_subpack) {
                            //如果是apk应用和其分包 先创建对应文件夹  然后复制apk文件夹到创建的对应位置
                            String exprotUrl = value.getName().replace(".apk", "");
                            String thisImportPath = FileManagerDialogUtils.getInstance().getFilePath().getImportPath() + exprotUrl + File.separator;
                            FileUtils.createOrExistsDir(thisImportPath);
                            //先复制apk
                            b = Utils.mycopyRandomAccessFile(thisImportPath + file.getName(), value.getPath(), select1);
                            if (b == 1) {
                                File file1 = new File(path);
                                if (file1.exists() && file1.isDirectory()) {
                                    //如果apk是应用和分包的apk 然后查询所跟apk同级目录 然后寻找同级目录下的 分包文件
                                    File[] files = file1.listFiles();
                                    // Sibling files whose name contains "split" and whose path
                                    // ends in apk are copied in listing order; once one copy does
                                    // not return 1, the remaining ones are skipped and that code
                                    // becomes the result.
                                    for (File x : files) {
                                        if (!x.isDirectory()) {
                                            //复制分包文件
                                            if (b == 1 && x.getAbsolutePath().endsWith("apk") && x.getName().contains("split")) {
                                                b = Utils.mycopyRandomAccessFile(thisImportPath + x.getName(), x.getPath(), select1);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            //复制文件
                            String importPath = FileManagerDialogUtils.getInstance().getFilePath().getImportPath() + value.getName();
                            b = Utils.mycopyRandomAccessFile(importPath, value.getPath(), select1);
                        }

                        if (b != 2) {
                            break;
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, "导入文件夹失败，先缓缓再来一次");
                        }
                    }

                    // After a successful copy, an installed app may also get its obb data.
                    // copyObbDir decides, and the record switches to the obb code with progress
                    // reset to zero, so the poller shows a second progress run. The package's
                    // folder under getObb_dir() is copied into the second obb directory, and that
                    // copy's code replaces the apk result, so a failed obb copy marks the whole
                    // item failed.
                    if (b == 1) {
                        //copy obb
                        if (value.isInstall() && copyObbDir(value.getApkPackageName())) {
                            select1.setFileState(FILE_DOWNLOAD_FILE_OBB);
                            select1.setFileProgress(0L);
                            b = Utils.copyDir(FileManagerDialogUtils.getInstance().getFilePath().getVmos_obb_dir() + value.getApkPackageName(), FileManagerDialogUtils.getInstance().getFilePath().getObb_dir() + value.getApkPackageName(), select1);
                        }
                    }

                    // Same mapping of return codes as for folder imports; any other code leaves
                    // the record in its current state.
                    switch (b) {
                        case 1:
                            select1.setFileState(FILE_DOWNLOAD_SUCCEED);
                            break;
                        case 2:
                            select1.setFileState(FILE_DOWNLOAD_DEFEATED);
                            break;
                        case 3:
                            select1.setFileState(FILE_DOWNLOAD_SD_FULL);
                            break;
                        case 4:
                            select1.setFileState(FILE_DOWNLOAD_FILE_STOP);
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }

    /**
     * Export counterpart of importData with the same registration and queueing rules, run on the
     * export executor. Sources are resolved by prefixing each item's path with getDataDir(),
     * joined by plain concatenation.
     */
    public void exportData(final MessageMapBean messageMapBean) {
        if (messageMapBean.getData() == null) return;
        boolean isStart = false;
        for (Map.Entry<String, FileBean> entry : messageMapBean.getData().entrySet()) {
            FileStateSelect select1 = new FileStateSelect();
            select1.setStop(false);
            select1.setFileName(entry.getValue().getName());
            select1.setFileState(FILE_DOWNLOAD_WAIT);
            select1.setFileProgress(0L);
            select1.setDir(messageMapBean.isDir());
            select1.setFileID(entry.getValue().getFileID());
            FileStateSelect fileStateSelect = ExprotMapLog.get(entry.getValue().getFileID());
            if (fileStateSelect != null && (fileStateSelect.getFileState() == FILE_DOWNLOAD_WAIT
                    || fileStateSelect.getFileState() == FILE_DOWNLOAD_PROGRESS
                    || fileStateSelect.getFileState() == FILE_DOWNLOAD_FILE_OBB)) {
                continue;
            }
            isStart = true;
            ExprotMapLog.put(entry.getValue().getFileID(), select1);
        }

        if (!isStart) return;
        if (messageMapBean.isDir()) {
            fileExprotThreadPool.submit((Runnable) () -> {
                String path = FileManagerDialogUtils.getInstance().getFilePath().getExportPath();
                // Backup folder jobs go to the backups directory, plus the SDK level subfolder
                // when the level is above 0.
                if (messageMapBean.isBackups()) {
                    path = FileManagerDialogUtils.getInstance().getFilePath().getVmos_Backups_Dir();
                    if (messageMapBean.getANDROID_VER_CODE() > 0) {
                        path += messageMapBean.getANDROID_VER_CODE() + File.separator;
                    }
                }
                boolean fileState = FileUtils.createOrExistsDir(path);
                LogUtil.e(TAG, "导出目录是否创建成功" + fileState);
                for (Map.Entry<String, FileBean> entry : messageMapBean.getData().entrySet()) {
                    FileBean value = entry.getValue();
                    // Source is the data directory plus the item path; only its last segment names
                    // the destination.
                    File file = new File(FileManagerDialogUtils.getInstance().getFilePath().getDataDir() + value.getPath());
                    FileStateSelect select1 = ExprotMapLog.get(value.getFileID());
                    if (select1 == null) {
                        continue;
                    }

                    // Here the stop check comes before the rom and name checks, so a stopped item
                    // keeps its stop code.
                    if (select1.getFileState() == FILE_DOWNLOAD_FILE_STOP) continue;

                    if (FileManagerDialogUtils.getInstance().getRomId() != value.getRomId()) {
                        select1.setFileState(FILE_DOWNLOAD_DEFEATED);//导出失败
                        continue;
                    }

                    if (!isInside(path, file.getName())) {
                        select1.setFileState(FILE_DOWNLOAD_DEFEATED);//导出失败
                        continue;
                    }

                    File file1 = new File(path + file.getName());

                    // An existing destination folder is cleared and removed first, so an earlier
                    // export does not mix with this one.
                    if (file1.exists() && file1.isDirectory()) {
                        FileUtils.deleteAllInDir(path + file.getName());
                        FileUtils.delete(file1);
                    }
                    select1.setFileState(FILE_DOWNLOAD_PROGRESS);
                    LogUtil.e(TAG, "导出文件夹路径::" + path + file.getName());
                    LogUtil.e(TAG, "需要导出文件夹路径::" + FileManagerDialogUtils.getInstance().getFilePath().getDataDir() + value.getPath());

                    String dataDir = FileManagerDialogUtils.getInstance().getFilePath().getDataDir();
                    LogUtil.e(TAG, "导出文件夹路径11::" + dataDir);

                    // Same retry rule as folder imports: three attempts at most, retrying only on
                    // code 2, with a one-second pause after each failure.
                    int progress = 2;
                    for (int i = 0; i < 3; i++) {
                        progress = Utils.copyDir(path + file.getName(), dataDir + value.getPath(), select1);
                        if (progress != 2) {
                            break;
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, "导入文件夹失败，先缓缓再来一次");
                        }
                    }

                    switch (progress) {
                        case 1:
                            select1.setFileState(FILE_DOWNLOAD_SUCCEED);
                            break;
                        case 2:
                            select1.setFileState(FILE_DOWNLOAD_DEFEATED);
                            break;
                        case 3:
                            select1.setFileState(FILE_DOWNLOAD_SD_FULL);
                            break;
                        case 4:
                            select1.setFileState(FILE_DOWNLOAD_FILE_STOP);
                            break;
                        default:
                            break;
                    }

                    // A backup folder gets a marker file, exprot_succeed.txt, holding the item's
                    // backup info only when the copy succeeded and no poll marked the record
                    // stopped. Any other outcome, including storage full or a stop, deletes the
                    // partial backup folder.
                    if (messageMapBean.isBackups()) {
                        if (!select1.isStop() && select1.getFileState() == FILE_DOWNLOAD_SUCCEED) {
                            boolean there = Utils.fileTxt(value.getBackupsInfo(), path + file.getName() + File.separator + "exprot_succeed.txt");
                            if (there) LogUtil.e(TAG, "备份写入标识文件成功！！！");
                        } else {
                            FileUtils.deleteAllInDir(path + file.getName());
                            FileUtils.delete(path + file.getName() + File.separator);
                        }
                    }
                }
            });
        } else {
            // Single-file exports make one copy attempt each, with no retry loop.
            fileExprotThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    boolean fileState = FileUtils.createOrExistsDir(FileManagerDialogUtils.getInstance().getFilePath().getExportPath());
                    LogUtil.e(TAG, "导出目录是否创建成功" + fileState);
                    for (Map.Entry<String, FileBean> entry : messageMapBean.getData().entrySet()) {
                        FileBean value = entry.getValue();
                        // file is the destination in the export directory; file1 is the source
                        // under the data directory.
                        File file = new File(FileManagerDialogUtils.getInstance().getFilePath().getExportPath(), value.getName());
                        File file1 = new File(FileManagerDialogUtils.getInstance().getFilePath().getDataDir() + value.getPath());
                        LogUtil.e(TAG, "导出源文件：" + FileManagerDialogUtils.getInstance().getFilePath().getDataDir() + value.getPath());
                        FileStateSelect select1 = ExprotMapLog.get(value.getFileID());
                        if (select1 == null) {
                            continue;
                        }

                        if (FileManagerDialogUtils.getInstance().getRomId() != value.getRomId()) {
                            select1.setFileState(FILE_DOWNLOAD_DEFEATED);//导出失败
                            continue;
                        }

                        if (!isInside(FileManagerDialogUtils.getInstance().getFilePath().getExportPath(), value.getName())) {
                            select1.setFileState(FILE_DOWNLOAD_DEFEATED);//导出失败
                            continue;
                        }

                        // A destination with the same length as the source counts as already
                        // exported and is not copied again; length is the only comparison made.
                        if (file.exists() && file1.exists() && file.length() == file1.length()) {
                            select1.setFileState(FILE_DOWNLOAD_SUCCEED);
                            continue;
                        }

                        if (!file1.exists()) {
                            select1.setFileState(FILE_DOWNLOAD_DEFEATED);//导出失败
                            continue;
                        }

                        // As in file imports, a stopped item is only skipped after validation, so
                        // a missing source or a wrong rom id still marks it failed.
                        if (select1.getFileState() == FILE_DOWNLOAD_FILE_STOP) continue;

                        String path = file1.getAbsolutePath().substring(0, file1.getAbsolutePath().length() - file1.getName().length());

                        boolean apk_subpack = false;

                        // Unlike imports, the /data/app test is applied to the item's own path
                        // before the data directory is prefixed.
                        boolean startsWith = value.getPath().startsWith("/data/app");
                        boolean endsWith = file1.getName().endsWith("apk");
                        if (startsWith && endsWith)
                            apk_subpack = Utils.isApkSubpackage(path);//是否是apk应用和其分包

                        int b = 2;
                        select1.setFileState(FILE_DOWNLOAD_PROGRESS);
                        if (apk_subpack) {
                            //如果是apk应用和其分包 先创建对应文件夹  然后复制apk文件夹到创建的对应位置
                            String exprotUrl = value.getName().replace(".apk", "");
                            String thisExprotPath = FileManagerDialogUtils.getInstance().getFilePath().getExportPath() + exprotUrl + File.separator;
                            FileUtils.createOrExistsDir(thisExprotPath);
                            //先复制apk
                            b = Utils.mycopyRandomAccessFile(thisExprotPath + file1.getName(), file1.getAbsolutePath(), select1);
                            if (b == 1) {
                                File file2 = new File(path);
                                if (file2.exists() && file2.isDirectory()) {
                                    //如果apk是应用和分包的apk 然后查询所跟apk同级目录 然后寻找同级目录下的 分包文件
                                    File[] files = file2.listFiles();
                                    for (File x : files) {
                                        if (!x.isDirectory()) {
                                            //复制分包文件
                                            if (b == 1 && x.getAbsolutePath().endsWith("apk") && x.getName().contains("split")) {
                                                b = Utils.mycopyRandomAccessFile(thisExprotPath + x.getName(), x.getPath(), select1);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            //复制文件
                            b = Utils.mycopyRandomAccessFile(FileManagerDialogUtils.getInstance().getFilePath().getExportPath() + value.getName(), FileManagerDialogUtils.getInstance().getFilePath().getDataDir() + value.getPath(), select1);
                        }

                        switch (b) {
                            case 1:
                                select1.setFileState(FILE_DOWNLOAD_SUCCEED);
                                Uri uri = null;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    uri = Uri.fromFile(file);
                                } else {
                                    uri = Uri.parse("file://" + FileManagerDialogUtils.getInstance().getFilePath().getExportPath() + value.getName());
                                }
                                //刷新MediaStore,使导出的文件打开时能在读取到
                                FileManagerDialogUtils.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                break;
                            case 2:
                                select1.setFileState(FILE_DOWNLOAD_DEFEATED);
                                break;
                            case 3:
                                select1.setFileState(FILE_DOWNLOAD_SD_FULL);
                                break;
                            case 4:
                                select1.setFileState(FILE_DOWNLOAD_FILE_STOP);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    //name 拼接到 base 目录后是否仍位于 base 目录之内
    private static boolean isInside(String base, String name) {
        // Resolves both paths canonically, which folds in .. segments and, where the filesystem
        // has them, symbolic links, then walks up from the target's parent; the name is accepted
        // only if the base is one of those ancestors. With base /sdcard/in, "a.txt" and "d/a.txt"
        // pass, "../x" resolves to /sdcard/x and fails, and "." resolves to the base itself, whose
        // ancestors exclude it, so it fails. Null arguments or an IOException during
        // canonicalisation also give false.
        if (base == null || name == null) return false;
        try {
            File baseDir = new File(base).getCanonicalFile();
            File target = new File(baseDir, name).getCanonicalFile();
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(baseDir)) return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    //true 需要复制obb目录  false 不需要
    private boolean copyObbDir(String packName) {
        // Decides whether an installed app's obb folder needs copying: exchange_dir is the
        // destination under the second obb directory, guest_work the source under getObb_dir(). No
        // source means nothing to copy. If both are folders with the same number of top-level
        // entries they count as equal; otherwise an existing destination is deleted so the copy
        // starts empty, and copying is needed only if the source lists at least one entry. A
        // source with 3 entries and a destination with 2 deletes the destination and returns true.
        File exchange_dir = new File(FileManagerDialogUtils.getInstance().getFilePath().getVmos_obb_dir() + packName);
        File guest_work = new File(FileManagerDialogUtils.getInstance().getFilePath().getObb_dir() + packName);
        if (guest_work.exists()) {
            if (exchange_dir.exists()) {
                if (guest_work.isDirectory() && exchange_dir.isDirectory()
                        && guest_work.list().length == exchange_dir.list().length) {
                    //相同文件夹  不移动
                    return false;
                }
                FileUtils.deleteAllInDir(exchange_dir);
                FileUtils.delete(exchange_dir);
            }
            return guest_work.list().length > 0;
        }
        return false;
    }
}
