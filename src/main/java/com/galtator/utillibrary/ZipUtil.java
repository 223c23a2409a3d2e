/*
 * Zips a directory tree into one archive and extracts archives into a directory, reporting
 * progress and the outcome through ZipCallback on the calling thread. zipDir resets the static
 * counters, has countFiles compute the total, then lets zipRecursive write an entry for each
 * directory and file that isExcluded lets through. cancelAll sets the static flag those methods
 * read, so it reaches whichever zip is running. unzip instead keeps a separate ZipProgress per
 * callback in activeTasks, takes its total from countZipEntries and streams entries to disk;
 * cancelTask flags just that task.
 */
package com.galtator.utillibrary;

import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.util.ArrayMap;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p>description:ZIP压缩解压工具类</p>
 */
public class ZipUtil {
    private static String TAG = ZipUtil.class.getSimpleName();
    //压缩缓存
    private static final int BUFFER_SIZE = 8192;
    //文件总数
    private volatile static int fileCount = 0;
    //已处理文件数
    private volatile static int processedCount = 0;
    //取消任务标志
    private volatile static boolean cancelled = false;

    /**
     * Maps each running unzip's callback to its progress so cancelTask can find it. It is created
     * on the first unzip, wrapped for synchronized access, and the entry is removed when that
     * unzip ends.
     */
    private static Map<ZipCallback, ZipProgress> activeTasks;

    /**
     * 压缩一个文件或目录
     *
     * @param srcDir 要压缩的文件或文件夹路径
     * @param outZip 生成的压缩包路径
     */
    public static void zipDir(File srcDir, File outZip, ZipCallback mCallback) {
        // Callback order: onProgress per file and directory, then exactly one of onComplete,
        // onError or onCancel.
        ZipOutputStream zos = null;
        // Set just before onComplete, so the finally block does not delete or report as cancelled
        // an archive that finished, even if cancelAll arrives after the walk.
        boolean completed = false;

        // 重置标志
        reset();
        // 统计文件总数
        countFiles(srcDir, srcDir);
        LogUtils.info(TAG, "zipDir: ready " + (BUFFER_SIZE));
        long t1 = SystemClock.uptimeMillis();
        try {
            //确保输出目录存在
            outZip.getParentFile().mkdirs();
            zos = new ZipOutputStream(new FileOutputStream(outZip));
            zipRecursive(srcDir, srcDir, zos, mCallback);
            // A cancelled walk returns without onComplete; the finally block then deletes the
            // partial archive and calls onCancel.
            if (cancelled) return;
            LogUtils.info(TAG, "zipDir: down " + (SystemClock.uptimeMillis() - t1) / 1000);
            completed = true;
            mCallback.onComplete(outZip.getAbsolutePath());
        } catch (IOException e) {
            CrashReport.postCatchedException(new MyException(e));
            outZip.delete();
            mCallback.onError();
            return;
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every exit. A cancel detected before completed was set deletes outZip and
            // reports its file name, not its full path.
            if (cancelled && !completed) {
                // 任务取消时，删除不完整的压缩包
                outZip.delete();
                mCallback.onCancel(outZip.getName());
            }
        }
    }

    /**
     * Walks currentDir depth first, naming entries by their path relative to rootDir. rootDir
     * itself gets no entry and names start with a separator: with root /sdcard/a, the file
     * /sdcard/a/b/c.txt becomes /b/c.txt.
     */
    private static void zipRecursive(File rootDir, File currentDir, ZipOutputStream zos, ZipCallback callback) throws IOException {
        File[] files = currentDir.listFiles();
        if (files == null) return;

        for (File file : files) {
            if (cancelled) return; // 检查取消标志
            // Skips anything that is not a regular file or directory, such as symlinks, pipes and
            // device nodes, plus the two excluded subtrees.
            if (isExcluded(rootDir, file)) continue; // 跳过管道文件

            if (file.isDirectory()) {
                // 处理目录
                String dirEntryName = file.getName().endsWith("/") ?
                        file.getAbsolutePath().substring(rootDir.getAbsolutePath().length()) :
                        new ZipEntry(file.getAbsolutePath().substring(rootDir.getAbsolutePath().length()) + "/").toString();
                // Directory entries get a trailing slash, for example /b/, which is how
                // ZipEntry.isDirectory recognises them when extracting. They carry no data, so the
                // entry is closed at once.
                zos.putNextEntry(new ZipEntry(dirEntryName));
                zos.closeEntry();
                // Directories count toward progress and report it, matching countFiles, which
                // counts them too (so a walk that ends on a directory still reaches total).
                processedCount++;
                callback.onProgress(dirEntryName, processedCount, fileCount);
                // 递归处理子目录
                zipRecursive(rootDir, file, zos, callback);
            } else {
                // 处理文件
                if (!file.canRead()) {
                    file.setReadable(true);
                    file.setExecutable(true);
                }
                processedCount++;
                // 回调进度
                callback.onProgress(file.getAbsolutePath().replace(rootDir.getAbsolutePath(), ""), processedCount, fileCount);

                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
                    // The entry starts only after the input opened, so a file that cannot be
                    // opened leaves no empty entry, though processedCount already counted it.
                    ZipEntry entry = new ZipEntry(file.getAbsolutePath().substring(rootDir.getAbsolutePath().length()));
                    zos.putNextEntry(entry);

                    byte[] buf = new byte[BUFFER_SIZE];
                    int len;
                    // The cancel flag is checked after each 8192-byte read, so a large file stops
                    // mid-copy. Closing zos then ends the archive, and the next loop pass returns
                    // on the flag.
                    while ((len = bis.read(buf, 0, BUFFER_SIZE)) >= 0 && !cancelled) {
                        zos.write(buf, 0, len);
                    }
                    if (cancelled) {
                        zos.close();
                    }
                } catch (IOException e) {
                    // Only FileNotFoundException skips the file; continue still runs the finally
                    // below. Any other IOException aborts the whole zip through zipDir's catch.
                    if (e instanceof FileNotFoundException) {
                        continue;
                    }
                    throw e;
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 取消压缩操作
     */
    public static void cancelAll() {
        // zipDir's reset clears this flag, so it only stops a zip that is already running. Unzip
        // tasks are unaffected, since cancelTask handles them.
        cancelled = true;
    }

    /**
     * 重置压缩状态
     */
    public static void reset() {
        fileCount = 0;
        processedCount = 0;
        cancelled = false;
    }

    /**
     * 统计文件总数
     */
    public static void countFiles(File rootDir, File dir) {
        // Must apply the same exclusions as zipRecursive so done reaches total: paths are taken
        // from the top directory, as there.
        File[] files = dir.listFiles();
        // Counts each non-excluded directory and file once, as zipRecursive does: a root holding
        // folder d with two files gives 3.
        if (files == null) return;
        for (File file : files) {
            if (isExcluded(rootDir, file)) {
                continue;
            }
            if (file.isDirectory()) {
                fileCount++;
                countFiles(rootDir, file);
            } else {
                if (!file.canRead()) {
                    file.setReadable(true);
                    file.setExecutable(true);
                }
                fileCount++;
            }
        }
    }

    /**
     * 检查文件是否为特殊类型的管道文件
     *
     * @param file 要检查的文件
     * @return 是否为管道文件
     */
    public static boolean isExcluded(File rootDir, File file) {
        try {
            StructStat statBuf = Os.lstat(file.getAbsolutePath());
            if (!OsConstants.S_ISREG(statBuf.st_mode) && !OsConstants.S_ISDIR(statBuf.st_mode)) {
                return true;
            }
            // The prefix tests use the path relative to rootDir. For root /x, /x/data/myproc and
            // /x/proc/map are dropped along with everything under them, and so are siblings such
            // as /x/proc/maps that merely start with the prefix.
            if (file.getAbsolutePath().substring(rootDir.getAbsolutePath().length()).startsWith("/data/myproc")) {
                return true;
            }
            if (file.getAbsolutePath().substring(rootDir.getAbsolutePath().length()).startsWith("/proc/map")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解压zip包
     *
     * @param zipFile          zip包路径
     * @param extractDir       解压目录
     * @param unzipMsgCallback 解压进度回调
     */

    public static void unzip(File zipFile, String extractDir, ZipCallback unzipMsgCallback) {
        ZipInputStream zipInputStream = null;
        new File(extractDir).mkdirs();

        ZipProgress zipProgress = new ZipProgress();
        if (activeTasks == null) {
            synchronized (ZipUtil.class) {
                if (activeTasks == null) {
                    activeTasks = Collections.synchronizedMap(new ArrayMap<>());
                }
            }
        }
        // Registered before any work, so cancelTask can reach the task even while entries are
        // counted. A later unzip with an equal callback replaces this entry.
        activeTasks.put(unzipMsgCallback, zipProgress);

        // total comes from the archive's central directory; if reading it fails, total stays at
        // the partial count (0 when the open fails) and extraction still proceeds.
        countZipEntries(zipFile, zipProgress);
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            String extractRoot = new File(extractDir).getCanonicalPath();
            ZipEntry zipEntry;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipProgress.cancelled) {
                    unzipMsgCallback.onCancel(zipFile.getAbsolutePath());
                    FileIoUtils.deletePath(extractDir);
                    activeTasks.remove(unzipMsgCallback);
                    return;
                }

                BufferedOutputStream bufferedOutputStream = null;
                try {
                    zipProgress.count++;
                    unzipMsgCallback.onProgress(zipEntry.getName(), zipProgress.count, zipProgress.total);
                    File extractedFile = new File(extractDir, zipEntry.getName());
                    // Entries that resolve outside extractDir, such as ../x, throw here, and the
                    // catch below turns that into cleanup and onError.
                    if (!isInsideDir(extractRoot, extractedFile)) {
                        throw new IOException("Zip entry outside of target dir: " + zipEntry.getName());
                    }
                    if (zipEntry.isDirectory()) {
                        extractedFile.mkdirs();
                    } else {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        extractedFile.getParentFile().mkdirs();
                        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(extractedFile), BUFFER_SIZE);
                        int bytesRead;
                        // Stops copying once cancelled. Closing zipInputStream then makes the next
                        // getNextEntry throw, and the outer catch cleans up and calls onCancel
                        // because the flag is set.
                        while ((bytesRead = zipInputStream.read(buffer, 0, BUFFER_SIZE)) != -1 && !zipProgress.cancelled) {
                            bufferedOutputStream.write(buffer, 0, bytesRead);
                        }
                        if (zipProgress.cancelled) {
                            zipInputStream.close();
                        } else {
                            bufferedOutputStream.flush();
                        }
                    }
                } catch (Exception e) {
                    // A failure on any entry, including the outside-target check and exceptions
                    // thrown by the callback, ends the whole unzip. extractDir goes to
                    // FileIoUtils.deletePath, the task is unregistered, and onCancel or onError is
                    // chosen by the flag.
                    CrashReport.postCatchedException(new MyException(e));
                    FileIoUtils.deletePath(extractDir);
                    activeTasks.remove(unzipMsgCallback);
                    if (zipProgress.cancelled) {
                        unzipMsgCallback.onCancel(zipFile.getAbsolutePath());
                    } else {
                        unzipMsgCallback.onError();
                    }
                    return;
                } finally {
                    if (bufferedOutputStream != null) {
                        try {
                            bufferedOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            activeTasks.remove(unzipMsgCallback);
            unzipMsgCallback.onComplete(zipFile.getAbsolutePath());
        } catch (Exception e) {
            CrashReport.postCatchedException(new MyException(e));
            FileIoUtils.deletePath(extractDir);
            activeTasks.remove(unzipMsgCallback);
            if (zipProgress.cancelled) {
                unzipMsgCallback.onCancel(zipFile.getAbsolutePath());
            } else {
                unzipMsgCallback.onError();
            }
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symlinks, and requires a separator after the
     * root. With root /out, the path /out2/a is rejected while /out and /out/a pass.
     */
    private static boolean isInsideDir(String canonicalDir, File file) throws IOException {
        String path = file.getCanonicalPath();
        String prefix = canonicalDir.endsWith(File.separator) ? canonicalDir : canonicalDir + File.separator;
        return path.equals(canonicalDir) || path.startsWith(prefix);
    }

    /**
     * 取消解压缩指定任务
     *
     * @param unzipMsgCallback 对应的回调接口
     */
    public static void cancelTask(ZipCallback unzipMsgCallback) {
        // Does nothing if no unzip has run yet or the callback has no live task. A flagged task
        // stops at its next entry or buffer read.
        if (activeTasks == null) return;
        // 查找对应的任务并取消
        if (activeTasks.containsKey(unzipMsgCallback)) {
            activeTasks.get(unzipMsgCallback).cancelled = true;
        }
    }

    /**
     * 计算zip文件中的条目总数
     */
    private static void countZipEntries(File zipFile, ZipProgress zipProgress) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements() && entries.nextElement() != null) {
                zipProgress.total++;
                LogUtils.info(TAG, "countZipFileSize: " + zipProgress.total);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 压缩回调接口
     */
    public interface ZipCallback {
        void onProgress(String currentFile, int done, int total);

        void onComplete(String zipPath);

        void onCancel(String zipPath);

        void onError();
    }

    /**
     * 解压进度类
     */
    private static class ZipProgress {
        /**
         * count and total are touched only by the unzipping thread; cancelled is volatile because
         * cancelTask may set it from another thread.
         */
        public int count;
        public int total;
        public volatile boolean cancelled;
    }
}
