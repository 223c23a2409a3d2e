/*
 * Packs one VM's directory under the app's data folder into a zip archive in the shared backup
 * folder, running jobs on one background thread and reporting through a BackupListener. Before
 * zipping, a job records the directory's symlinks as path and target pairs in symlink.json. It
 * then copies the VM's _config and _envinfo files from beside the directory into it and writes the
 * supplied VM info JSON there as well. The archive is first written with a .temp extension; each
 * ZipUtil callback deletes the added files again, and completion renames the archive to drop
 * .temp. While no listener is set, every notification is dropped.
 */
package com.galtator.pro.fileUtil;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.util.ArrayMap;

import com.galtator.ggp.R;
import com.galtator.pro.MyApp;
import com.galtator.pro.bean.FilePathPair;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.utils.JsonUtils;
import com.galtator.pro.utils.UriUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.ZipUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;

public class RomBackupManager {
    // The app's data directory and the shared backup folder (/data/data/com.galtator.ggp and
    // /sdcard/vmospro/backup/ on a device).
    private static String mStrDataPath = MyApp.getAppContext().getApplicationInfo().dataDir;
    private static final String BACKUP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vmospro/backup/";
    private static String UserStrDataPath = "/data/user/0/com.galtator.ggp";
    private static RomBackupManager self;
    private ArrayMap<String, Object> mExtras = new ArrayMap<>();
    private BackupListener mListener;
    /**
     * Single worker thread, so jobs submitted by startRestore run one after another in submission
     * order.
     */
    ExecutorService executors = Executors.newSingleThreadExecutor();

    private int mLinkCount = 0;

    public void setListener(BackupListener listener) {
        this.mListener = listener;
    }

    public static RomBackupManager getInstance() {
        if (null == self) {
            synchronized (RomBackupManager.class) {
                if (self == null) {
                    self = new RomBackupManager();
                }
            }
        }

        return self;

    }

    private void notifyProgress(int progress, int total, String path) {
        if (mListener != null) {
            mListener.onProgress(progress, total, path);
        }
    }

    private void notifySuccess(String path) {
        LogUtils.debug("exvmoseng", "compress success");
        if (mListener != null) {
            mListener.onSuccess(path);
        }

    }

    private void notifyFailure(String errorInfo) {
        LogUtils.debug("exvmoseng", "compress failure");
        if (mListener != null) {
            mListener.onFailure(errorInfo);
        }

    }


    private void notifyCancel(String path) {
        LogUtils.debug("exvmoseng", "compress cancel");
        if (mListener != null) {
            mListener.onCancel(path);
        }

    }

    /**
     * Walks the tree depth first and appends an absolute path and link target pair for each
     * symbolic link. A child is tested with isSymlink before isDirectory, so a link to a directory
     * is recorded rather than followed. An empty or unlistable directory is checked as a link
     * itself. An exception ends the walk only at the current level, because each recursive call
     * has its own catch, and pairs already added stay in the list.
     */
    private void collectSymlinks(File path, List<FilePathPair> data) {
        try {
            if (path.exists()) {
                File[] files = path.listFiles();
                if (null == files || files.length == 0) {
                    boolean symlink = isSymlink(path);
                    if (symlink) {
                        mLinkCount++;
                        data.add(new FilePathPair(path.getAbsolutePath(), Os.readlink(path.getAbsolutePath())));

                    }

                    return;
                }

                for (File file : files) {

                    if (isSymlink(file)) {
                        mLinkCount++;
                        data.add(new FilePathPair(file.getAbsolutePath(), Os.readlink(file.getAbsolutePath())));
                    } else if (   file.isDirectory()) {
                        collectSymlinks(file, data);

                    }
                }

            } else {
                LogUtils.debug("exvmoseng", "file not exist!");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lstat does not follow the link, so the mode describes the link itself; any stat error counts
     * as not a link.
     */
    private boolean isSymlink(File file) {
        try {
            StructStat stat = Os.lstat(file.getAbsolutePath());
            return OsConstants.S_ISLNK(stat.st_mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface BackupListener {

        void onProgress(int index, int totalItem, String currentItemFileName);

        void onFailure(String message);

        void onCancel(String path);

        void onSuccess(String path);

    }

    /**
     * Returns just a file name, not a path, that does not yet exist in prefixPath. All whitespace
     * is removed from suffix first, then a (n) counter is inserted before the last extension. For
     * example, "My VM.zip" with copyIndex 1 becomes MyVM(1).zip; if that exists, recursion tries
     * MyVM(2).zip, and so on. With copyIndex 0, the plain stripped name is tried first. When
     * copyIndex is above 0 the name must contain a dot, or suffixName stays empty and the
     * substring call throws.
     */
    private String uniqueFileName(String prefixPath, String suffix, int copyIndex) {
        suffix = suffix.replaceAll("\\s*", "");
        String[] parts = suffix.split("\\.");
        int partCount = parts.length;
        String suffixName = "";

        for (int i = 0; i <= partCount - 2; ++i) {
            suffixName = suffixName + parts[i] + ".";
        }

        File newFile;
        if (copyIndex > 0) {
            newFile = new File(prefixPath, suffixName.substring(0, suffixName.length() - 1) + "(" + String.valueOf(copyIndex) + ")." + parts[parts.length - 1]);
        } else {
            newFile = new File(prefixPath, suffix);
        }

        if (newFile.exists()) {
            return this.uniqueFileName(prefixPath, suffix, copyIndex + 1);
        } else {
            return copyIndex > 0 ? suffixName.substring(0, suffixName.length() - 1) + "(" + String.valueOf(copyIndex) + ")." + parts[parts.length - 1] : suffix;
        }
    }

    /**
     * Cancels every running ZipUtil operation; the given path does not narrow this.
     */
    public void cancel(String fpath) {
        ZipUtil.cancelAll();

    }

    /**
     * Queues a job unless the executor has been shut down, in which case the call does nothing.
     * dirName names the VM folder under osimg/r, info is the VmInfo JSON, and fileName is the name
     * that JSON is saved under inside that folder.
     */
    public void startRestore(String dirName, String info, String fileName) {
        if (!executors.isShutdown()) {

            executors.execute(new RestoreTask(dirName, info, fileName));
        }
    }

    class RestoreTask implements Runnable {
        private String TAG = RestoreTask.class.getSimpleName();
        String mDirName;
        String mInfo;
        String mVmInfoFileName;

        public RestoreTask(String dirName, String info, String fileName) {
            this.mDirName = dirName;
            this.mInfo = info;
            this.mVmInfoFileName = fileName;

        }

        @Override
        public void run() {
            PowerManager powerManager = (PowerManager) MyApp.getAppContext().getSystemService(Context.POWER_SERVICE);
            final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, "rom_restore");
            // Not reference counted, so a single release frees the lock however often it was
            // acquired.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();

            // Deletes every .temp file in the backup folder first. A finished archive loses that
            // extension, so only unfinished archives from earlier jobs match.
            File mkdirFile = new File(BACKUP_DIR);
            if (mkdirFile.exists() && mkdirFile.isDirectory()) {
                File[] array = mkdirFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".temp");
                    }
                });
                if (array != null) {
                    for (File tempFile : array) {
                        UriUtils.deleteFile(tempFile);
                    }
                }

            }
            VmInfo vmInfo = JsonSerializer.parseObject(mInfo, VmInfo.class);
            String suffix =vmInfo.getDisplayName()+MyApp.getInstance2().getString(R.string.rom_mirror_1) + ".zip";
            // Starting at copyIndex 1 means the archive name always carries a counter, such as
            // Name(1).zip, even when no file of the plain name exists.
            String vmRecovery = uniqueFileName(BACKUP_DIR, suffix, 1);

            File symlinkFile = new File(mStrDataPath + "/osimg/r/" + mDirName);
            List<FilePathPair> streamList = new ArrayList<>();

            // symlink.json is written into the directory that gets zipped, so the link list
            // travels inside the archive. A write failure ends the job before anything else is
            // created.
            collectSymlinks(symlinkFile, streamList);
            String symlinkJson = JsonUtils.toJson(streamList);

            File symlinkDataFile = new File(mStrDataPath + "/osimg/r/" + mDirName, "symlink.json");
            try {
                FileUtils.writeStringToFile(symlinkDataFile, symlinkJson, "UTF-8");

            } catch (IOException e) {
                e.printStackTrace();
                symlinkDataFile.delete();
                wakeLock.release();
                notifyFailure(vmRecovery + " restore failure!");
                return;
            }

            LogUtils.debug("exvmos", mInfo + " link size>>>>>> " + streamList.size() + " mVmInfoFileName " + mVmInfoFileName);

            // The _config and _envinfo files sit next to the VM directory, not inside it. Copying
            // them in puts them into the archive, and every outcome below deletes the copies while
            // the originals stay.
            String origin_config = mStrDataPath + "/osimg/r/" + mDirName + "_config";
            String origin_envinfo = mStrDataPath + "/osimg/r/" + mDirName + "_envinfo";

            String dest_config = mStrDataPath + "/osimg/r/" + mDirName + "/" + mDirName + "_config";
            String dest_envinfo = mStrDataPath + "/osimg/r/" + mDirName + "/" + mDirName + "_envinfo";

            UriUtils.copyFile(origin_config, dest_config);
            UriUtils.copyFile(origin_envinfo, dest_envinfo);


            File backupJsonFile = new File(mStrDataPath + "/osimg/r/" + mDirName, mVmInfoFileName);
            // If writing the info file fails, everything created so far is removed and the wake
            // lock is released before failure is reported.
            try {
                FileUtils.writeStringToFile(backupJsonFile, mInfo, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                symlinkDataFile.delete();
                backupJsonFile.delete();
                new File(dest_config).delete();
                new File(dest_envinfo).delete();
                wakeLock.release();
                notifyFailure(vmRecovery + " restore failure!");
                return;
            }

            LogUtils.debug("exvmoseng", "remp " + vmRecovery);
            // The archive is written to <name>.zip.temp in the backup folder. A zip error reports
            // this temp path, while the earlier failures report only the archive file name.
            String tempFile = BACKUP_DIR + vmRecovery + ".temp";
            ZipUtil.zipDir(new File(mStrDataPath + "/osimg/r/" + mDirName), new File(tempFile), new ZipUtil.ZipCallback() {
                @Override
                public void onError() {
                    LogUtils.debug(TAG, "zipFailure() called");
                    symlinkDataFile.delete();
                    backupJsonFile.delete();
                    File originConfig = new File(mStrDataPath + "/osimg/r/" + mDirName + "/" + mDirName + "_config");
                    originConfig.delete();

                    File orgienEnv = new File(mStrDataPath + "/osimg/r/" + mDirName + "/" + mDirName + "_envinfo");
                    orgienEnv.delete();

                    notifyFailure(tempFile + " restore failure!");

                }

                @Override
                public void onProgress(String currentFile, int totalSize, int loadedSize) {
                    notifyProgress(loadedSize, totalSize, currentFile);

                }

                @Override
                public void onComplete(String path) {
                    LogUtils.debug(TAG, "zipSuccess() called");
                    symlinkDataFile.delete();
                    backupJsonFile.delete();

                    File originConfig = new File(mStrDataPath + "/osimg/r/" + mDirName + "/" + mDirName + "_config");
                    originConfig.delete();

                    File orgienEnv = new File(mStrDataPath + "/osimg/r/" + mDirName + "/" + mDirName + "_envinfo");
                    orgienEnv.delete();

                    // path is the temp archive, for example
                    // /sdcard/vmospro/backup/Name(1).zip.temp. name becomes Name(1).zip, and
                    // realPath, the path with its last extension cut off, is what the listener
                    // receives.
                    int last = path.lastIndexOf('.');
                    String name = path.substring(path.lastIndexOf('/') + 1, last);

                    // drop the ".temp" extension once the archive is complete
                    UriUtils.renameFile(path, name);
                    String realPath = path.substring(0, path.lastIndexOf('.'));
                    notifySuccess(realPath);

                }

                @Override
                public void onCancel(String path) {
                    symlinkDataFile.delete();
                    backupJsonFile.delete();

                    File originConfig = new File(mStrDataPath + "/osimg/r/" + mDirName + "/" + mDirName + "_config");
                    originConfig.delete();

                    File orgienEnv = new File(mStrDataPath + "/osimg/r/" + mDirName + "/" + mDirName + "_envinfo");
                    orgienEnv.delete();
                    notifyCancel(path);
                }
            });
            // Released here after zipDir returns, which covers the normal path; the early-failure
            // returns above already released it themselves.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }


    }
}
