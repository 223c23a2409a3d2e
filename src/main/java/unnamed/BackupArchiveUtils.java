/*
 * Formats and parses the timestamp patterns used in backup names, and builds and unpacks backup
 * archives. archiveMedia resolves each file against the service's backup directory, gives repeated
 * file names a counter and writes the encoded name-and-path list. It then calls zipFiles, which
 * stores entries by bare name. extractArchive takes such a list and sends each zip entry to the
 * path stored under its name. compressFiles writes a tar of the given paths plus a gzip copy of
 * it, and extractTarGz unpacks a .tar.gz under an output directory. The writers check
 * backupsService.isRunning() between files and buffers and report progress through addRunSize.
 */
package unnamed;

import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.RecoveryManager;
import com.galtator.recoverylib.bean.BackupsFileInfo;
import com.galtator.recoverylib.bean.FileBean;
import com.galtator.recoverylib.service.BackupsService;
import com.galtator.recoverylib.service.RecoveryService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

/**
 * 时间及压缩文件工具类
 */
public class BackupArchiveUtils {

    private static final String TAG = BackupArchiveUtils.class.getSimpleName();

    /**
     * @return yyyy_MM_dd_HH_mm_ss 当前时间
     */
    public static String getTimestamp() {
        // Underscores replace the spaces and colons so the result can be used in a file name.
        // parseFileNameTime and formatDirName read this same pattern back.
        SimpleDateFormat fm = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
        return fm.format(new Date());
    }

    /**
     * 时间字符串 -> 时间戳  yyyy-MM-dd HH:mm:ss
     */
    public static long parseDateTime(String time) {
        // A new formatter is built on each call because SimpleDateFormat instances are not safe to
        // share between threads. The dash pattern here is the one shown on screen, not the
        // underscore pattern used in file names.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        // The value stays 0 when the text is null or does not match the pattern, so 0 means a
        // parse failure, not an epoch time.
        long timestamp = 0L;
        try {
            timestamp = df.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 时间字符串 -> 时间戳 yyyy_MM_dd_HH_mm_ss
     */
    public static long parseFileNameTime(String time) {
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
        // Same as parseDateTime, but for names made by getTimestamp: a mismatch or null
        // yields 0.
        long timestamp = 0L;
        try {
            timestamp = df.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 时间字符串 -> 简短的时间 格式 yyyy-MM-dd HH:mm:ss
     */
    public static String parseDirName(String time) {
        // The input is parsed with the full dash pattern and formatted again as MM-dd HH:mm, which
        // drops the year and the seconds. Any parse failure returns an empty string.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
        String timestamp = "";
        try {
            timestamp = sdf.format(df.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 时间字符串 -> 简短的时间 格式 yyyy_MM_dd_HH_mm_ss
     */
    public static String formatDirName(String time) {
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
        // Same as parseDirName, but for the underscore pattern: failure yields an empty
        // string.
        String timestamp = "";
        try {
            timestamp = sdf.format(df.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 把所有文件和文件夹的名称和绝对路径放到List中
     */
    public static void collectFiles(File directory, List<BackupsFileInfo> resultList) {
        // listFiles returns null when the path is not a directory or cannot be read, so such a
        // path adds nothing.
        File[] files = directory.listFiles();
        if (null == files) return;
        // The walk is depth-first, and every directory is listed as well. A directory's contents
        // are added before the entry for the directory itself.
        for (File file : files) {
            // Check if the file is a directory
            if (file.isDirectory()) {
                // If it's a directory, recursively call the method
                collectFiles(file, resultList);
            }
            BackupsFileInfo fileInfo = new BackupsFileInfo();
            fileInfo.setFileName(file.getName());
            fileInfo.setFilePath(file.getAbsolutePath());
            resultList.add(fileInfo);
        }
    }

    /**
     * 去掉相对路径中的，根路径字符(不包含文件夹的/)
     */
    public static String relativePath(String root, String filePath) {
        // Every occurrence of root plus the separator is removed, not only a leading one. For
        // example, root /a and path /a/b/c.txt give b/c.txt.
        return filePath.replace(root + File.separator, "");
    }

    /**
     * 处理备份多媒体文件，如果重名则重新命名
     *
     * @param fileBeans      要备份的文件
     * @param saveDir        保存目录
     * @param zipFileName    压缩包文件名
     * @param infoFileName   多媒体信息文件名
     */
    public static boolean archiveMedia(List<FileBean> fileBeans, String saveDir, String zipFileName, String infoFileName, BackupsService backupsService) {
        RecoveryLog.log("compressFilesZip", "备份到多媒体文件compressFilesZip:::" + saveDir);
        List<BackupsFileInfo> pathList = new ArrayList<>();
        Map<String, BackupsFileInfo> map = new HashMap<>();
        // FileBean paths are relative to this backup directory, and the relative form is what goes
        // into the description list.
        String backupDir = RecoveryManager.getInstance().getServiceInfo().getDir();
        for (FileBean fileBean : fileBeans) {
            //如果备份被取消了，就直接返回true
            if (!backupsService.isRunning()) return true;
            String resourcesPath = fileBean.getPath(); //相对路径
            File file = new File(backupDir, resourcesPath); //绝对路径
            RecoveryLog.log("compressFilesZip", "备份多媒体文件:::" + file.getAbsolutePath());
            // Files that no longer exist are skipped with no entry and no error. Only the
            // empty-list check further down reports them.
            if (file.exists()) {
                BackupsFileInfo info = new BackupsFileInfo();
                info.setFilePath(resourcesPath);

                //如果是文件夹
                if (file.isDirectory()) {
                    info.setFileName(file.getName());
                } else {
                    // The map holds the first file seen with each name, and that entry carries the
                    // running counter. With three files named a.jpg, the second becomes a(1).jpg
                    // and the third becomes a(2).jpg.
                    BackupsFileInfo beanNameExist = map.get(file.getName());//只对文件执行就行。
                    if (null == beanNameExist) {
                        map.put(file.getName(), info);
                        info.setFileName(file.getName());
                    } else {
                        int countFile = beanNameExist.getCountFile() + 1;
                        String name = file.getName();
                        info.setFileName(name.contains(".") ? name.replace(".", "(" + countFile + ").") : name + "(" + countFile + ")");
                        beanNameExist.setCountFile(countFile);
                        // The first entry is stored again under its unchanged name, so the next
                        // duplicate reads the updated counter.
                        map.put(beanNameExist.getFileName(), beanNameExist);
                    }
                }
                pathList.add(info);
            }
        }

        // False is returned when none of the requested files exist, and in that case neither the
        // description nor the zip is written.
        if (pathList.size() == 0) {
            RecoveryLog.log(TAG, "没路径，源文件不存在000");
            return false;
        }
        // The description is written before the zip and in the same order as its entries.
        // extractArchive uses the stored names to map entries back to paths.
        boolean infoWritten = BackupStorageUtils.writeTextFile(BackupCodec.encode(pathList), saveDir + infoFileName);
        if (!infoWritten) {
            RecoveryLog.log(TAG, "写入多媒体信息文件路径失败!!!");
            return false;
        }
        RecoveryLog.log(TAG, "BackupsService 777777777  pathList::" + pathList.size());
        RecoveryLog.log(TAG, "BackupsService 44444444444 zipFileName:::" + saveDir + zipFileName);
        // relativePath is false, so entries are stored under the names just assigned. Those names
        // must match the description list for extraction to find each file's path.
        return zipFiles(pathList, saveDir + zipFileName, "", false, backupsService);
    }

    /**
     * 压缩文件
     *
     * @param fileList     相对路径。
     * @param zipFilePath  压缩包文件绝对路径
     * @param rootPath     按相对路径压缩时要去掉的根路径
     * @param relativePath 压缩另一种格式。true 按照相对路径方式压缩。false 按照名称方式压缩，不包含名称前的相对路径。
     */
    public static boolean zipFiles(List<BackupsFileInfo> fileList, String zipFilePath, String rootPath, boolean relativePath, BackupsService backupsService) {
        boolean isSuccess = true;
        // An empty or null list returns false before the output file is opened, so no empty
        // archive is created.
        if (null == fileList || fileList.size() == 0) {
            return false;
        }
        ZipOutputStream zipOutputStream = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(zipFilePath);
            zipOutputStream = new ZipOutputStream(fos);
            // Each stored path is resolved against the service's backup directory, as archiveMedia
            // expects.
            String backupDir = RecoveryManager.getInstance().getServiceInfo().getDir();
            // Write each file under the chosen directory
            for (BackupsFileInfo fileInfo : fileList) {
                //如果备份被取消了，就停止压缩
                if (!backupsService.isRunning()) break;
                File file = new File(backupDir, fileInfo.getFilePath());
                if (file.exists()) {
                    backupsService.addRunSize(file.length());       //记录进度信息
                    String entryName = relativePath ? relativePath(rootPath, fileInfo.getFilePath()) : fileInfo.getFileName();       //压缩文件名称
                    // If it's a dir, create an empty entry
                    if (file.isDirectory()) {
                        // The trailing separator marks the entry as a directory. It has no data,
                        // so the entry is closed at once.
                        zipOutputStream.putNextEntry(new ZipEntry(entryName + File.separator));
                        zipOutputStream.closeEntry();
                    } else {
                        zipOutputStream.putNextEntry(new ZipEntry(entryName));

                        //该应用的空文件只写入条目
                        if (file.length() <= 0 && file.getAbsolutePath().contains("com.tencent.tmgp.sgam")) {
                            zipOutputStream.closeEntry();
                            continue;
                        }
                        InputStream in = null;
                        try {
                            in = new BufferedInputStream(new FileInputStream(file));
                            byte[] buffer = new byte[1024 * 4];
                            int count;
                            RecoveryLog.log(TAG, "当前复制文件：" + file.getAbsolutePath());
                            // If the service stops in the middle of a file, the loop ends early
                            // and the entry is closed with only part of the data.
                            while ((count = in.read(buffer)) != -1 && backupsService.isRunning()) {
                                zipOutputStream.write(buffer, 0, count);
                            }
                            zipOutputStream.closeEntry();
                        } catch (Exception e) {
                            isSuccess = false;
                            e.printStackTrace();
                        } finally {
                            if (null != in) {
                                in.close();
                            }
                        }

                    }
                }
            }
            // finish writes the zip's central directory. Without it the archive cannot be read.
            zipOutputStream.finish();
            zipOutputStream.close();
        } catch (Exception e){
            isSuccess = false;
            e.printStackTrace();
        }finally {
            if (null != zipOutputStream) {
                try {
                    zipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // close does not close the file when finish throws, e.g. on a full disk.
            closeQuietly(fos);
        }

        return isSuccess;
    }

    /**
     * Writes a tar of the listed files to tarFilePath and then a gzip of that tar to tarFilePath
     * plus .gz. Unlike zipFiles, paths are used as given and are not resolved against the backup
     * directory. Entries are named by relative path with rootPath removed, or by bare name.
     */
    public static boolean compressFiles(List<BackupsFileInfo> fileList, String tarFilePath, String rootPath, boolean relativePath, BackupsService backupsService) {
        boolean isSuccess = true;
        if (null == fileList || fileList.size() == 0) {
            return false;
        }
        FileOutputStream fos = null;
        TarArchiveOutputStream taos = null;
        FileOutputStream fos2 = null;
        GZIPOutputStream gos = null;
        FileInputStream fis2 = null;
        try {
            // 用tar压缩
            File tarFile = new File(tarFilePath);
            fos = new FileOutputStream(tarFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            taos = new TarArchiveOutputStream(bos);
            // 长文件名用GNU格式
            taos.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);

            byte[] data = new byte[4096];
            for (BackupsFileInfo backupsFileInfo : fileList) {
                //如果备份被取消了，就停止打包
                if (!backupsService.isRunning()) break;
                File file = new File(backupsFileInfo.getFilePath());
                if (file.exists()) {
                    backupsService.addRunSize(file.length());       //记录进度信息
                    String entryName = relativePath ? relativePath(rootPath, backupsFileInfo.getFilePath()) : backupsFileInfo.getFileName();       //压缩文件名称
                    RecoveryLog.log(TAG, "压缩文件名称：" + entryName);
                    // If it's a dir, create an empty entry
                    if (file.isDirectory()) {
                        taos.putArchiveEntry(new TarArchiveEntry(entryName + File.separator));
                        taos.closeArchiveEntry();
                    } else {
                        // 修改用线程锁复制文件
                        //判断是否读写都可以成功，就加锁复制文件
                        if (file.canRead() && !entryName.startsWith("Temp/")&& !entryName.startsWith("temp/") && !entryName.contains("/temp/")&& !entryName.contains("/Temp/")
                                && !entryName.startsWith("Cache/")&& !entryName.startsWith("cache/") && !entryName.contains("/cache/")&& !entryName.contains("/Cache/")
                                && !entryName.contains("/cache_config/")) {
                            //只复制普通文件
                            if (OsConstants.S_ISREG(Os.stat(file.getAbsolutePath()).st_mode)) {
                                RandomAccessFile randomAccessFile = null;
                                FileChannel fileChannel = null;
                                FileLock lockFile = null;
                                FileInputStream fis = null;
                                try {
                                    // An exclusive FileChannel lock needs a writable channel, so
                                    // read-only files are copied without a lock. lock() waits
                                    // until any other holder lets go.
                                    if (file.canWrite()) {
                                        randomAccessFile = new RandomAccessFile(file, "rw");
                                        fileChannel = randomAccessFile.getChannel();
                                        lockFile = fileChannel.lock();
                                    }
                                    fis = new FileInputStream(file);
                                    // An empty file gets a header-only entry, and its size stays
                                    // at the default of zero.
                                    if (fis.getChannel().size() <= 0) {     //无内容的tar文件，只有文件名。
                                        taos.putArchiveEntry(new TarArchiveEntry((entryName)));
                                        taos.closeArchiveEntry();
                                        fis.close();
                                    } else {
                                        BufferedInputStream bis = new BufferedInputStream(fis);
                                        TarArchiveEntry tarEntry = new TarArchiveEntry(entryName);
                                        // The tar header needs the size before any data is
                                        // written. If the copy stops early, closeArchiveEntry
                                        // throws because fewer bytes were written than declared,
                                        // and the catch below sets the result to false.
                                        tarEntry.setSize(fis.getChannel().size());
                                        taos.putArchiveEntry(tarEntry);

                                        int count;
                                        while ((count = bis.read(data)) > 0 && backupsService.isRunning()) {
                                            taos.write(data, 0, count);
                                        }
                                        // Closing the buffered stream also closes fis. The
                                        // closeQuietly in finally then covers only the paths where
                                        // this line is not reached.
                                        bis.close();
                                        taos.flush();
                                        taos.closeArchiveEntry();
                                    }
                                } finally {
                                    closeQuietly(fis);
                                    if (null != lockFile) {
                                        lockFile.release();
                                    }
                                    if (null != randomAccessFile) {
                                        randomAccessFile.close();
                                        fileChannel.close();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 关闭tar
            taos.close();
            //gz压缩
            fos2 = new FileOutputStream(tarFilePath + ".gz");
            gos = new GZIPOutputStream(fos2);
            File sourceFile = new File(tarFilePath);
            // A missing or empty tar file makes the result false, and no gzip data is written.
            if (sourceFile.exists() && sourceFile.length() > 0) {
                fis2 = new FileInputStream(sourceFile);
                int count;
                RecoveryLog.log(TAG, "生成gz文档文件中。。。");
                // A stop request ends the gzip copy early. The .gz file is then closed with only
                // part of the tar in it.
                while ((count = fis2.read(data)) != -1 && backupsService.isRunning()) {
                    gos.write(data, 0, count);
                }
                // 关闭gos和fos2
                gos.close();
                fos2.close();
                fis2.close();
                RecoveryLog.log(TAG, "删除压缩文件名称：" + BackupFsUtils.getFileName(sourceFile));
            } else {
                isSuccess = false;
                RecoveryLog.log(TAG, "生成TAR文档失败，无文件！！！");
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            closeQuietly(taos);
            closeQuietly(fos);
            closeQuietly(fis2);
            closeQuietly(gos);
            closeQuietly(fos2);
        }
        return isSuccess;
    }

    /**
     * 解压压缩包
     */
    public static boolean extractArchive(String zipFilePath, List<BackupsFileInfo> pathList, int index, RecoveryService recoveryService) throws Exception {
        File file = new File(zipFilePath);

        if (!file.exists()) {
            return false;
        }
        // If two list items share a name, the later one wins. archiveMedia gives repeated file
        // names a counter so that each file name is unique.
        Map<String, String> pathsByName = new HashMap<>();
        for (BackupsFileInfo pathInfo : pathList) {
            pathsByName.put(pathInfo.getFileName(), pathInfo.getFilePath());
        }
        ZipInputStream zipInputStream;

        // Get the zip file stream
        zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            ZipEntry zipEntry;
            //unzip
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Get the name of the file in the zip
                String zipEntryName = zipEntry.getName();
                //该文件的输出路径
                String outputFilePath = pathsByName.get(zipEntryName);
                RecoveryLog.log(TAG, "获取压缩包文件名：" + zipEntryName + "   获取输入文件地址：" + outputFilePath);

                // Entries with no mapped path are skipped. This includes directory entries, whose
                // zip names end in a separator while the list stores directory names without it.
                if (TextUtils.isEmpty(outputFilePath)) {
                    RecoveryLog.log(TAG, "输出文件地址为空！！：" + outputFilePath);
                    continue;
                }
                File entryFile = null;
                String backupDir = RecoveryManager.getInstance().getServiceInfo().getDir();
                entryFile = new File(backupDir, outputFilePath);
                // 跳过落在备份目录之外的输出路径
                if (!isInsideDir(new File(backupDir, ".").getCanonicalPath(), entryFile)) {
                    RecoveryLog.log(TAG, "输出文件地址不在备份目录内：" + outputFilePath);
                    continue;
                }
                // prepareFile is called before the output stream is opened, so its handling of
                // parent folders and of an existing file applies to every entry written here.
                BackupFsUtils.prepareFile(entryFile);
                // Write the file to the target path
                FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                try {
                    int len;
                    byte[] buff = new byte[1024];

                    // read returns -1 at the end of the current entry, not at the end of the zip,
                    // so each loop copies exactly one file.
                    while ((len = zipInputStream.read(buff)) != -1) {
                        fileOutputStream.write(buff, 0, len);
                        fileOutputStream.flush();
                    }
                    fileOutputStream.close();
                } finally {
                    closeQuietly(fileOutputStream);
                }
                // This is called only after the file has been fully written and closed.
                recoveryService.setResultCode(index, outputFilePath);
            }

            // Close and release I/O stream
            zipInputStream.close();
        } finally {
            closeQuietly(zipInputStream);
        }

        return true;
    }

    /**
     * The separator added to the prefix stops a sibling such as /data/backup2 from passing for
     * root /data/backup. The root itself also fails, because its canonical path has no trailing
     * separator.
     */
    private static boolean isInsideDir(String root, File file) throws IOException {
        String prefix = root.endsWith(File.separator) ? root : root + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Reads path as gzip over tar and writes each entry under outPutPath. A stream or I/O error is
     * thrown to the caller. Reaching the end returns true, even when entries were skipped.
     */
    public static boolean extractTarGz(String path, String outPutPath) throws Exception {
        FileInputStream fin = new FileInputStream(path);
        TarArchiveInputStream tain = null;
        try {
            BufferedInputStream in = new BufferedInputStream(fin);
            GzipCompressorInputStream gin = new GzipCompressorInputStream(in);
            tain = new TarArchiveInputStream(gin);
            TarArchiveEntry tarArchiveEntry = null;
            // 循环遍历每一个条目，判断是目录还是文件，根据条目名称得到输出路径
            String outputRoot = new File(outPutPath).getCanonicalPath();
            byte[] buffer = new byte[1024];
            while ((tarArchiveEntry = tain.getNextTarEntry()) != null) {
                String name = tarArchiveEntry.getName();
                // 跳过落在输出目录之外的条目
                String entryPath = new File(outPutPath + File.separator + name).getCanonicalPath();
                // Entries that resolve outside the output root are skipped, so a name like ../x
                // never writes above it. The root itself is allowed, which covers a ./ entry.
                if (!entryPath.equals(outputRoot) && !entryPath.startsWith(outputRoot + File.separator)) {
                    continue;
                }
                if (tarArchiveEntry.isDirectory()) {
                    boolean result = BackupFsUtils.createDirectory(outPutPath + File.separator + name + File.separator);
                    RecoveryLog.log(TAG, "恢复应用目录是否创建成功:" + result);
                } else {
                    File file = new File(outPutPath + File.separator + name);
                    //判断如果是已经存在的so文件不覆盖
                    if (file.exists() && name.endsWith(".so")) {
                        continue;
                    }
                    BackupFsUtils.prepareFile(file);
                    // Zero-size entries open no output stream, so the file is left as prepareFile
                    // made it.
                    if (tarArchiveEntry.getSize() > 0) {
                        FileOutputStream fos = new FileOutputStream(file);
                        BufferedOutputStream os = new BufferedOutputStream(fos);
                        try {
                            int length = 0;
                            // The tar stream returns -1 at the end of the current entry, so each
                            // loop copies exactly one file.
                            while ((length = tain.read(buffer)) != -1) {
                                os.write(buffer, 0, length);
                            }
                            os.flush();
                            os.close();
                        } finally {
                            closeQuietly(fos);
                        }
                    }
                }
            }

            tain.close();
        } finally {
            closeQuietly(tain);
            closeQuietly(fin);
        }
        return true;
    }

    /**
     * Null is ignored, and an IOException is printed instead of thrown. Because of this it can run
     * in finally blocks without hiding an earlier exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (null == closeable) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
