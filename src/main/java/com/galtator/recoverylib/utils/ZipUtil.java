/*
 * Packs backup data into archives, unpacks it on restore, and offers helpers for timestamped
 * backup folder names and a root shell call. Media backups go through the first compressFilesZip,
 * which resolves each path under the shared data directory, gives clashing file names numbered
 * suffixes, writes the name-to-path list as JSON beside the archive and then hands the list to the
 * second compressFilesZip. UnZipFolderMedia later uses that list to send each zip entry back to
 * its original path. App data is packed as a zip, or as a tar that is then gzipped, with entry
 * names relative to a base directory, and is restored by UnZipFolderAppData or
 * UnZipFolderAppDataTarGzip. Every packing loop polls BackupsService.getisRunBackups to stop early
 * and reports each file's length through setRunSize.
 */
package com.galtator.recoverylib.utils;

import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;

import com.galtator.recoverylib.LogUtil;
import com.galtator.recoverylib.RecoveryManagerDialogUtils;
import com.galtator.recoverylib.bean.BackupsMediaBean;
import com.galtator.recoverylib.bean.FileBean;
import com.galtator.recoverylib.service.BackupsService;
import com.galtator.recoverylib.service.RecoveryService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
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

public class ZipUtil {

    private static final String TAG = ZipUtil.class.getSimpleName();

    /**
     * Formats the current time with underscores between every field, so the name has no spaces or
     * colons; getUnderscoredDirBackupsDate and getUnderscoredDirBackupsName parse this same pattern back.
     */
    public static String getDirBackupsName(){
        SimpleDateFormat dataN = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
        String newName = dataN.format(new Date());
        return newName;
    }

    /**
     * Parses the dashed, space-and-colon form into epoch milliseconds; any parse failure,
     * including a null name, is only printed and 0 is returned.
     */
    public static long getDirBackupsDate(String name){
        SimpleDateFormat dataN = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        long date = 0;
        try {
            date = dataN.parse(name).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same as getDirBackupsDate but for the underscore form made by getDirBackupsName(), again
     * returning 0 when parsing fails.
     */
    public static long getUnderscoredDirBackupsDate(String name){
        SimpleDateFormat dataN = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
        long date = 0;
        try {
            date = dataN.parse(name).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Turns a full dashed timestamp into a short month-day hour:minute label for display, dropping
     * year and seconds; an unparsable name gives an empty string.
     */
    public static String getDirBackupsName(String name) {
        SimpleDateFormat dataO = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat dataN = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
        String newName = "";
        try {
            Date date = dataO.parse(name);
            newName = dataN.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newName;
    }

    /**
     * Underscore-form counterpart of getDirBackupsName(String), with the same short output pattern
     * and the same empty result on failure.
     */
    public static String getUnderscoredDirBackupsName(String name) {
        SimpleDateFormat dataO = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
        SimpleDateFormat dataN = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
        String newName = "";
        try {
            Date date = dataO.parse(name);
            newName = dataN.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newName;
    }


    /**
     * 取得指定目录下的所有文件列表，包括子目录.
     *
     * @param dirFile 指定目录
     */
    public static void getFiles(File dirFile, List<String> pathList) {
        // Walks depth first, so a directory's contents are added to pathList before the
        // directory's own absolute path.
        File[] allFiles = dirFile.listFiles();
        if (allFiles == null) {
            return;
        }
        for (File file : allFiles) {
            if (file.isDirectory()) {
                getFiles(file, pathList);
            }
            pathList.add(file.getAbsolutePath());
        }
    }

    /**
     * Same walk as getFiles, but each entry becomes a bean holding the plain name and the absolute
     * path.
     */
    public static void getFilesBean(File dirFile, List<BackupsMediaBean> pathList) {
        File[] allFiles = dirFile.listFiles();
        if (allFiles == null) {
            return;
        }
        for (File file : allFiles) {
            if (file.isDirectory()) {
                getFilesBean(file, pathList);
            }
            //取文件名
            BackupsMediaBean fileMediaBean = new BackupsMediaBean();
            fileMediaBean.setFileName(file.getName());
            fileMediaBean.setFilePath(file.getAbsolutePath());
            pathList.add(fileMediaBean);

        }
    }


    /**
     * Strips the base directory plus one separator to give a path relative to it; for base
     * "/d/app" and "/d/app/lib/x.so" the result is "lib/x.so", and a path outside the base comes
     * back unchanged.
     */
    public static String getFilePathName(String filePath, String fileAbsolutePath) {
        return fileAbsolutePath.replace(filePath + File.separator, "");
    }


    /**
     * Paths in pathList are relative to the data directory; zipPathName is joined directly to
     * infoName and zipName, with no separator added. Returns false when no listed path exists or
     * the info file cannot be written.
     */
    public static boolean compressFilesZip(List<FileBean> pathList, String zipPathName, String zipName, String infoName, BackupsService backupsService) {
        LogUtil.e("compressFilesZip", "备份到多媒体文件compressFilesZip:::" + zipPathName);
        List<BackupsMediaBean> defPathFileNameList = new ArrayList<>();
        Map<String, BackupsMediaBean> filePathNameMap = new HashMap<>();
        int countFile = 0;
        //进行文件名去重,如有重复文件名追加去重标识.
        String dataDir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getDataDir();
        for (FileBean fileBean : pathList) {
            // A stop request returns true here before the info file or archive is written.
            if (!backupsService.getisRunBackups()) {
                return true;
            }
            File file = new File(dataDir, fileBean.getFilePath());
            LogUtil.e("compressFilesZip", "备份多媒体文件:::" + file.getAbsolutePath());
            if (file.exists()) {
                BackupsMediaBean fileMediaBean = new BackupsMediaBean();
                fileMediaBean.setFilePath(fileBean.getFilePath());
                // Directories keep their own name and never take part in renaming, so only regular
                // files get suffixes.
                if (file.isDirectory()) {
                    fileMediaBean.setFileName(file.getName());
                } else {
                    countFile = 0;
                    // The map keeps the first bean seen for each name, and that bean carries the
                    // running duplicate count.
                    BackupsMediaBean data = filePathNameMap.get(file.getName());
                    if (data == null) {
                        filePathNameMap.put(file.getName(), fileMediaBean);
                        fileMediaBean.setFileName(file.getName());
                    } else {
                        //处理重复文件名
                        //重复计数+1
                        countFile = data.getCountFile() + 1;
                        //去重名称输出
                        String fileNameTemp = file.getName().contains(".")
                                ? file.getName().replace(".", "(" + countFile + ").")
                                : file.getName() + "(" + countFile + ")";
                        fileMediaBean.setFileName(fileNameTemp);
                        data.setCountFile(countFile);
                        // The key is the first bean's unchanged name, so this re-stores the same
                        // bean under the same key rather than adding the suffixed name.
                        filePathNameMap.put(data.getFileName(), data);
                    }
                }
                defPathFileNameList.add(fileMediaBean);
            }
        }
        if (defPathFileNameList.size() == 0) {
            LogUtil.e(TAG, "没路径，源文件不存在000");
            return false;
        }
        // The JSON list pairs each name used inside the zip with its original relative path;
        // UnZipFolderMedia needs it to put entries back.
        boolean filetxt = Util.fileTxt(GsonUtil.GsonString(defPathFileNameList), zipPathName + infoName);
        if (!filetxt) {
            LogUtil.e(TAG, "写入多媒体信息文件路径失败!!!");
            return false;
        }
        LogUtil.e(TAG, "BackupsService 777777777  pathList::" + defPathFileNameList.size());
        LogUtil.e(TAG, "BackupsService 44444444444 zipFileName:::" + zipPathName + zipName);
        // Passing isApp false makes the zip use the deduplicated names, and the empty filePath is
        // then unused.
        boolean compressFilesZip = compressFilesZip(defPathFileNameList, zipPathName + zipName, "", false, backupsService);
        return compressFilesZip;
    }

    /**
     * Builds a zip at zipFileName from beans whose paths are relative to the data directory; with
     * isApp the entry name is the path relative to filePath, otherwise the bean's file name.
     * Returns true only if the zip was finished and no file copy threw.
     */
    public static boolean compressFilesZip(List<BackupsMediaBean> pathList, String zipFileName, String filePath, boolean isApp, BackupsService backupsService) {
        boolean res = false;
        if (pathList == null || pathList.size() == 0) {
            return res;
        }
        ZipOutputStream zos = null;
        try {
            // Creating the output file replaces any existing file of that name; a failure here, or
            // in any entry call outside the inner try, is caught below and leaves the result
            // false.
            zos = new ZipOutputStream(new FileOutputStream(zipFileName));
            BufferedInputStream bis = null;
            // 单个文件复制失败时继续处理其余文件，但最终结果为失败
            boolean allCopied = true;
            int len = 0;
            String dataDir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getDataDir();
            for (BackupsMediaBean backupsMediaBean : pathList) {
                // 当执行文件时执行压缩操作
                if (!backupsService.getisRunBackups()) {
                    // A stop request ends the loop, but the zip is still finished and closed, so
                    // the result then reflects only the files copied so far.
                    break;
                }
                File file = new File(dataDir, backupsMediaBean.getFilePath());
                if (!file.exists()) {
                    // Paths that no longer exist are skipped silently and do not turn the result
                    // to false.
                    continue;
                }
                String fileName = "";
                if (isApp) {
                    fileName = getFilePathName(filePath, backupsMediaBean.getFilePath());
                } else {
                    //压缩去重名称
                    fileName = backupsMediaBean.getFileName();


                }
                // Reports each file's length as it is reached, before its bytes are copied.
                backupsService.setRunSize(file.length());

                if (file.isDirectory()) {
                    //If the entry is a directory, you need to add "/" to the end of the name.
                    zos.putNextEntry(new ZipEntry(fileName + File.separator));
                    zos.closeEntry();
                    continue;
                }
                zos.putNextEntry(new ZipEntry(fileName));
                // 该应用目录下的空文件只写入条目，不读取内容
                if (file.length() <= 0L && file.getAbsolutePath().contains("com.tencent.tmgp.sgam")) {
                    zos.closeEntry();
                    continue;
                }
                bis = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(file));
                    //循环读取文件内容
                    byte[] buffer = new byte[1024 * 4];
                    LogUtil.e(TAG, "当前复制文件：" + file.getAbsolutePath());
                    // The stop flag is checked per 4 KB block, so a stop can cut an entry short;
                    // the entry is still closed with whatever bytes were written.
                    while ((len = bis.read(buffer)) != -1 && backupsService.getisRunBackups()) {
                        zos.write(buffer, 0, len);
                    }
                    zos.closeEntry();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only this file is marked failed; the loop goes on with the rest and the
                    // final result becomes false.
                    allCopied = false;
                } finally {
                    if (bis != null) {
                        bis.close();
                    }
                }

            }
            // finish writes the zip's central directory; the later close in finally is then a
            // repeat call on an already closed stream.
            zos.finish();
            zos.close();
            res = allCopied;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }


    /**
     * Paths here are used as given, not joined to the data directory. Writes a plain tar at
     * zipFileName, gzips it to zipFileName plus ".gz" and deletes the tar, so "/x/app.tar" ends as
     * "/x/app.tar.gz". Any exception leaves the result false.
     */
    public static boolean compressFilesTarGzip(List<BackupsMediaBean> pathList, String zipFileName, String filePath, boolean isApp, BackupsService backupsService) {
        if (pathList == null || pathList.size() == 0) {
            return false;
        }
        boolean isSuccess = false;
        try {
            // 输出流
            File tarFile = new File(zipFileName);
            // 创建文件输出流
            FileOutputStream fos = new FileOutputStream(tarFile);
            // 创建缓冲输出流
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // 创建 tar 输出流
            TarArchiveOutputStream taos = new TarArchiveOutputStream(bos);
            // GNU long-name mode lets entry names exceed the classic 100-character tar header
            // limit instead of failing.
            taos.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
            int len = 0;
            int BUFFER = 1024 * 4;
            byte[] buffer = new byte[BUFFER];
            for (BackupsMediaBean backupsMediaBean : pathList) {
                // 当执行文件时执行压缩操作
                if (!backupsService.getisRunBackups()) {
                    break;
                }
                String fileName = "";
                // The existence check comes before setRunSize, so missing paths report no size at
                // all.
                File file = new File(backupsMediaBean.getFilePath());
                if (!file.exists()) {
                    continue;
                }
                backupsService.setRunSize(file.length());
                if (isApp) {
                    fileName = getFilePathName(filePath, backupsMediaBean.getFilePath());
                } else {
                    //压缩去重名称
                    fileName = backupsMediaBean.getFileName();
                }
                LogUtil.e(TAG, "压缩文件名称：" + fileName);
                if (file.isDirectory()) {
                    taos.putArchiveEntry(new TarArchiveEntry(fileName + File.separator));
                    taos.closeArchiveEntry();
                    continue;
                }
                // 跳过不可读文件以及临时、缓存目录
                if (!file.canRead() || fileName.startsWith("Temp/")||fileName.startsWith("temp/")||fileName.contains("/temp/")||fileName.contains("/Temp/")
                        ||fileName.startsWith("Cache/")||fileName.startsWith("cache/")||fileName.contains("/cache/")||fileName.contains("/Cache/")||fileName.contains("/cache_config/")){
                    continue;
                }
                // Only regular files are archived; stat follows symbolic links, while sockets,
                // pipes and device nodes fail this test and produce no entry.
                if (OsConstants.S_ISREG(Os.stat(file.getAbsolutePath()).st_mode)) {
                    RandomAccessFile raf = null;
                    FileChannel fc = null;
                    FileLock lock = null;
                    // Writable files are locked exclusively for the whole copy, which blocks until
                    // the lock is free and keeps the size stable while it is read.
                    if (file.canWrite()) {
                        //文件加锁
                        raf = new RandomAccessFile(file, "rw");
                        fc = raf.getChannel();
                        lock = fc.lock();
                    }
                    FileInputStream fisTemp = new FileInputStream(file);
                    // An empty file gets a zero-size entry with no data, and its lock is released
                    // before moving on.
                    if (fisTemp.getChannel().size() <= 0L) {
                        taos.putArchiveEntry(new TarArchiveEntry(fileName));
                        taos.closeArchiveEntry();
                        fisTemp.close();
                        if (fc != null) {
                            lock.release();
                            raf.close();
                            fc.close();
                        }
                        continue;
                    }
                    // 创建文件输入流
                    FileInputStream fis = fisTemp;
                    // 创建缓冲输入流
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    // 创建 tar entry
                    TarArchiveEntry tae = new TarArchiveEntry(fileName);
                    //赋值文件大小
                    tae.setSize(fis.getChannel().size());
                    // 将 tar entry 放进去
                    taos.putArchiveEntry(tae);

                    // 接着把文件输入流写进 tar 输出流里面
                    while (((len = bis.read(buffer)) > 0) && backupsService.getisRunBackups()) {
                        taos.write(buffer, 0, len);
                    }
                    // A stop while copying leaves the entry short, so the file, its lock and the
                    // archive are released and the archive is abandoned.
                    if (len > 0) {
                        bis.close();
                        if (fc != null) {
                            lock.release();
                            raf.close();
                            fc.close();
                        }
                        bos.close();
                        return false;
                    }
                    // 写完要记得关闭哦
                    bis.close();
                    taos.flush();
                    taos.closeArchiveEntry();
                    if (fc != null) {
                        lock.release();
                        raf.close();
                        fc.close();
                    }

                }

            }
            // 可以一直放一直放，放完整个 tar 文件才算完整
            taos.close();
            // The gzip output is opened before the tar is checked; the early false return below
            // closes and removes it again.
            FileOutputStream fosZ = new FileOutputStream(zipFileName + ".gz");
            // 打开输出缓冲流
            GZIPOutputStream gzos = new GZIPOutputStream(fosZ);
            // 开具文件
            File fileTar = new File(zipFileName);
            // A missing or zero-length tar means nothing usable was produced and the method
            // returns false.
            if (!fileTar.exists() || fileTar.length() <= 0) {
                LogUtil.e(TAG, "生成TAR文档失败，无文件！！！");
                gzos.close();
                FileUtils.delete(new File(zipFileName + ".gz"));
                return false;
            }
            // 创建文件输入流
            FileInputStream fisTemp = new FileInputStream(fileTar);
            // 创建缓冲输入流
            BufferedInputStream bis = new BufferedInputStream(fisTemp);
            LogUtil.e(TAG, "生成gz文档文件中。。。");
            // The tar is streamed into the gzip in 4 KB blocks, and the stop flag can end this
            // copy early too.
            while ((len = bis.read(buffer)) != -1 && backupsService.getisRunBackups()) {
                // 开始写缓冲字节数组
                gzos.write(buffer, 0, len);
            }
            gzos.close();
            fosZ.close();
            bis.close();
            // The intermediate tar is removed once the gzip is closed; the deletion result is only
            // logged and does not change the returned value.
            boolean deleteDir = FileUtils.delete(fileTar);
            LogUtil.e(TAG, "删除压缩文件名称：" + deleteDir);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 利用root权限执行某一条具体的命令
     */
    public static String execRootCmd(String cmd) {
        String result = "";
        DataOutputStream dos = null;
        DataInputStream dis = null;
        try {
            Process p = Runtime.getRuntime().exec("su");                 // 经过Root处理的android系统即有su命令
            dos = new DataOutputStream(p.getOutputStream());
            dis = new DataInputStream(p.getInputStream());

            dos.writeBytes(cmd + "\n");
            dos.flush();
            // Sending exit makes the shell end after the command, so its output reaches end of
            // stream and the read loop below can finish.
            dos.writeBytes("exit\n");
            dos.flush();
            String line = null;
            while ((line = dis.readLine()) != null) {
                LogUtil.d("result", line);
                result += line;
            }
            // Waits for the shell only after its output is drained; error output is never read.
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Restores media from a zip made by the first compressFilesZip. outPathList is the decoded
     * info list, mapping each name inside the zip to a path relative to the data directory.
     * Returns false only when the zip is missing; stream errors propagate to the caller.
     */
    public static boolean UnZipFolderMedia(String zipFileString, List<BackupsMediaBean> outPathList, int fileType, RecoveryService recoveryService) throws Exception {
        if (!new File(zipFileString).exists()) {
            return false;
        }
        //解压文件名分组
        Map<String, String> fileKeyMap = new HashMap<>();
        for (BackupsMediaBean outPath : outPathList) {
            // Names were made unique when packing, so each key maps to one original path.
            fileKeyMap.put(outPath.getFileName(), outPath.getFilePath());
        }
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry zipEntry = null;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                String fileKeyName = fileKeyMap.get(szName);
                LogUtil.e(TAG, "获取压缩包文件名：" + szName + "   " + "获取输入文件地址：" + fileKeyName);
                // Entries without a recorded path are skipped; directory entries carry a trailing
                // separator that the stored names lack, so they always land here.
                if (TextUtils.isEmpty(fileKeyName)) {
                    LogUtil.e(TAG, "输出文件地址为空！！：" + fileKeyName);
                    continue;
                }
                String dataDir = RecoveryManagerDialogUtils.getInstance().getFilePathBean().getDataDir();
                File file = new File(dataDir, fileKeyName);
                // The old file at the target path is replaced, and each restored file is reported to
                // the recovery service once it is written.
                FileUtils.createFileByDeleteOldFile(file);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                } finally {
                    out.close();
                }
                //为单个文件设置进度
                recoveryService.setStateMedia(fileType, fileKeyName);
            }
        } finally {
            inZip.close();
        }
        return true;
    }

    //解压应用数据到指定目录
    public static boolean UnZipFolderAppData(String zipFileString, String outPath) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry zipEntry = null;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Entries whose path contains a ".." segment are skipped, so nothing is written above
                // outPath.
                if (!isEntryInsideDir(szName)) {
                    LogUtil.e(TAG, "跳过越出目录的条目:" + szName);
                    continue;
                }

                //判断是否是文件夹如果是文件夹就创建文件夹
                if (isZipDir(szName)) {
                    // The directory and any missing parents are created, and an already existing
                    // directory counts as success.
                    boolean b = FileUtils.createOrExistsDir(outPath + File.separator + szName+File.separator);
                    LogUtil.e(TAG,"恢复应用目录是否创建成功:"+b);
                } else {
                    File file = new File(outPath + File.separator + szName);
                    // Each file entry replaces the old file at that path before its bytes are copied.
                    FileUtils.createFileByDeleteOldFile(file);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                    LogUtil.e(TAG,"恢复应用文件是否创建成功:"+file.getAbsolutePath());
                }

            }
        } finally {
            inZip.close();
        }
        return true;
    }
    //判断文件是否是文件夹

    private static boolean isZipDir(String szName) {
        // Zip directory entries are recognised only by the trailing separator written when
        // packing.
        if (szName.endsWith(File.separator)) {
            return true;
        }
        return false;
    }

    //判断条目名称是否停留在输出目录内
    private static boolean isEntryInsideDir(String szName) {
        // Splits on both slash and backslash, so "a/../b" and "a\..\b" are both rejected, while a
        // name merely containing two dots such as "x..y" is accepted.
        for (String part : szName.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Restores a gzipped tar made by compressFilesTarGzip under outPath, decompressing and reading
     * tar entries in one streaming pass; errors propagate as exceptions.
     */
    public static boolean UnZipFolderAppDataTarGzip(String zipFileString, String outPath) throws Exception {
        // 根据输入源创建文件输入流
        FileInputStream fis = new FileInputStream(zipFileString);
        // 创建缓冲输入流
        BufferedInputStream bis = new BufferedInputStream(fis);
        // 创建 gzip 压缩文件输入流
        GzipCompressorInputStream gcis = new GzipCompressorInputStream(bis);
        // 创建 tar 压缩输入流
        TarArchiveInputStream tais = new TarArchiveInputStream(gcis);
        // tar 条目
        TarArchiveEntry tae = null;
        // 缓冲大小
        int len = 0;
        int BUFFER = 1024;
        byte[] buffer = new byte[BUFFER];
        try {
            while ((tae = tais.getNextTarEntry()) != null) {
                String szName = tae.getName();
                if (!isEntryInsideDir(szName)) {
                    LogUtil.e(TAG, "跳过越出目录的条目:" + szName);
                    continue;
                }
                //判断是否是文件夹如果是文件夹就创建文件夹
                if (tae.isDirectory()) {
                     boolean b = FileUtils.createOrExistsDir(outPath + File.separator + szName+File.separator);
                     LogUtil.e(TAG,"恢复应用目录是否创建成功:"+b);
                } else{
                    File file = new File(outPath + File.separator + szName);
                    // 已存在的 .so 文件不覆盖
                    if(!file.exists()||!szName.endsWith(".so")) {
                        FileUtils.createFileByDeleteOldFile(file);
                        // Zero-size entries leave just the empty file that was created; the tar stream
                        // skips any unread entry data on the next getNextTarEntry call.
                        if(tae.getSize()>0L) {
                            FileOutputStream fos = new FileOutputStream(file);
                            BufferedOutputStream bos = new BufferedOutputStream(fos);
                            try {
                                while ((len = tais.read(buffer)) != -1) {
                                    // 开始写缓冲字节数组
                                    bos.write(buffer, 0, len);
                                }
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                        }
                    }
                }

            }
        } finally {
            // Closing the tar stream also closes the gzip, buffered and file streams it wraps.
            tais.close();
        }
        return true;
    }




}
