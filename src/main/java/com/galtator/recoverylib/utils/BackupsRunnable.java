/*
 * Runs one backup task on a worker thread and signals a shared latch when it is done. The
 * BackupsBean's type picks the path. Type 1 packs the listed media files into one zip plus a
 * metadata file. Any other type walks the app list: for each app it archives the internal data,
 * external data and obb directories into tar files, then copies the base APK and any split APKs
 * beside them. Progress, stopping and errors all go through the BackupsService, which supplies the
 * target directory and the running flag and receives byte counts and error marks.
 */
package com.galtator.recoverylib.utils;

import com.galtator.recoverylib.LogUtil;
import com.galtator.recoverylib.RecoveryManagerDialogUtils;
import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.BackupsMediaBean;
import com.galtator.recoverylib.bean.FileBean;
import com.galtator.recoverylib.service.BackupsService;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Each instance handles one BackupsBean and counts the latch down once at the end of run. A caller
 * that awaits a latch whose count equals the number of tasks therefore resumes after all of them
 * finish.
 */
public class BackupsRunnable implements Runnable {
    private static final String TAG = BackupsRunnable.class.getSimpleName();
    /**
     * Shared service that gives the backup directory and the stop flag, and receives progress
     * (setRunSize) and failures (setError).
     */
    private BackupsService mBackupsService;
    private BackupsBean dataBean;
    /**
     * Counted down once after either branch completes, including when a stop request breaks out of
     * the app loop early.
     */
    private CountDownLatch mCountDownLatch;

    public BackupsRunnable(BackupsService backupsService, BackupsBean dataBean, CountDownLatch countDownLatch) {
        this.mBackupsService = backupsService;
        this.dataBean = dataBean;
        this.mCountDownLatch = countDownLatch;
    }

    @Override
    public void run() {
        try {
        // Makes sure the recovery directory exists before either branch writes anything.
        FileUtils.createOrExistsDir(new File(RecoveryManagerDialogUtils.getInstance().getFilePathBean().getRecoveryPath()));
        //当前备份任务是备份的media媒体文件 还是 APK应用文件
        if (dataBean.getType() != 1) {
            //开始备份APK
            String backupsDir = mBackupsService.getBackupsDir() + File.separator + "appInfoData" +File.separator;
            // Every app gets its own folder under <backupsDir>/appInfoData/. For example,
            // .../appInfoData/com.example.app/ holds com.example.app.tar, SDData.tar, obb.tar and
            // the copied APKs.
            FileUtils.createOrExistsDir(new File(backupsDir));
            for (FileBean fileBean : dataBean.getFileList()) {
                LogUtil.e(TAG,fileBean.getPackageName()+"应用备份::"+fileBean.getFileName());
                // Checked before each app, so a stop request lets the current app finish and skips
                // the rest; control still reaches the latch after the loop.
                if (!mBackupsService.getisRunBackups()) {
                    break;
                }
                String rootPath = backupsDir + fileBean.getPackageName();
                FileUtils.createOrExistsDir(new File(rootPath));
                String tarPath = rootPath+File.separator+fileBean.getPackageName()+".tar";
                // Stays false when the app has no internal data directory, so such an app is
                // marked as an error and its APK is never copied.
                boolean isOk = false;
                String appRoot = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getInteriorPath()+fileBean.getPackageName();
                // Called before any of the app's files are listed or read into the archives.
                RecoveryManagerDialogUtils.getInstance().vmosAppClose(fileBean.getPackageName());
                File appfile = new File(appRoot);
                if (appfile.exists()&& appfile.isDirectory()){
                    ArrayList<BackupsMediaBean> mediaList = new ArrayList<>();
                    ZipUtil.getFilesBean(appfile, mediaList);
                    // The internal data archive is required; the SD and obb archives below are
                    // only attempted when this one succeeds.
                    boolean zipBool = ZipUtil.compressFilesTarGzip(mediaList, tarPath, appRoot, true, mBackupsService);
                    if (zipBool) {
                        LogUtil.e(TAG,"完成备份："+appRoot);
                        //In tar/data备份完成，zipBool = true 为成功，false 为失败

                        //开始备份SD/data目录下的文件，失败时整个应用备份记为失败
                        String tarPathSD = rootPath+File.separator+"SDData.tar";
                        String appRootSD = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getSDPath()+fileBean.getPackageName();
                        File appfileSD = new File(appRootSD);
                        // An absent or empty external directory is skipped and leaves zipBool
                        // untouched, so an app with no SD data can still succeed.
                        if (appfileSD.exists()&& appfileSD.isDirectory() &&appfileSD.list().length>0){
                            ArrayList<BackupsMediaBean> mediaListSD = new ArrayList<>();
                            ZipUtil.getFilesBean(appfileSD, mediaListSD);
                            zipBool = ZipUtil.compressFilesTarGzip(mediaListSD, tarPathSD, appRootSD, true,mBackupsService);
                            if (!zipBool){
                                LogUtil.e(TAG,"备份SD/data目录文件失败!");
                            }
                        }
                        //开始备份obb目录下的文件，失败时整个应用备份记为失败
                        String tarPathObb = rootPath+File.separator+"obb.tar";
                        String appRootObb = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getObbPath()+fileBean.getPackageName();
                        File appfileObb = new File(appRootObb);
                        if (appfileObb.exists()&& appfileObb.isDirectory() && appfileObb.list().length>0){
                            ArrayList<BackupsMediaBean> mediaListObb = new ArrayList<>();
                            ZipUtil.getFilesBean(appfileObb, mediaListObb);
                            boolean obbBool = ZipUtil.compressFilesTarGzip(mediaListObb, tarPathObb, appRootObb, true,mBackupsService);
                            if (!obbBool){
                                LogUtil.e(TAG,"备份obb目录文件失败!");
                            }
                            zipBool = zipBool && obbBool;
                        }

                    } else {
                        LogUtil.e(TAG,"备份data/data目录文件失败!");
                    }
                    // isOk is true only when every compression actually run succeeded, among
                    // internal data, SD and obb, for whichever of them exist.
                    isOk = zipBool;
                }
                // A failed app is reported as an error and skipped, and the loop goes on with the
                // next app.
                if (!isOk) {
                    mBackupsService.setError();
                    continue;
                }
                String rootPathParent = backupsDir + fileBean.getPackageName()+File.separator;
                String rootApkPath = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getDataDir() + fileBean.getFilePath();
                File rootApkFile = new File(rootApkPath);
                //备份apk文件
                LogUtil.e(TAG,"BackupsService 当前拷的目录："+rootPathParent+fileBean.getFileName()+".apk" +"      getFilePath:::"+fileBean.getFilePath());
                // Copies the base APK to <appFolder>/<fileName>.apk. The source is the APK's path
                // relative to the data directory, resolved against getDataDir().
                boolean isApk = Util.copyFile(rootPathParent + fileBean.getFileName() +".apk",RecoveryManagerDialogUtils.getInstance().getFilePathBean().getDataDir() + fileBean.getFilePath());

                // On failure the copy target, the data tar and the app folder are deleted and the
                // task is marked as an error.
                if (!isApk) {
                    LogUtil.e(TAG,"BackupsService 拷APK失败");
                    FileUtils.delete(new File(rootPathParent,rootApkFile.getName()));
                    FileUtils.delete(new File(tarPath));
                    FileUtils.delete(new File(rootPathParent));
                    mBackupsService.setError();
                } else {
                    // Progress is counted in bytes: one APK length per successful copy.
                    mBackupsService.setRunSize(rootApkFile.length());
                }
                if (isApk) {
                    // A split-APK app also needs every file in the base APK's directory whose name
                    // contains "split" and whose path ends in "apk".
                    if (fileBean.isSubpackage()){
                        File apkAbsFile = new File(RecoveryManagerDialogUtils.getInstance().getFilePathBean().getDataDir() + fileBean.getFilePath());
                        // Removes the file name from the absolute path to get the containing
                        // directory, e.g. /data/app/pkg/base.apk becomes /data/app/pkg/.
                        String dir=apkAbsFile.getAbsolutePath().replace(apkAbsFile.getName(),"");
                        File pathApkFile = new File(dir);
                        if (pathApkFile.exists() && pathApkFile.isDirectory()){
                            File[] apkArr = pathApkFile.listFiles();
                            for (File apkFile:apkArr){
                                if (!apkFile.isDirectory() &&
                                        apkFile.getAbsolutePath().endsWith("apk") &&
                                        apkFile.getName().contains("split")){
                                    boolean apkSuccess = Util.copyFile(rootPathParent + apkFile.getName(),apkFile.getAbsolutePath());
                                    if (!apkSuccess) {
                                        LogUtil.e(TAG,"BackupsService 拷APK分包失败！！"+apkFile.getAbsolutePath());
                                        // The first failed split copy ends the loop, so later
                                        // splits are not attempted.
                                        isApk = false;
                                        break;
                                    }else {
                                        mBackupsService.setRunSize(apkFile.length());
                                    }
                                }
                            }
                            // Rollback: removes every split copy that could have been made, then
                            // the data tar and the app folder, and marks the error.
                            if (!isApk){
                                for (File apkFile:pathApkFile.listFiles()){
                                    if (!apkFile.isDirectory() &&
                                            apkFile.getAbsolutePath().endsWith("apk") &&
                                            apkFile.getName().contains("split")){
                                        String path=rootPathParent + apkFile.getName();
                                        File apk=new File(path);
                                        FileUtils.delete(apk);
                                    }
                                }
                                FileUtils.delete(new File(tarPath));
                                FileUtils.delete(new File(rootPathParent));
                                mBackupsService.setError();
                                continue;
                            }
                            UserBehaviorUtil.getInstance().BackupsAppName(mBackupsService,fileBean.getPackageName(),fileBean.getFileName());
                        }
                        // A split app was either recorded or rolled back above, so this skips the
                        // record call meant for single-APK apps.
                        continue;
                    }
                    // A single-APK app is recorded once its APK copy succeeds.
                    UserBehaviorUtil.getInstance().BackupsAppName(mBackupsService,fileBean.getPackageName(),fileBean.getFileName());
                }
            }
        } else {
            //开始备份media 媒体文件
            String zipFileName = "";
            String metaFileName = "";
            // fileType picks the archive names: 1 for images, 3 for videos, 2 for music. Any other
            // value leaves both names at their initial value.
            switch (dataBean.getFileType()) {
                case 1:
                    zipFileName = "image.zip";
                    metaFileName = "image.info";
                    break;
                case 3:
                    zipFileName = "video.zip";
                    metaFileName = "video.info";
                    break;
                case 2:
                    zipFileName = "music.zip";
                    metaFileName = "music.info";
                    break;
            }
            // Media archives go straight into the backup directory, not into the appInfoData
            // subfolder used for apps.
            String tarPathM = mBackupsService.getBackupsDir() + File.separator;
            LogUtil.e(TAG,"BackupsService 3333333333 zipFileName:::"+tarPathM);
            FileUtils.createOrExistsDir(new File(tarPathM));

            // The whole media list goes into one zip plus one metadata file, so a single failure
            // marks the whole task as an error.
            boolean zipBool = ZipUtil.compressFilesZip(dataBean.getFileList(), tarPathM,zipFileName,metaFileName, mBackupsService);
            if (!zipBool) {
                mBackupsService.setError();
            }
        }
        } finally {
        //备份完成 CountDownLatch 对象减一
        mCountDownLatch.countDown();
        }
    }
}
