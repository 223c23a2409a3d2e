/*
 * Totals the byte length of every regular file under a folder. Each subfolder becomes its own
 * fork/join task, and any entry that ZipUtil.isExcluded rejects against rootDir is skipped. One
 * lazily created instance is shared through the holder class. calculateSize sets rootDir before
 * starting the pool because every task reads it.
 */
package com.galtator.pro.fileUtil;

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

/**
 * 计算文件夹大小
 */
public class FileSizeCalculator {
    private static final String TAG = FileSizeCalculator.class.getSimpleName();

    public static FileSizeCalculator getInstance() {
        return SingletonHolder.instance;
    }

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private static class SingletonHolder {
        private static final FileSizeCalculator instance = new FileSizeCalculator();
    }

    private FileSizeCalculator() {
    }

    //关闭线程池（单线程）
    public void shutdown() {
        if (null != executor && !executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    public static String getTimestamp() {
        // Underscores separate year, month, day, hour, minute and second, so the all-numeric text
        // can sit in a file name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
        return formatter.format(new Date());
    }

    //计算文件夹或文件大小
    //这里只统计了文件
    private class SizeTask extends RecursiveTask<Long> {
        final File dir;

        public Long compute() {
            return computeSize();
        }

        public SizeTask(File dir) {
            this.dir = dir;
        }

        public Long computeSize() {
            long sum = 0;
            // listFiles returns null for a plain file or an unreadable folder, which then counts
            // as 0 bytes.
            File[] list = dir.listFiles();
            if (list != null) {
                List<SizeTask> forks = new ArrayList<>();
                for (File file : list) {
                    //排除黑名单中的数据
                    if (ZipUtil.isExcluded(rootDir, file)) {
                        // An excluded folder is skipped whole, so none of its contents are
                        // counted.
                        continue;
                    }

                    if (file.isFile()) {
                        sum += file.length();
                    } else {
                        forks.add(new SizeTask(file));
                    }
                }

                // invokeAll runs the subtasks in parallel and waits for them, so join only
                // collects each finished sum.
                for (ForkJoinTask<Long> task : invokeAll(forks)) {
                    sum += task.join();
                }
            }
            return sum;
        }
    }

    File rootDir;

    public long calculateSize(String path) {
        rootDir = new File(path);
        // A new pool is created per call; invoke blocks the caller until the whole tree is summed.
        ForkJoinPool pool = new ForkJoinPool();
        return pool.invoke(new SizeTask(rootDir));
    }

}
