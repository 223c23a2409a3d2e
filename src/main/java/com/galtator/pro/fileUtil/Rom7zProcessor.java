/*
 * Measures the total byte size of a ROM directory through a fork/join scan, and turns numeric 7z
 * result codes into localized error messages. romSizeLong stores the scanned root in the shared
 * srcFile field before starting the tasks, because every FileSizeFinder asks ZipUtil about each
 * child relative to that root.
 */
package com.galtator.pro.fileUtil;

import com.galtator.pro.MyApp;
import com.galtator.pro.R;
import com.galtator.utillibrary.ZipUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveTask;

public class Rom7zProcessor {

    private static final String TAG = "Rom7zProcessor";
    public static final int ACTION_COMPRESS = 100;
    public static final int NONE_SOURCE_FILES_TO_COMPRESS = -200;
    public static final int NONE_7Z_FILE_TO_EXTRACT =  -201;
    /**
     * Created eagerly with the instance. closeExecutors shuts it down, and the shown code never
     * recreates it.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    File srcFile;

    public interface OnCompressListener {
        void onRom7zStart();    // 执行开始

        void onRom7zProgress(boolean isZip, String filePath,int percent);    // 压缩过程

        void onRom7zSuccess();      // 执行成功

        void onRom7zFailure(String e);    // 执行失败
    }

    /**
     * Holder idiom: the JVM builds the single instance on the first getInstance call, using class
     * initialization, so no explicit locking is needed.
     */
    private static class SingletonClassInstance {
        private static final Rom7zProcessor manage = new Rom7zProcessor();
    }

    private Rom7zProcessor() {
    }

    public void closeExecutors(){
        if (executorService != null && !executorService.isShutdown()){
            executorService.shutdownNow();
        }
    }

    public static Rom7zProcessor getInstance() {
        return SingletonClassInstance.manage;
    }
    public static String getDirBackupsName(){
        // Fields are zero-padded and joined by underscores, so the resulting names sort in time
        // order and contain no spaces or colons.
        SimpleDateFormat format=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",Locale.CHINESE);
        Date date=new Date(System.currentTimeMillis());
        String fileName=format.format(date);
        return fileName;
    }


    public long romSizeLong(String pathDir) {
        long fileLength = 0;
        srcFile = new File(pathDir);
        // A fresh pool is created on each call, and invoke blocks the caller until the whole
        // directory tree has been summed.
        ForkJoinPool forkJoinPool = new ForkJoinPool();
        FileSizeFinder finder = new FileSizeFinder(srcFile);
        try {
            fileLength = forkJoinPool.invoke(finder);
        } finally {
            forkJoinPool.shutdown();
        }
        return fileLength;
    }

    // Sums the sizes of all files below a directory, skipping entries excluded from compression.
    private class FileSizeFinder extends RecursiveTask<Long> {
        final File file;

        public FileSizeFinder(final File theFile) {
            file = theFile;
        }

        @Override
        public Long compute() {
            long fileSize = 0;
            File[] children = file.listFiles();
            // listFiles returns null for a regular file or an unreadable directory, so such a path
            // contributes 0; a root that is a plain file gives a result of 0.
            if (children != null) {
                List<ForkJoinTask<Long>> tasks=new ArrayList<>();
                for (File child : children) {
                    // Exclusion is always judged against the scan root srcFile, never against this
                    // task's own directory.
                    if (ZipUtil.isExcluded(srcFile,child)){
                        continue;
                    }
                        if (child.isFile()) {
                            fileSize += child.length();
                        } else {
                            tasks.add(new FileSizeFinder(child));
                        }
                }

                // invokeAll forks every subdirectory task and waits for all of them, so the join
                // calls below only collect results that are already computed.
                for (ForkJoinTask task:invokeAll(tasks)){
                    fileSize+=(long)task.join();
                }
            }
            return fileSize;
        }
    }

    /**
     * Codes 1, 2, 7, 8 and 255 each map to their own message, while every other value, including
     * 0, falls through to rom_err_6.
     */
    private String get7zError(int errorCode) {
        if (errorCode == 1) {
            return MyApp.getInstance().getString(R.string.rom_err_1);
        } else if (errorCode == 2) {
            return MyApp.getInstance().getString(R.string.rom_err_2);
        } else if (errorCode ==  7) {
            return MyApp.getInstance().getString(R.string.rom_err_3);
        } else if (errorCode == 8) {
            return MyApp.getInstance().getString(R.string.rom_err_4);
        } else if (errorCode == 255) {
            return MyApp.getInstance().getString(R.string.rom_err_5);
        }
        else {
            return MyApp.getInstance().getString(R.string.rom_err_6);
        }
    }
}
