/*
 * Backs up and restores an emulated system image kept under the host app's osimg/r directory. It
 * uses 7-Zip commands reached by reflection and a zip helper, and reports progress and outcome
 * through one OnMirrorRestoreProgress listener. The public entry points extract, compressAllOnce
 * and zip only queue a Runnable on a single-thread executor, so jobs run one at a time in
 * submission order, and every listener callback fires on that worker thread. Before packing,
 * symbolic links inside the image are collected into a symlink.json list. On restore that list is
 * read back, its paths are rewritten from the backup prefix to the restore prefix, and each link
 * is recreated with Os.symlink.
 */
package com.galtator.pro.fileUtil;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.util.ArrayMap;

import com.galtator.pro.MyApp;
import com.galtator.pro.R;
import com.galtator.pro.bean.MirrorLinkInfo;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.utils.FileUtils;
import com.galtator.pro.utils.GsonUtil;
import com.galtator.utillibrary.FileUtil;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.ZipUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RomMirrorHelper {
    /**
     * Root on external storage for backups; per-backup working folders are this path plus a
     * prefix, and finished archives are placed directly inside it.
     */
    private static final String DIR_EXTERNAL_BACKUP = "/sdcard/vmospro/backup/"; //导出备份的目录
    /**
     * Restore maps link targets that start with DIR_USER_APP_DATA into this path, so targets
     * recorded under either spelling end up in the restored tree.
     */
    private static String DIR_HOST_APP_DATA = "/data/data/com.galtator.ggp";
    private static String DIR_USER_APP_DATA = "/data/user/0/com.galtator.ggp";
    private static final String DIR_OSIMG_R = "/osimg/r";
    private static final String DIR_CONFIG = "/config";

    private static final String FILE_SYNLINK = "symlink.json";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RomMirrorHelper mInstance;
    /**
     * One listener shared by every job; the field is read when each callback fires, so a later
     * setter call also affects jobs already queued.
     */
    private OnMirrorRestoreProgress mOnMirrorRestoreProgress;
    /**
     * One worker thread means jobs never overlap, and ExtractRunner reads mExtractFailed on the
     * same thread that set it.
     */
    ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    private int linksCount = 0;
    /**
     * Set by extractPartly and read right after it by ExtractRunner, to skip link restoration when
     * an archive failed.
     */
    private boolean mExtractFailed;
    /**
     * Keyed by the archive base name before de-duplication; guarded by synchronizing on the map
     * itself.
     */
    private ArrayMap<String, CompressAllRunner> mCompressMap = new ArrayMap<>();

    public void setmOnMirrorRestoreProgress(OnMirrorRestoreProgress mOnMirrorRestoreProgress) {
        this.mOnMirrorRestoreProgress = mOnMirrorRestoreProgress;
    }

    /**
     * Lazy singleton; the second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static RomMirrorHelper getInstance() {
        if (mInstance == null) {
            synchronized (RomMirrorHelper.class) {
                if (mInstance == null) {
                    mInstance = new RomMirrorHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 恢复接口
     * @param backupPrefix 备份apd 前缀
     * @param recoverPrefix 恢复 adp 前缀
     */
    public void extract(String backupPrefix, String recoverPrefix) {
        // Returns at once; the work and all callbacks happen later on singleExecutor.
        singleExecutor.execute(new ExtractRunner(backupPrefix, recoverPrefix));
    }

    /**
     * Does nothing when no listener is set; the notify methods below behave the same way.
     */
    private void updateProgress(int length, int curPosition, String fileName) {
        if (mOnMirrorRestoreProgress != null) {
            mOnMirrorRestoreProgress.onRestoreProgress(length, curPosition, fileName);
        }
    }

    private void notifyCompressSuccess(String rzipFilePath) {
        Log.d("exvmoseng", "compress success");
        if (mOnMirrorRestoreProgress != null) {
            mOnMirrorRestoreProgress.onRestoreSuccess(rzipFilePath);
        }
    }

    private void notifyCompressFailure(String rzipFilePath) {
        Log.d("exvmoseng", "compress failure");
        if (mOnMirrorRestoreProgress != null) {
            mOnMirrorRestoreProgress.onRestoreFailure(rzipFilePath);
        }
    }

    private void notifyCompressCancel(String rzipFilePath) {
        Log.d("exvmoseng", "compress cancel");
        if (mOnMirrorRestoreProgress != null) {
            mOnMirrorRestoreProgress.onRestoreCancel(rzipFilePath);
        }
    }

    /**
     *  恢复实现函数
     * @param variable_prefix_name 备份的目录前缀
     * @param check_vms_dir_name 恢复的目录前缀
     */
    private void extractPartly(String variable_prefix_name, String check_vms_dir_name) {
        // Reset first because the singleton reuses the flag across jobs, and a stale true from an
        // earlier run would stop link restoration.
        mExtractFailed = false;
        String dir = DIR_EXTERNAL_BACKUP + variable_prefix_name;
        File file = new File(dir);
        String[] names = file.list();
        // list() returns null when the backup folder is missing, unreadable or not a folder, which
        // ends the job with a failure callback before anything is extracted.
        if (names == null) {
            mExtractFailed = true;
            notifyCompressFailure(dir + " restore failure!");
            return;
        }
        List<String> list = Arrays.asList(names);

        //最终解压到 环境镜像 目录
        String path = DIR_HOST_APP_DATA
                + DIR_OSIMG_R
                + "/" + check_vms_dir_name;

        //遍历 文件区域
        for (String item : list) {
            String zip_file_path = dir + "/" + item;

            String leap_dir = null; //解压的子目录

            // Each known archive name picks a staging subfolder under the restore directory:
            // config and env archives go to ot_config and ot_env and are moved out afterwards,
            // while the other two land at the root or in system.
            if ("osimg_r_config.7z".equals(item)) {
                leap_dir = "ot_config";
            }

            if ("osimg_r.7z".equals(item)) {
                leap_dir = "ot_env";
            }

            if ("osimg_r_ot02.7z".equals(item)) {
                leap_dir = "";
            }

            if ("osimg_r_ot02_system.7z".equals(item)) {
                leap_dir = "system";
            }

            // -aoa overwrites existing files without prompting; e.g. item osimg_r.7z with recover
            // prefix ot02 extracts into DIR_HOST_APP_DATA/osimg/r/ot02/ot_env.
            String cmd = String.format("7z x '%s' '-o%s' -aoa", zip_file_path, path + "/" + leap_dir);

            Log.d("exvmoseng", "extractPartly cmd " + cmd);

            Object staticResult;
            Class libpVmosClass;
            Class[] parameterTypes = {String.class};
            Object[] parameters = {cmd};
            libpVmosClass = getClazz("com.hzy.libp7zip.P7ZipApi");
            staticResult = invokeStaticMethod(libpVmosClass, "executeCommand", parameterTypes, parameters);

            Log.d("exvmoseng", "extractPartly cmd staticResult " + staticResult);
            // Only an Integer result other than 0 or 1 stops the loop, and archives after it are
            // not extracted; a null result from the reflective call does not stop it.
            if (staticResult instanceof Integer) {
                int result = ((Integer) staticResult).intValue();
                if (result != 0 && result != 1) {
                    mExtractFailed = true;
                    notifyCompressFailure(zip_file_path + " restore failure!");
                    return;
                }
            }
        }
        Log.d("exvmoseng", "extract finished");
        //操作config 文件,不必重命名文件名字
        String config_dir_path = path + "/ot_config";
        File config_dir = new File(config_dir_path);
        // A missing staging folder gives null, which is turned into an empty array so the move
        // loop simply does nothing.
        File[] config_files = config_dir.listFiles();
        if (config_files == null) {
            config_files = new File[0];
        }
        // Config files keep their names and go to osimg/r/config/<recover prefix>.
        File config_dir_target = new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + DIR_CONFIG + "/" + check_vms_dir_name);

        for (File item : config_files) {
            FileUtils.moveFile(item, config_dir_target);
        }

        //操作env 文件,以恢复前缀重命名
        String env_dir_path = path + "/ot_env";
        File env_dir = new File(env_dir_path);
        File[] env_files = env_dir.listFiles();
        if (env_files == null) {
            env_files = new File[0];
        }
        // Env files move up to osimg/r itself, beside the per-environment directories.
        File env_dir_target = new File(DIR_HOST_APP_DATA + DIR_OSIMG_R );

        for (File item : env_files) {
            String name = item.getName();
            // Keeps the text from the first underscore on, swapping the old prefix for the restore
            // prefix: ot01_envinfo with recover prefix ot02 becomes ot02_envinfo.
            name = name.substring(name.indexOf('_'));

            String new_file_name = check_vms_dir_name + name;

            Log.d("exvmoseng", "extract finished....." + new_file_name);
            File file1 = new File(env_dir_target + "/" + new_file_name);

            FileUtils.moveFile(item,  file1);
        }

    }

    /**
     * 根据 类全路径  获取 clazz
     *
     * @param libraryName
     * @return
     */
    private Class getClazz(String libraryName) {
        // Returns null when the class cannot be loaded; the stack trace is printed and no
        // exception reaches the caller.
        Class clazz = null;
        try {
            clazz = Class.forName(libraryName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    /**
     * 反射调用 类 需要执行的函数
     *
     * @param libpVmosClass
     */
    private Object invokeStaticMethod(Class libpVmosClass, String method_name, Class[] parameterTypes, Object... parameters) {
        Method method;
        Object staticResult = null;
        try {
            // getDeclaredMethod finds only methods declared on that class itself, and
            // setAccessible lets a non-public one be called.
            method = libpVmosClass.getDeclaredMethod(method_name, parameterTypes);   //获取方法
            method.setAccessible(true);    //暴力反射 允许访问

            //静态方法, 不需要实例
            staticResult = method.invoke(null, parameters);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return staticResult;
    }

    /**
     * 提取 出所有 的symbol 为一个包含所有路径的链接list
     *
     * @param file
     */
    private void iteratorLinks(File file, List<MirrorLinkInfo> mirrorLinkInfoList) {
        // Walks the tree depth first and appends one MirrorLinkInfo per symbolic link, holding its
        // absolute path and the raw readlink text, so relative targets stay relative.
        try {
            if (file.exists()) {
                File[] files = file.listFiles();
                // A path with no children, such as a plain file, an empty folder or a link, is
                // checked itself; this is how a link passed as the root gets recorded.
                if (files == null || files.length == 0) {
                    if (isSymbolicLink(file)) {
                        linksCount += 1;
                        //当前文件为 symbol 需要记录
                        mirrorLinkInfoList.add(new MirrorLinkInfo(file.getAbsolutePath(), Os.readlink(file.getAbsolutePath())));
                    }
                } else {
                    for (File f : files) {
                        // Links are recorded and never descended into, so a link to a directory is
                        // not walked and the walk cannot loop through links.
                        if (isSymbolicLink(f)) {
                            linksCount += 1;
                            //当前文件为 symbol 需要记录
                            mirrorLinkInfoList.add(new MirrorLinkInfo(f.getAbsolutePath(), Os.readlink(f.getAbsolutePath())));
                        } else {
                            if (f.isDirectory()) {
                                iteratorLinks(f, mirrorLinkInfoList);
                            }
                        }
                    }
                }
            } else {
                Log.d("exvmoseng", "file not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isSymbolicLink(File f) {
        StructStat st;
        try {
            //获取 f  这个文件的 stat info
            st = Os.lstat(f.getAbsolutePath());

            //提取其中的 link  类型
            return OsConstants.S_ISLNK(st.st_mode);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True only when the path's parent folder, after resolving .. and links, is baseDir or lies
     * below it. With base /x/ot02, the path /x/ot02/a/b passes, /x/ot02/../ot03/b resolves to
     * /x/ot03 and fails, and /x/ot02x/b fails because of the separator check.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            File target = new File(path);
            File parent = target.getParentFile();
            String name = target.getName();
            // The last component is not resolved, so the link file itself is judged by its own
            // name; empty, . and .. names are refused because they would address the parent or
            // above.
            if (parent == null || name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                return false;
            }
            String base = new File(baseDir).getCanonicalPath();
            String parentPath = parent.getCanonicalPath();
            return parentPath.equals(base) || parentPath.startsWith(base + File.separator);
        } catch (IOException e) {
            // Failure to canonicalise counts as outside.
            return false;
        }
    }

    private void deleteLink(String srcFileName) {
        File absoluteFile = new File(srcFileName);
        // deleteQuietly reports no error, so a path that is absent or cannot be removed is passed
        // over, and Os.symlink decides the outcome.
        org.apache.commons.io.FileUtils.deleteQuietly(absoluteFile);
    }

    /**
     * 保存超链接 为json
     */
    private boolean saveSymLinkAsJson(List<MirrorLinkInfo> list, String variable_prefix_name) {
        // Writes the list into symlink.json in the per-prefix backup folder; a false return on
        // write error lets the caller abort before compressing.
        String jsonString = GsonUtil.toJsonString(list);

        String backupDir = DIR_EXTERNAL_BACKUP + variable_prefix_name; //导出备份的目录
        File backup_dir_file = new File(backupDir);
        File file = new File(backup_dir_file, FILE_SYNLINK);
        try {
            org.apache.commons.io.FileUtils.writeStringToFile(file, jsonString, "UTF-8");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取文件为 超链接对象
     *
     * @return
     */
    private List<MirrorLinkInfo> readSynLinkFromJson(String variable_prefix_name) {
        String backupDir = DIR_EXTERNAL_BACKUP + variable_prefix_name; //导出备份的目录
        File backup_dir_file = new File(backupDir);
        File file = new File(backup_dir_file, FILE_SYNLINK);
        // Reads symlink.json from the backup prefix folder, the same location saveSymLinkAsJson
        // writes to.
        String string = FileUtil.readFileString(file);

        return GsonUtil.jsonToList(string, MirrorLinkInfo.class);
    }


    /**
     * 对单个需要压缩的文件、文件夹分别进行压缩，并且打印压缩进度
     *
     * @param variable_prefix_name 本次备份的数字前缀
     * @param mVmInfoStr
     * @param mVmInfoFileName
     */
    public void compressAllOnce(String variable_prefix_name, String mVmInfoStr, String mVmInfoFileName) {
        // Queued like extract; a running job can be stopped only through its CompressAllRunner's
        // cancelRestore.
        singleExecutor.execute(new CompressAllRunner(variable_prefix_name, mVmInfoStr, mVmInfoFileName));
    }

    /**
     * Finds a free name in filePath by removing whitespace and, when num is above zero, inserting
     * (num) before the last extension. For example, "My Vm.7z" with num 0 gives MyVm.7z if that
     * name is free, otherwise MyVm(1).7z, then MyVm(2).7z, recursing until a name does not exist.
     */
    private String getFileName(String filePath, String fileName, int num) {
        fileName = fileName.replaceAll("\\s*", "");
        String prefix = "";
        String[] strs = fileName.split("\\.");
        // Joins every part but the last, so a.b.7z gives the prefix a.b. and the count goes in
        // before 7z.
        for (int i = 0; i <= strs.length - 2; i++) {
            prefix += strs[i] + ".";
        }
        String candidate = fileName;
        if (num > 0) {
            candidate = prefix.substring(0, prefix.length() - 1) + "(" + num + ")." + strs[strs.length - 1];
        }

        File file = new File(filePath, candidate);
        if (file.exists()) {
            return getFileName(filePath, fileName, num + 1);
        } else {
            return candidate;
        }
    }

    /**
     * One compression job per call; mIsCancel is polled between files, so a cancel takes effect
     * only after the current 7-Zip command finishes.
     */
    class CompressAllRunner implements Runnable {

        String mPrefix;
        String mVmInfoStr;
        String mVmInfoFileName;
        boolean mIsCancel;

        public CompressAllRunner(String variable_prefix_name, String mVmInfoStr, String mVmInfoFileName) {
            this.mPrefix = variable_prefix_name;
            this.mVmInfoStr = mVmInfoStr;
            this.mVmInfoFileName = mVmInfoFileName;
        }

        @Override
        public void run() {
            VmInfo vmInfo = com.galtator.utillibrary.GsonUtil.fromJson(mVmInfoStr, VmInfo.class);
            String zipPath = vmInfo.getVmName() + MyApp.getInstance().getString(R.string.rom_mirror_1) + ".7z";
            // Starting at 0 means the plain name is used when it is free; only a clash adds (1),
            // (2) and so on.
            String path = getFileName(DIR_EXTERNAL_BACKUP, zipPath, 0);
            synchronized (mCompressMap) {
                mCompressMap.put(zipPath, this);
            }

            File file = new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix);

            List<MirrorLinkInfo> list = new ArrayList<>();
            // Links are gathered and saved before the file list is built, so that symlink.json
            // exists and can be added to the archive.
            iteratorLinks(file, list);
            if (!saveSymLinkAsJson(list, mPrefix)) {
                notifyCompressFailure(path + " restore failure!");
                return;
            }

            Log.d("exvmos", mVmInfoStr + " link size>>>>>> " + list.size() + " mVmInfoFileName " + mVmInfoFileName);

            List<File> compressList = new ArrayList<>();
            //需要压缩二级文件夹
            File[] ot0nFiles = file.listFiles();
            if (ot0nFiles != null) {
                Log.d("exvmos", "ot0nFiles size>>>>>> " + ot0nFiles.length);
                compressList.addAll(Arrays.asList(ot0nFiles));
            }
            //osimg\r\ config文件
            String configPath = DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "_config";
            File configFile = new File(configPath);
            compressList.add(configFile);
            //osimg\r\ envinfo
            String envinfoPath = DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "_envinfo";
            File envinfoFile = new File(envinfoPath);
            compressList.add(envinfoFile);

            //symlink
            File linkFile = new File(DIR_EXTERNAL_BACKUP + mPrefix, FILE_SYNLINK);
            compressList.add(linkFile);

            // The VM info text is written as a file in the backup folder so it travels inside the
            // archive; on a write error both temporary files are removed before reporting.
            File file1 = new File(DIR_EXTERNAL_BACKUP + mPrefix, mVmInfoFileName);
            try {
                org.apache.commons.io.FileUtils.writeStringToFile(file1, mVmInfoStr, "UTF-8");
                compressList.add(file1);
            } catch (IOException e) {
                e.printStackTrace();
                FileUtils.delete(linkFile);
                FileUtils.delete(file1);
                notifyCompressFailure(DIR_EXTERNAL_BACKUP + path + " restore failure!");
                return;
            }

            Log.d("exvmoseng", "remp " + path);

            String paths = DIR_EXTERNAL_BACKUP + path;
            // compressOneByOne sends its own failure or cancel callback, so only success is
            // reported here.
            boolean isSuccess = compressOneByOne(compressList, mPrefix, paths);

            // The temporary files are removed whatever the outcome, once the archive no longer
            // needs them.
            FileUtils.delete(linkFile);
            FileUtils.delete(file1);
            if (isSuccess) {
                notifyCompressSuccess(paths);//回调压缩成功
            }
        }

        /**
         * Appends every file to the same archive with successive "7z a" commands. The result is
         * that of the last command run, false for a null or empty list, and the loop stops at the
         * first result that is not Integer 0 or 1. With five entries, progress goes from 1 of 5 to
         * 5 of 5, sent before each command.
         */
        private boolean compressOneByOne(List<File> fileList, String prefix, String zipFilePath) {
            boolean is_success = false;

            if (fileList != null) {
                int totalCount = fileList.size();
                int compressCount = 0;

                for (int i = 0; i < totalCount; i++) {
                    // Checked before each file, so an archive cancelled part-way keeps the entries
                    // already added.
                    if (mIsCancel) {
                        notifyCompressCancel(zipFilePath);
                        return false;
                    }
                    File file = fileList.get(i);
                    String filePath = file.getAbsolutePath();

                    String fileName = file.getName();
                    compressCount++;

                    updateProgress(totalCount, compressCount, fileName);

                    String format = "7z";
                    String cmd = String.format("7z a -t%s '%s' '%s'", format, zipFilePath, filePath);

                    Object staticResult;
                    Class libpVmosClass;
                    Class[] parameterTypes = {String.class};
                    Object[] parameters = {cmd};
                    libpVmosClass = getClazz("com.hzy.libp7zip.P7ZipApi");

                    long start = SystemClock.uptimeMillis();
                    staticResult = invokeStaticMethod(libpVmosClass, "executeCommand", parameterTypes, parameters);
                    long end = SystemClock.uptimeMillis();
                    Log.d("exvmoseng", compressCount + " of " + totalCount + " : " + (end - start) + " mills, result " + staticResult + ">>>" + cmd);

                    if (staticResult instanceof Integer) {
                        int result = ((Integer) staticResult).intValue();
                        is_success = result == 0 || result == 1;

                        if (!is_success) {
                            Log.d("exvmoseng", "failure," + cmd);
                            notifyCompressFailure(zipFilePath + " restore failure!");
                            break;
                        }
                    } else {
                        // A non-Integer result, including null from the reflective call, counts as
                        // failure here.
                        is_success = false;
                        Log.d("exvmoseng", "failure," + cmd);
                        notifyCompressFailure(zipFilePath + " restore failure!");
                        break;
                    }
                }
            }
            return is_success;
        }

        /**
         * Called from outside the worker thread to stop the loop at its next check.
         */
        public void cancelRestore(boolean cancel) {
            mIsCancel = cancel;
        }
    }

    public void cancel(String prefix) {
        // Stops the zip helper used by ZipRunner; it does not touch mIsCancel in
        // CompressAllRunner.
        ZipUtil.stopRecursive();
    }

    /**
     * 新的压缩方案
     * @param prefix 当前镜像编号，用于获取当前镜像
     * @param mVmInfoStr 需要写入文件的信息
     * @param mVmInfoFileName 写入信息文件名称
     */
    public void zip(String prefix, String mVmInfoStr, String mVmInfoFileName) {
        // A job handed in after the executor is shut down is dropped without any callback.
        if (!singleExecutor.isShutdown()) {
            singleExecutor.execute(new ZipRunner(prefix, mVmInfoStr, mVmInfoFileName));
        }
    }

    /**
     * Zips the whole environment directory after staging the extra files inside it, writing to a
     * .temp file that is renamed once the zip helper reports success.
     */
    class ZipRunner implements Runnable {
        private String TAG = ZipRunner.class.getSimpleName();
        String mPrefix;
        String mVmInfoStr;
        String mVmInfoFileName;

        public ZipRunner(String variable_prefix_name, String mVmInfoStr, String mVmInfoFileName) {
            this.mPrefix = variable_prefix_name;
            this.mVmInfoStr = mVmInfoStr;
            this.mVmInfoFileName = mVmInfoFileName;
        }

        @Override
        public void run() {
            PowerManager powerManager = (PowerManager) MyApp.get().getSystemService(Context.POWER_SERVICE);
            // Keeps the screen dimly on while zipping; the lock is not reference counted, so one
            // release frees it however often it was acquired.
            PowerManager.WakeLock screenLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "rom_restore");
            screenLock.setReferenceCounted(false);
            screenLock.acquire();

            // Leftover .temp files from earlier runs are deleted first so they do not build up in
            // the backup folder.
            File file = new File(DIR_EXTERNAL_BACKUP);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".temp");
                    }
                });
                if (files != null) {
                    for (File file2 : files) {
                        FileUtils.delete(file2);
                    }
                }
            }
            VmInfo vmInfo = com.galtator.utillibrary.GsonUtil.fromJson(mVmInfoStr, VmInfo.class);
            String zipPath = vmInfo.getVmName() + MyApp.getInstance().getString(R.string.rom_mirror_1) + ".zip";
            // Starting at 1 means the name always carries a count, e.g. MyVm(1).zip, then
            // MyVm(2).zip if that exists.
            String path1 = getFileName(DIR_EXTERNAL_BACKUP, zipPath, 1);

            File file1 = new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix);
/*
            符号链接 同步问题
 */
            List<MirrorLinkInfo> list = new ArrayList<>();
            iteratorLinks(file1, list);
            String jsonString = GsonUtil.toJsonString(list);
            // Unlike CompressAllRunner, this writes symlink.json into the environment directory
            // itself so that zipDir includes it.
            String backupDir1 = DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix;
            File file2 = new File(backupDir1, FILE_SYNLINK);
            try {
                org.apache.commons.io.FileUtils.writeStringToFile(file2, jsonString, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                file2.delete();
                screenLock.release();
                notifyCompressFailure(path1 + " restore failure!");
                return;
            }

            Log.d("exvmos", mVmInfoStr + " link size>>>>>> " + list.size() + " mVmInfoFileName " + mVmInfoFileName);

            //osimg\r\ config文件
            String configPath = DIR_HOST_APP_DATA + DIR_OSIMG_R;
            // Copies of config and envinfo are placed inside the environment directory for the
            // same reason; every zip callback deletes them again.
            FileUtils.copyFile(configPath + "/" + mPrefix + "_config", DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "/" + mPrefix + "_config");
            FileUtils.copyFile(configPath + "/" + mPrefix + "_envinfo", DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "/" + mPrefix + "_envinfo");

            File file3 = new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix, mVmInfoFileName);
            try {
                // On failure every staged file is removed and the wake lock released before
                // reporting, since run returns without reaching the final release.
                org.apache.commons.io.FileUtils.writeStringToFile(file3, mVmInfoStr, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                file2.delete();
                file3.delete();
                new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "/" + mPrefix + "_config").delete();
                new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "/" + mPrefix + "_envinfo").delete();
                screenLock.release();
                notifyCompressFailure(path1 + " restore failure!");
                return;
            }

            Log.d("exvmoseng", "remp " + path1);

            // Zipping goes to a .temp name so that an interrupted run never leaves a file that
            // looks like a finished archive.
            String outPath = DIR_EXTERNAL_BACKUP + path1 + ".temp";
            ZipUtil.zipDir(new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix), new File(outPath), new ZipUtil.OnZipProgressCallback() {
                @Override
                public void onProgress(String progressDesc, int currentCount, int totalCount) {
                    // The argument order is switched to match updateProgress's total, current,
                    // name signature.
                    updateProgress(totalCount, currentCount, progressDesc);
                }

                @Override
                public void zipSuccess(String success) {
                    Log.d(TAG, "zipSuccess() called");
                    //删除所有创建的临时文件
                    file2.delete();
                    file3.delete();
                    new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "/" + mPrefix + "_config").delete();
                    new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "/" + mPrefix + "_envinfo").delete();

                    // For a success path such as .../MyVm(1).zip.temp, the last dot comes before
                    // temp and the last slash before the file name, so substring is MyVm(1).zip,
                    // which is passed to FileUtils.rename as the new name.
                    int start = success.lastIndexOf('.');

                    int i1 = success.lastIndexOf('/');

                    String substring = success.substring(i1 + 1, start);

                    FileUtils.rename(success, substring);
                    int end = success.lastIndexOf('.');
                    // Drops the .temp suffix so the listener receives the final archive path, e.g.
                    // .../MyVm(1).zip.
                    String path = success.substring(0, end);
                    notifyCompressSuccess(path);//回调压缩成功
                }

                @Override
                public void zipFailure() {
                    Log.d(TAG, "zipFailure() called");
                    //删除所有创建的临时文件
                    file2.delete();
                    file3.delete();

                    new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "/" + mPrefix + "_config").delete();
                    new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "/" + mPrefix + "_envinfo").delete();
                    // Failure reports the .temp path, since no final archive exists.
                    notifyCompressFailure(outPath + " restore failure!");
                }

                @Override
                public void zipCancel(String path) {
                    //删除所有创建的临时文件
                    file2.delete();
                    file3.delete();
                    new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "/" + mPrefix + "_config").delete();
                    new File(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mPrefix + "/" + mPrefix + "_envinfo").delete();
                    notifyCompressCancel(path);
                }
            });

            // Final release after zipDir returns; the isHeld check skips the release when the lock
            // is no longer held.
            if (screenLock != null && screenLock.isHeld()) {
                screenLock.release();
            }
        }
    }


    class ExtractRunner implements Runnable {
        /**
         * These defaults are always replaced by the constructor arguments.
         */
        String mBackupPrefix = "ot01";
        String mRecoverPrefix = "ot02";

            /**
             * 恢复实现函数
             * @param variable_prefix_name 备份的目录前缀
             * @param check_vms_dir_name 恢复的目录前缀
             */
        public ExtractRunner(String variable_prefix_name, String check_vms_dir_name) {
            this.mBackupPrefix = variable_prefix_name;
            this.mRecoverPrefix = check_vms_dir_name;
        }

        @Override
        public void run() {
            // The flag is checked right after extraction so that links are not recreated over a
            // partial restore.
            extractPartly(mBackupPrefix, mRecoverPrefix);
            if (mExtractFailed) {
                return;
            }

            //软链需要恢复
            List<MirrorLinkInfo> mirrorLinkInfos = readSynLinkFromJson(mBackupPrefix);
            String config_dir_path = DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mRecoverPrefix;

            for (MirrorLinkInfo item : mirrorLinkInfos) {
                //链接本身的路径, 从备份目录换到恢复目录
                String currentEnv = item.mAbsolutePath.replace(DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mBackupPrefix, config_dir_path);
                // Links whose rewritten location would fall outside the restore directory are
                // logged and skipped, so no file outside it is deleted or replaced.
                if (!isInsideDir(config_dir_path, currentEnv)) {
                    Log.d("exvmoseng", "skip link outside env " + currentEnv);
                    continue;
                }

                //链接指向的路径, 从备份目录换到恢复目录
                String linkCurrentEnv;
                // A target written in the DIR_USER_APP_DATA form is moved to the host form as well
                // as to the restore prefix; targets outside the backup environment, and relative
                // ones, are left as they are.
                if (item.mCanonicalPath.startsWith(DIR_USER_APP_DATA)) {
                    linkCurrentEnv = item.mCanonicalPath.replace( DIR_USER_APP_DATA + DIR_OSIMG_R + "/" + mBackupPrefix, DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mRecoverPrefix);
                } else {
                    linkCurrentEnv = item.mCanonicalPath.replace( DIR_HOST_APP_DATA + DIR_OSIMG_R + "/" + mBackupPrefix, DIR_HOST_APP_DATA +  DIR_OSIMG_R + "/" + mRecoverPrefix);
                }

                deleteLink(currentEnv); //先删除 环境中的link 才能重新 添加 否则没效果哦

                try {
                    // Os.symlink fails if currentEnv still exists, which is why the delete comes
                    // first; a failed link is logged and the loop goes on to the next one.
                    Os.symlink(linkCurrentEnv, currentEnv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 压缩事件回调
     * 压缩成功则返回压缩文件路径
     */
    public interface OnMirrorRestoreProgress {
        /**
         * 进度回调
         *
         * @param totalCount   文件总数量
         * @param vmosPosition 当前进度
         * @param currentPath 当前文件名
         */
        void onRestoreProgress(int totalCount, int vmosPosition, String currentPath);

        /**
         * Called by compress and zip jobs with the finished archive path; extract jobs report only
         * failure.
         */
        void onRestoreSuccess(String zipFilePath);

        /**
         * Receives a message built from a path plus " restore failure!", not a bare path.
         */
        void onRestoreFailure(String zipFilePath);

        /**
         * Fires with the archive path when a compress or zip job is cancelled.
         */
        void onRestoreCancel(String zipFilePath);
    }
}
