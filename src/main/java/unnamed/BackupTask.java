/*
 * Runs one backup job on a worker thread and counts down the shared latch when it ends, whether it
 * returns or throws, so a thread waiting on the latch learns it is done. When the bean's directory
 * count is not 1, it goes through each app entry in turn. For each entry it tars the app's data
 * directory, then its SD and obb directories, and copies the base APK; for selected entries it
 * also copies split APKs from the APK's folder. Any failed step calls cancel on the service. When
 * the count is 1, it picks an image, music or video archive name from the file count and hands
 * every file to the media archiver.
 */
package unnamed;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.BackupsFileInfo;
import com.galtator.recoverylib.bean.FileBean;
import com.galtator.recoverylib.service.BackupsService;
import com.galtator.recoverylib.utils.UserBehaviorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 执行应用备份的Task
 *
 */
public class BackupTask implements Runnable {

    private static final String LOG_TAG = BackupTask.class.getSimpleName();
    /**
     * Supplies the backup path, running flag, progress counter and cancel, and is passed to each
     * archive helper so it can report to the same service.
     */
    private BackupsService mService;
    private BackupsBean mBean;
    /**
     * Counted down once per run, in the finally block.
     */
    private CountDownLatch mCountDownLatch;

    public BackupTask(BackupsService service, BackupsBean bean, CountDownLatch countDownLatch) {
        mService = service;
        mBean = bean;
        mCountDownLatch = countDownLatch;
    }

    @Override
    public void run() {
        try {
        // Makes sure the target directory exists before either branch writes anything.
        BackupFsUtils.createDirectory(new File(RecoveryManager.getInstance().getServiceInfo().getTargetPath()));

        // These two names are used only in the media branch; they stay empty when the file count
        // is not 1, 2 or 3.
        String zipFileName = "";
        String infoFileName = "";
        //getDirCount()为1时按类型压缩媒体文件，否则备份应用数据及APK
        if (mBean.getDirCount() != 1) {
            // The trailing separator lets each entry's extension be appended directly; a backup
            // path "/b" gives "/b/appInfoData/".
            String zipFilePath = mService.getBackupPath() + File.separator + "appInfoData" + File.separator;
            BackupFsUtils.createDirectory(new File(zipFilePath));
            //执行应用备份
            for (FileBean info : mBean.getFiles()) {
                RecoveryLog.log(LOG_TAG, info.getExtension() + "应用备份::" + info.getName());
                // Checked after the log line and ends the loop with break, so every later entry is
                // skipped as well.
                if (!mService.isRunning()) {
                    break;
                }
                // Per-entry folder, e.g. "/b/appInfoData/ext", which holds that entry's tars and
                // APKs.
                String fileName = zipFilePath + info.getExtension();
                BackupFsUtils.createDirectory(new File(fileName));

                String tarFileName = fileName + File.separator + info.getExtension() + ".tar";
                // No separator is inserted here, so the data path must already end in one for this
                // to name a child directory.
                String tmpDataName = RecoveryManager.getInstance().getServiceInfo().getDataPath() + info.getExtension();
                RecoveryManager.getInstance().setRecoveryPath(info.getExtension());
                //使用tar打包数据，失败则调用mService.cancel();
                boolean tarSuccess = false;

                // If the data directory is missing or is not a directory, tarSuccess stays false,
                // so the entry is cancelled and skipped below.
                File tmpDataNameFile = new File(tmpDataName);
                if (tmpDataNameFile.exists()) {
                    if (tmpDataNameFile.isDirectory()) {
                        ArrayList<BackupsFileInfo> fileInfos = new ArrayList<>();
                        // Fills fileInfos from the data directory; the list is then handed to
                        // compressFiles together with the source root.
                        BackupArchiveUtils.collectFiles(tmpDataNameFile, fileInfos);
                        // 备份data/data目录文件
                        tarSuccess = BackupArchiveUtils.compressFiles(fileInfos, tarFileName, tmpDataName, true, mService);
                        if (tarSuccess) {
                            RecoveryLog.log(LOG_TAG, "完成备份：" + tmpDataName);
                            // The SD and obb archives run only after the data tar succeeds; their
                            // failures are logged and also clear tarSuccess, so a failed SD or
                            // obb tar still cancels below.
                            tarFileName = fileName + File.separator + "SDData.tar";
                            // Same concatenation as the data path, so the SD path also needs a
                            // trailing separator.
                            tmpDataName = RecoveryManager.getInstance().getServiceInfo().getSdPath() + info.getExtension();
                            File tempSDFile = new File(tmpDataName);
                            if (tempSDFile.exists()) {
                                if (tempSDFile.isDirectory()) {
                                    // An empty or unlistable SD directory produces no SDData.tar
                                    // and leaves tarSuccess true from the data step.
                                    if (null != tempSDFile.list() && tempSDFile.list().length > 0) {
                                        fileInfos = new ArrayList<>();
                                        BackupArchiveUtils.collectFiles(tempSDFile, fileInfos);
                                        // 备份SD/data目录文件
                                        tarSuccess = BackupArchiveUtils.compressFiles(fileInfos, tarFileName, tmpDataName, true, mService);

                                        if (!tarSuccess) {
                                            RecoveryLog.log(LOG_TAG, "备份SD/data目录文件失败!");
                                        }
                                    }
                                }
                            }

                            // The obb step runs even when the SD tar failed, so both failures can
                            // be logged for one entry.
                            tarFileName = fileName + File.separator + "obb.tar";
                            tmpDataName = RecoveryManager.getInstance().getServiceInfo().getObbPath() + info.getExtension();
                            File tempOBBFile = new File(tmpDataName);
                            if (tempOBBFile.exists()) {
                                if (tempOBBFile.isDirectory()) {
                                    if (null != tempOBBFile.list() && tempOBBFile.list().length > 0) {
                                        fileInfos = new ArrayList<>();
                                        BackupArchiveUtils.collectFiles(tempOBBFile, fileInfos);
                                        // 备份obb目录文件
                                        boolean obbSuccess = BackupArchiveUtils.compressFiles(fileInfos, tarFileName, tmpDataName, true, mService);
                                        if (!obbSuccess) {
                                            RecoveryLog.log(LOG_TAG, "备份obb目录文件失败!");
                                        }
                                        tarSuccess = tarSuccess && obbSuccess;
                                    }
                                }
                            }
                        } else {
                            RecoveryLog.log(LOG_TAG, "备份data/data目录文件失败!");
                        }
                    }
                }

                // Uses continue rather than break, so the loop moves on to the next entry's
                // running check.
                if (!tarSuccess) {
                    mService.cancel();
                    continue;
                }
                //拷贝APK，如果失败，调用mService.cancel();并退出当前循环
                boolean mContinue = true;//当前循环是否该停止
                boolean isSucceed = true;//当前循环如果该停止，则mContinue和isSucceed都为false
                // From here tarFileName is the per-entry folder with a trailing separator, e.g.
                // "/b/appInfoData/ext/".
                tarFileName = zipFilePath + info.getExtension() + File.separator;
                String srcPath = RecoveryManager.getInstance().getServiceInfo().getApkPath();
                File apkFile = new File(srcPath + info.getPath());
                RecoveryLog.log(LOG_TAG, "BackupsService 当前拷的目录：" + tarFileName + info.getName() + ".apk" + "      getFilePath:::" + info.getPath());
                // The destination comes first and the source second; the copy is named after the
                // entry name, not the source file name.
                boolean apkSuccess = BackupStorageUtils.copyFile(tarFileName + info.getName() + ".apk", srcPath + info.getPath());
                if (!apkSuccess) {
                    RecoveryLog.log(LOG_TAG, "BackupsService 拷APK失败");
                    BackupFsUtils.deleteFile(new File(tarFileName, apkFile.getName()));
                    // With tarFileName ending in a separator, this names
                    // "/b/appInfoData/ext/ext.tar", the same data tar written earlier.
                    BackupFsUtils.deleteFile(new File(tarFileName + info.getExtension() + ".tar"));
                    // The per-entry folder is removed after its files, then the service is
                    // cancelled.
                    BackupFsUtils.deleteFile(new File(tarFileName));
                    mService.cancel();
                    isSucceed = false;
                    mContinue = false;
                } else {
                    // Progress grows by the source APK size only after a successful copy.
                    mService.addRunSize(apkFile.length());
                }
                if (!mContinue) {
                    continue;//apk大文件复制失败，直接退出当前循环
                }
                // Unselected entries stop after the data tars and the base APK; they are still
                // recorded through UserBehaviorUtil.
                if (!info.isSelected()) {
                    UserBehaviorUtil.getInstance().BackupsAppName(mService, info.getExtension(), info.getName());
                    continue;
                }
                //Apk分包拷贝
                File file = new File(srcPath + info.getPath());
                String path = file.getAbsolutePath();
                // Strips the trailing file name to get the APK's parent directory.
                path = path.substring(0, path.length() - file.getName().length());
                file = new File(path);
                // If this folder cannot be listed, the entry ends here with no split copy, no
                // record and no cancel.
                if (file.exists() && file.isDirectory() && null != file.listFiles()) {
                    for (File inFile : (file.listFiles())) {
                        if (inFile.isDirectory())
                            continue;
                        String filePath = inFile.getAbsolutePath();
                        // Matches files whose path ends in "apk" and whose name contains "split",
                        // e.g. "split_config.apk".
                        if (filePath.endsWith("apk") && inFile.getName().contains("split")) {
                            filePath = tarFileName + inFile.getName();
                            String fromPath = inFile.getAbsolutePath();
                            apkSuccess = BackupStorageUtils.copyFile(filePath, fromPath);
                            if (apkSuccess) {
                                mService.addRunSize(inFile.length());
                            } else {
                                RecoveryLog.log(LOG_TAG, "BackupsService 拷APK分包失败！！" + inFile.getAbsolutePath());
                                isSucceed = false;
                                // The first failed split copy stops the loop; splits after it are
                                // not copied.
                                break;
                            }
                        }
                    }
                    // Also true when the folder holds no matching splits, so those entries are
                    // recorded as done.
                    if (isSucceed) {
                        UserBehaviorUtil.getInstance().BackupsAppName(mService, info.getExtension(), info.getName());
                        continue;
                    }
                    // Lists the folder again and deletes the destination copy of every matching
                    // split, including any that were never copied.
                    for (File inFile : (file.listFiles())) {
                        if (inFile.isDirectory())
                            continue;
                        String filePath = inFile.getAbsolutePath();
                        if (filePath.endsWith("apk") && inFile.getName().contains("split")) {
                            filePath = tarFileName + inFile.getName();
                            BackupFsUtils.deleteFile(new File(filePath));
                        }
                    }
                    BackupFsUtils.deleteFile(new File(tarFileName + info.getExtension() + ".tar"));
                    BackupFsUtils.deleteFile(new File(tarFileName));
                    mService.cancel();
                }
            }
        } else {
            // File count chooses the media kind: 1 image, 2 music, 3 video; any other value keeps
            // the empty names.
            switch (mBean.getFileCount()) {
                case 1:
                    zipFileName = "image.zip";
                    infoFileName = "image.info";
                    break;
                case 2:
                    zipFileName = "music.zip";
                    infoFileName = "music.info";
                    break;
                case 3:
                    zipFileName = "video.zip";
                    infoFileName = "video.info";
                    break;
                default:
                    break;
            }
            // Media archives go at the backup root, beside the appInfoData folder rather than
            // inside it.
            String zipFilePath = mService.getBackupPath() + File.separator;
            RecoveryLog.log(LOG_TAG, "BackupsService 3333333333 zipFileName:::" + zipFilePath);
            BackupFsUtils.createDirectory(new File(zipFilePath));
            //执行分类压缩
            boolean ziped = BackupArchiveUtils.archiveMedia(mBean.getFiles(), zipFilePath, zipFileName, infoFileName, mService);
            if (!ziped) {
                mService.cancel();
            }
        }
        } finally {
            // Reached on every path through run, including when an exception propagates out of it.
            mCountDownLatch.countDown();
        }
    }
}
