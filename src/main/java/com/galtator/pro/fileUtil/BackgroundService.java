/*
 * Backs up and restores parts of the app's osimg/r tree as 7z archives by running a 7-Zip command
 * through reflection. onStartCommand picks compression or extraction from the intent's "action"
 * extra and queues a task on a single-thread executor, so jobs run one at a time in arrival order.
 * Compression first lists five groups for ot01 and counts them into totalFiles. The groups are the
 * config entries, r's entries prefixed but not named ot01, ot01's non-system children, system
 * minus framework, lib and app, and those three folders themselves. It then adds each group to its
 * archive under backup/ot01 and stops at the first failing group. Extraction unpacks every archive
 * in that folder into osimg/r/ot03.
 */
package com.galtator.pro.fileUtil;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.galtator.utillibrary.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundService extends Service {
    /**
     * One worker thread, so a compress and an extract started close together never overlap; the
     * later one waits for the earlier one to finish.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("exvmoseng", "BackgroundService connectEnginExchangeService ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //1 压缩 0 解压
        int action = intent != null ? intent.getIntExtra("action", 0) : 0;
        // A null intent or a missing extra both read as 0, so any value other than 1 starts
        // extraction.
        if (action == 1) {
            startCompression();
        } else {
            startExtraction();
        }

        // The work is already queued. After killing the service, the system does not recreate it
        // unless start intents are pending.
        return Service.START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null means clients cannot bind to it.
        return null;
    }

    private List<File> listConfigFiles(final String ename) {
        String appDirPath = getApplicationContext().getApplicationInfo().dataDir + "/osimg/r/config";
        //压缩r目录下的config文件
        File rFile = new File(appDirPath);
        // listFiles returns null when the folder is missing or unreadable. The method then returns
        // null, which compressAll skips when counting and compressFiles treats as failure.
        File[] children = rFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(ename);
            }
        });
        List<File> fileList = null;
        if (children != null) {
            fileList = Arrays.asList(children);
            for (int i = 0; i < fileList.size(); i++) {
                LogUtils.debug("exvmoseng", fileList.get(i).getAbsolutePath() + ">>>>");
            }
        }
        return fileList;
    }

    private List<File> listRootEntries(final String ename) {
        String appDirPath = getApplicationContext().getApplicationInfo().dataDir + "/osimg/r";
        File rFile = new File(appDirPath);
        // Keeps entries of r that start with ename but are not ename itself: with ename ot01,
        // ot01_bak and ot012 pass, while ot01 does not.
        File[] children = rFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean equalIns = ename.equals(name);
                return name.startsWith(ename) && !equalIns;
            }
        });
        List<File> fileList = null;
        if (children != null) {
            fileList = Arrays.asList(children);
            for (int i = 0; i < fileList.size(); i++) {
                LogUtils.debug("exvmoseng", fileList.get(i).getAbsolutePath() + "--");
            }
        }
        return fileList;
    }

    private List<File> listNonSystemFiles(String ename) {
        String appDirPath = getApplicationContext().getApplicationInfo().dataDir + "/osimg/r/" + ename;
        File rFile = new File(appDirPath);
        // Every child of r/<ename> except the entry named system, whose contents the two system
        // listings cover instead.
        File[] children = rFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean excludeSystem = "system".equals(name);
                return !name.equals("system");
            }
        });
        List<File> fileList = null;
        if (children != null) {
            fileList = Arrays.asList(children);
            for (int i = 0; i < fileList.size(); i++) {
                LogUtils.debug("exvmoseng", fileList.get(i).getAbsolutePath() + "--");
            }
        }
        return fileList;
    }

    private List<File> listSystemExcluding(String ename, final String[] excluding) {
        String appDirPath = getApplicationContext().getApplicationInfo().dataDir + "/osimg/r/" + ename + "/system";
        File rFile = new File(appDirPath);
        // Keeps children of r/<ename>/system whose names are not in excluding; with framework, lib
        // and app excluded, a folder named bin passes.
        File[] children = rFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !Arrays.asList(excluding).contains(name);
            }
        });
        List<File> fileList = null;
        if (children != null) {
            fileList = Arrays.asList(children);
            for (int i = 0; i < fileList.size(); i++) {
                LogUtils.debug("exvmoseng", fileList.get(i).getAbsolutePath() + "--");
            }
        }
        return fileList;
    }

    private List<File> listSystemFiles(String ename, String[] excluding) {
        String appDirPath = getApplicationContext().getApplicationInfo().dataDir + "/osimg/r/" + ename + "/system";
        List<File> fileList = new ArrayList<>();
        // Builds one File per name under system without checking that it exists. The list
        // therefore always has excluding.length entries and is never null, so compressAll always
        // counts 3 here.
        for (int i = 0; i < excluding.length; i++) {
            String path = appDirPath + "/" + excluding[i];
            File file = new File(path);
            LogUtils.debug("exvmoseng", path + "--");
            fileList.add(file);
        }
        return fileList;
    }

    private void startCompression() {
        // Only queues the task and returns at once on the calling thread.
        executor.execute(new CompressTask());
    }

    private void startExtraction() {
        executor.execute(new ExtractTask());
    }

    /**
     * One 7z add per file into the same archive. Codes 0 and 1 count as success; the first other
     * code stops and returns false. A non-Integer result, such as null when the class or method is
     * not found, leaves result unchanged. An empty list has nothing to add and returns true; a
     * null list returns false, which makes compressAll stop.
     */
    private boolean compressFiles(List<File> files, String ename, String oteBackupFile) {
        // For a non-empty list this starts false, so if every call returns a non-Integer the
        // method still ends with false.
        boolean result = files != null && files.isEmpty();
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                String cmdReg =
                        "7z a -t%s '%s' '%s'";
                // The three %s take the type, archive and source, giving e.g. 7z a -t7z
                // '<backup>/ot01/osimg_r.7z' '<dataDir>/osimg/r/ot01_x'; each call adds one path
                // to that archive.
                String cmd = String.format(cmdReg, "7z", oteBackupFile, files.get(i).getAbsolutePath());
                Class[] paramTypes = new Class[]{String.class};
                Object[] params = new Object[]{cmd};
                long startTime = SystemClock.uptimeMillis();
                // The 7-Zip API class is resolved by name on every iteration and invoked
                // reflectively, so this class has no compile-time reference to the library.
                Class clazz = loadClass("com.hzy.libp7zip.P7ZipApi");
                Object staticResult = invokeStatic(clazz, "executeCommand", paramTypes, params);
                long endTime = SystemClock.uptimeMillis();

                // Counted before the result is checked, so a failing file still advances
                // processedFiles.
                processedFiles++;
                reportProgress(totalFiles, processedFiles);
                LogUtils.debug("exvmoseng", processedFiles + " of " + totalFiles + " : " + (endTime - startTime) + " mills, result " + staticResult + ">>>" + cmd);
                if (staticResult instanceof Integer) {
                    int code = ((Integer) staticResult).intValue();
                    // 7-Zip exit code 1 is a non-fatal warning, so it is accepted like 0; codes
                    // such as 2 end the group.
                    result = code == 0 || code == 1;

                    if (!result) {
                        LogUtils.debug("exvmoseng", "failure," + cmd);
                        return result;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Written only by compressAll and compressFiles on the executor thread; volatile lets other
     * threads read the current counts.
     */
    volatile int totalFiles = 0;
    volatile int processedFiles = 0;

    private void compressAll() {
        // All five groups are listed and counted before any archive is written, so totalFiles is
        // final when compressFiles first reports progress.
        List<File> configFiles = listConfigFiles("ot01");
        if (configFiles != null) {
            totalFiles += configFiles.size();
        }
        List<File> rootFiles = listRootEntries("ot01");
        if (rootFiles != null) {
            totalFiles += rootFiles.size();
        }
        List<File> nonSystemFiles = listNonSystemFiles("ot01");
        if (nonSystemFiles != null) {
            totalFiles += nonSystemFiles.size();
        }
        String[] excludingFirstLevels = {"framework", "lib", "app"};
        List<File> systemExcluding = listSystemExcluding("ot01", excludingFirstLevels);
        if (systemExcluding != null) {
            totalFiles += systemExcluding.size();
        }
        List<File> systemFiles = listSystemFiles("ot01", excludingFirstLevels);
        if (systemFiles != null) {
            totalFiles += systemFiles.size();
        }
        long startTime = SystemClock.uptimeMillis();
        String oteBackupFile = BACKUP_DIR + "ot01" + "/osimg_r_config.7z";
        // Each group must succeed before the next starts. A null or failed group stops the run, so
        // later archives are not written and the success log is skipped.
        if (!compressFiles(configFiles, "ot01", oteBackupFile)) {
            LogUtils.debug("exvmoseng", "r/config failure");
            return;
        }
        oteBackupFile = BACKUP_DIR + "ot01" + "/osimg_r.7z";
        if (!compressFiles(rootFiles, "ot01", oteBackupFile)) {
            LogUtils.debug("exvmoseng", "r/ot0n exclude ot0n failure");
            return;
        }
        oteBackupFile = BACKUP_DIR + "ot01" + "/osimg_r_ot02.7z";
        if (!compressFiles(nonSystemFiles, "ot01", oteBackupFile)) {
            LogUtils.debug("exvmoseng", "r/ot0n/ exclude system failure");
            return;
        }
        oteBackupFile = BACKUP_DIR + "ot01" + "/osimg_r_ot02_system.7z";
        if (!compressFiles(systemExcluding, "ot01", oteBackupFile)) {
            LogUtils.debug("exvmoseng", "r/ot0n/system exclude framework|lib|app failure");
            return;
        }
        // Same archive name as the previous group, so both system groups add into one archive: the
        // remaining system entries plus the framework, lib and app folders.
        oteBackupFile = BACKUP_DIR + "ot01" + "/osimg_r_ot02_system.7z";
        if (!compressFiles(systemFiles, "ot01", oteBackupFile)) {
            LogUtils.debug("exvmoseng", "r/ot0n/system/framwork|lib|app failure");
            return;
        }
        logCompressSuccess();

        long endTime = SystemClock.uptimeMillis();
        // startTime is taken after listing, so only archiving time counts. Integer division drops
        // the remainder: 150000 ms logs 2 mins, and anything under 60000 ms logs 0.
        LogUtils.debug("exvmoseng", "time cost " + (endTime - startTime) / (60 * 1000) + " mins");
    }

    private void logCompressSuccess() {
        LogUtils.debug("exvmoseng", "compress success");
    }

    /**
     * Absolute path ending in a slash; callers append ot01 and a file name, giving e.g.
     * /data/user/0/com.galtator.pro/backup/ot01/osimg_r.7z.
     */
    private final String BACKUP_DIR = "/data/user/0/com.galtator.pro/backup/";

    /**
     * Queued by startExtraction; runs extractBackups on the executor thread.
     */
    class ExtractTask implements Runnable {
        public void run() {
            extractBackups();
        }
    }

    /**
     * Queued by startCompression; runs compressAll on the executor thread.
     */
    class CompressTask implements Runnable {
        public void run() {
            compressAll();
        }
    }

    /**
     * Unpacks every archive from backup/ot01 into osimg/r/ot03. list() returns null if the folder
     * is missing, and then there is nothing to unpack. Unknown file names keep subDir null, which
     * becomes the text "null" in the output path. -aoa overwrites existing files.
     */
    private void extractBackups() {
        String path = BACKUP_DIR + "ot01";
        String[] children = new File(path).list();
        if (children == null) {
            return;
        }
        List<String> list = Arrays.asList(children);
        // Restored output always lands under ot03, whatever folder the archives were built from.
        String destdir = "/data/user/0/com.galtator.pro/osimg/r/" + "ot03";
        for (String file : list) {
            String filePath = path + "/" + file;
            String subDir = null;
            if ("osimg_r_config.7z".equals(file)) {
                subDir = "ot_config";
            }

            if ("osimg_r.7z".equals(file)) {
                subDir = "ot_env";
            }

            // An empty subDir makes the output path end in ot03/, so this archive unpacks straight
            // into ot03.
            if ("osimg_r_ot02.7z".equals(file)) {
                //恢复ot0n/
                subDir = "";
            }

            if ("osimg_r_ot02_system.7z".equals(file)) {
                //恢复ot0n/system/
                subDir = "system";
            }

            // For osimg_r_config.7z this gives 7z x
            // '/data/user/0/com.galtator.pro/backup/ot01/osimg_r_config.7z'
            // '-o/data/user/0/com.galtator.pro/osimg/r/ot03/ot_config' -aoa.
            String cmd = String.format("7z x '%s' '-o%s' -aoa", filePath, destdir + "/" + subDir);
            LogUtils.debug("exvmoseng", "extractPartly cmd " + cmd);
            Class[] paramTypes = new Class[]{String.class};
            Object[] params = new Object[]{cmd};
            Class clazz = loadClass("com.hzy.libp7zip.P7ZipApi");
            // Each archive is unpacked on its own; the loop goes on to the next file whatever this
            // call returns.
            Object staticResult = invokeStatic(clazz, "executeCommand", paramTypes, params);
            LogUtils.debug("exvmoseng", "extractPartly cmd staticResult " + staticResult);
            if (staticResult instanceof Integer) {
                int code = ((Integer) staticResult).intValue();
            }
        }
    }

    /**
     * Prints the stack trace and returns null when the class is not found, instead of throwing.
     */
    private Class loadClass(String path) {
        Class clazz = null;
        try {
            clazz = Class.forName(path);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    private Object invokeStatic(Class clazz, String methodName, Class[] paramTypes, Object... params) {
        Object result = null;
        try {
            // getDeclaredMethod finds only methods declared on clazz itself, of any visibility,
            // and setAccessible allows calling a non-public one. Returns null if the method is
            // missing or inaccessible, or if it throws; an exception from inside it arrives
            // wrapped in InvocationTargetException.
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            //第一个参数为对象名，执行静态方法可为null，params为方法参数
            result = method.invoke(null, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void reportProgress(int total, int finished) {

    }
}
