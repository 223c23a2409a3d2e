/*
 * Provides file helpers: writing a text file, deleting a named folder under a directory, walking a
 * tree, copying a directory or one file with progress, stop and free-space checks, detecting split
 * APK folders and picking an SD card path. copyDir gathers the source tree with getFiles, totals
 * its file sizes, then copies each regular file through mycopyRandomAccessFileDir, which writes to
 * a name ending in .1 and renames it only after a full copy. Both copy loops poll the shared
 * FileStateSelect for stop, store a 0 to 100 percentage in it via getFileProgress, and recheck free
 * space at intervals from getFileCount.
 */
package com.galtator.filedialog.util;

import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;

import com.galtator.filedialog.FileManagerDialogUtils;
import com.galtator.filedialog.bean.FileStateSelect;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static String TAG = "Utils";

    /**
     * Any existing file is deleted first, and the method returns false if that fails. The content
     * is then written with FileWriter in the platform default charset; an IOException also yields
     * false.
     */
    public static boolean fileTxt(String content, String path) {
        try {
            File f = new File(path);
            if (f.exists() && !f.delete()) {
                return false;
            }
            try (FileWriter fileWriter = new FileWriter(path)) {
                fileWriter.write(content);
                fileWriter.flush();
                fileWriter.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 删除pkg路径下的文件夹，psg路径狭义是指：/sdcard/VMOS/pkg
     *  flie   /sdcard/VMOS/pkg路径下所有文件
     *  dirName 需要删除的文件夹
     */
    public static boolean deletBackupsListInfo(File flie,String dirName){
        // Only direct children whose name equals dirName are removed, their contents first and
        // then the folder itself. The result is true once the scan ends, whatever the FileUtils
        // calls do. It is false only when an exception is thrown, such as when listFiles returns
        // null because flie is not a readable directory.
        try {
            File[] files = flie.listFiles();
            for (File f:files){
                if(f.getName().equals(dirName)){
                    FileUtils.deleteAllInDir(f);
                    FileUtils.delete(f);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Walks the tree recursively, adding a directory's contents before the directory itself, so a
     * parent always comes after its children in the list. file and every subdirectory must be
     * listable, since listFiles returns null otherwise and the loop throws NullPointerException.
     */
    public static void getFiles(File file, List<File> files) {
        File[] subfiles = file.listFiles();
        for (File subfile : subfiles) {
            if (subfile.isDirectory()) {
                getFiles(subfile, files);
            }
            files.add(subfile);
        }
    }


    /**
     * 拷贝文件夹 包含文件夹和子文件夹
     *
     * @param outDirStr  需要导出的文件夹
     * @param inDirStr   待导出文件夹
     * @return 1 复制成功  其他值为失败状态码
     */
    public static int copyDir(final String outDirStr, final String inDirStr, FileStateSelect selects) {
        // The destination is created first. Failing to create it, or a source that is not a
        // directory, returns 2.
        File outDir = new File(outDirStr);
        if (!outDir.exists()) {
            if (!outDir.mkdirs()) {
                LogUtil.e(TAG, "创建文件夹失败!!!::" + outDirStr);
                return 2;
            }
        }
        File inFlie = new File(inDirStr);
        if (!outDir.exists() || !inFlie.isDirectory()) {
            LogUtil.e(TAG, "导出文件夹失败或者不是文件夹，无源文件夹::" + inDirStr);
            return 2;
        } else {
            List<File> files = new ArrayList<>();
            getFiles(inFlie, files);
            // countSize totals every non-directory entry, so each file's progress below is
            // measured against the whole tree.
            long countSize = 0;
            for (File f : files) {
                if (!f.isDirectory()) {
                    countSize += f.length();
                }
            }
            long copySize = 0;
            for (File copyFile : files) {
                // A stop seen here, between files, ends the loop and the method still reaches
                // return 1. A stop seen during a file comes back as 4 from the copy instead.
                if (selects.isStop()) { //直接退出
                    break;
                }
                String srcPath = copyFile.getAbsolutePath();
                // The target path is the source path with inDirStr removed and doubled slashes
                // collapsed. For example, inDirStr /a/src, file /a/src/x/y.txt and outDirStr /b
                // give /b//x/y.txt, then /b/x/y.txt.
                String outName = outDirStr + File.separator + srcPath.replace(inDirStr, "");
                outName = outName.replace("//", "/");
                if (copyFile.isDirectory()) { //文件夹
                    if (!FileUtils.createOrExistsDir(outName +File.separator)) {
                        LogUtil.e(TAG, "文件夹创建失败！！！copyDir::isDirectory:" + outName );
                        return 2;
                    }
                } else {
                    try {
                        // Os.stat follows symlinks, so only entries whose target is not a regular
                        // file, such as pipes or device nodes, are skipped. If stat throws, the
                        // file is still copied.
                        StructStat stat = Os.stat(copyFile.getAbsolutePath());
                        boolean is = OsConstants.S_ISREG(stat.st_mode);
                        if (!is) continue; //如果不是普通文件直接过滤
                    } catch (Exception e) {
                        LogUtil.e(TAG, "判断文件权限失败");
                        e.printStackTrace();
                    }
                    // getFiles lists children before their directory, so the parent folder may not
                    // exist yet. It is derived by removing the file name from outName, e.g.
                    // /b/x/y.txt gives /b/x/.
                    String outDir1 = outName.substring(0, outName.lastIndexOf(copyFile.getName()));
                    if (!new File(outDir1).exists()) {
                        FileUtils.createOrExistsDir(outDir1);
                    }
                    // copySize holds the bytes of files already copied, so progress continues from
                    // where the previous file ended rather than restarting at 0.
                    int i = mycopyRandomAccessFileDir(outName, copyFile.getAbsolutePath(), selects,countSize,copySize);
                    if (i != 1) {
                        LogUtil.e(TAG, "文件创建失败！！！copyDir:outDir:" + outName);
                        LogUtil.e(TAG, "文件创建失败！！！copyDir:copyFile:" + copyFile.getAbsolutePath());
                        LogUtil.e(TAG, "文件创建失败！！！copyDir:inDirStr:" + inDirStr);
                        LogUtil.e(TAG, "文件创建失败！！！copyDir:temp1:" + srcPath);
                        return i;
                    }
                    copySize+=copyFile.length();
                }
            }
            return 1;
        }
    }

    /**
     * Copies one file of a directory copy into the temporary outName.1 and reports progress as
     * (copySize + bytes written) * 100 / countSize. It returns 3 when free space is below the file
     * size up front or drops under the limit mid-copy, 4 on stop, and 1 after the rename. It
     * returns 2 when the source is missing or an exception occurs. The temporary file is deleted
     * on 3, 4 or an exception.
     */
    public static int mycopyRandomAccessFileDir(String outName, String inName, FileStateSelect selects,long countSize,long copySize) {
        int stateCode = 2;
        RandomAccessFile randomFile = null;
        InputStream inputStream = null;
        try {
            File outFile = new File(outName + ".1");
            File inFlie = new File(inName);
            if (inFlie.exists()) {
                // The whole source size is compared with current free space, so a file larger than
                // that is refused before any output exists.
                if (StorageUtil.getDataFreeSpace() < inFlie.length()) {
                    return 3;
                }
                if(outFile.exists()){
                    outFile.delete();
                }
                try {
                    randomFile = new RandomAccessFile(outFile, "rw");
                }catch (Exception e){
                    LogUtil.e(TAG, "文件复制异常！！！");
                    e.printStackTrace();
                    return 2;
                }
                //设置随机文件的长度
                randomFile.setLength(inFlie.length());
                //写和从某一个偏移量的位置写数据
                byte[] buff = new byte[1024];
                int length;
                int chunksSinceCheck = 0;
                inputStream = new FileInputStream(inFlie);
                // fileCount sets how many 1024-byte chunks pass between free-space checks; the
                // counter below uses it.
                int fileCount = getFileCount(inFlie.length());//剩余空间检查的间隔次数
                while ((length = inputStream.read(buff)) > 0) {
                    if (selects.isStop()) { //直接退出
                        stateCode = 4;
                        break;
                    }
                    randomFile.write(buff, 0, length);
                    selects.setFileProgress(getFileProgress(copySize+randomFile.getFilePointer() , countSize));
                    if (fileCount == 0) {
                        if (StorageUtil.getDataFreeSpace() < 536870912) { //剩余未占用小于0.5G则退出
                            stateCode = 3;
                            break;
                        } else {
                            chunksSinceCheck = 0;
                        }
                    } else {
                        // chunksSinceCheck counts chunks since the last check. With fileCount 3 the check runs
                        // on chunks 4, 8, 12 and so on, i.e. every fileCount + 1 chunks.
                        if (chunksSinceCheck >= fileCount) {
                            if (StorageUtil.getDataFreeSpace() < 536870912) { //剩余未占用小于0.5G则退出
                                stateCode = 3;
                                break;
                            } else {
                                chunksSinceCheck = 0;
                            }
                        } else {
                            chunksSinceCheck++;
                        }
                    }
                }
                randomFile.close();
                inputStream.close();
                // The target name receives the data only after the read loop ends normally. A stop
                // or low-space exit removes the temporary file instead.
                if (stateCode != 3 && stateCode != 4) {
                    new File(outName + ".1").renameTo(new File(outName));
                    stateCode = 1;
                } else {
                    File temFile = new File(outName + ".1");
                    if (temFile.exists()) {
                        temFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(randomFile);
            closeQuietly(inputStream);
            File temFile = new File(outName + ".1");
            if (temFile.exists()) {
                temFile.delete();
            }
        }
        return stateCode;
    }

    /**
     * Uses the same temporary-file, stop and free-space logic as the directory variant, but
     * measures progress against this file's length alone. It also reports a missing source or an
     * exception through FileManagerDialogUtils.postStartupFailure with code 11.
     */
    public static int mycopyRandomAccessFile(String outName, String inName, FileStateSelect selects) {
        int stateCode = 2;
        RandomAccessFile randomFile = null;
        InputStream inputStream = null;
        try {
            File outFile = new File(outName + ".1");
            File inFlie = new File(inName);
            if (inFlie.exists()) {
                if (StorageUtil.getDataFreeSpace() < inFlie.length()) {
                    return 3;
                }
                if(outFile.exists()){
                    outFile.delete();
                }
                randomFile = new RandomAccessFile(outFile, "rw");
                //设置随机文件的长度
                randomFile.setLength(inFlie.length());
                //写和从某一个偏移量的位置写数据
                byte[] buff = new byte[1024];
                int length;
                int chunksSinceCheck = 0;
                inputStream = new FileInputStream(inFlie);
                int fileCount = getFileCount(inFlie.length());//剩余空间检查的间隔次数
                while ((length = inputStream.read(buff)) > 0) {
                    if (selects.isStop()) { //直接退出
                        stateCode = 4;
                        break;
                    }
                    randomFile.write(buff, 0, length);
                    // For example, after 512 KiB of a 2 MiB file, getFileProgress gives 524288 * 100
                    // / 2097152 = 25.
                    selects.setFileProgress(getFileProgress(randomFile.getFilePointer() , inFlie.length()));
                    if (fileCount == 0) {
                        if (StorageUtil.getDataFreeSpace() < 536870912) { //剩余未占用小于0.5G则退出
                            stateCode = 3;
                            break;
                        } else {
                            chunksSinceCheck = 0;
                        }
                    } else {
                        if (chunksSinceCheck >= fileCount) {
                            if (StorageUtil.getDataFreeSpace() < 536870912) { //剩余未占用小于0.5G则退出
                                stateCode = 3;
                                break;
                            } else {
                                chunksSinceCheck = 0;
                            }
                        } else {
                            chunksSinceCheck++;
                        }
                    }
                }
                randomFile.close();
                inputStream.close();
                if (stateCode != 3 && stateCode != 4) {
                    new File(outName + ".1").renameTo(new File(outName));
                    stateCode = 1;
                } else {
                    FileUtils.delete(outName + ".1");
                }
            } else {
                FileManagerDialogUtils.getInstance().postStartupFailure("源文件不存，无法导入", 11);
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(randomFile);
            closeQuietly(inputStream);
            FileManagerDialogUtils.getInstance().postStartupFailure(e.toString(), 11);
            FileUtils.delete(outName + ".1");
        }
        return stateCode;
    }


    /**
     * 判断是否为apk的分体包
     *
     * @return true  是   false  不是
     */
    public static boolean isApkSubpackage(String dirApk) {
        // Looks only at direct children: any file whose path ends in apk and whose name contains
        // split makes the result true, e.g. base.apk beside split_config.xhdpi.apk. A folder
        // holding only base.apk, or a missing path, gives false.
        boolean bool = false;
        File file = new File(dirApk);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (!f.isDirectory()) {
                    if (f.getAbsolutePath().endsWith("apk")) {  // apk包
                        if (f.getName().contains("split")) {
                            bool = true;
                            break;
                        }
                    }
                }
            }
        }
        return bool;
    }


    /**
     * 遍历storage目录，解析出外置SD卡的路径
     */
    public static String getSDCardPath() {
        // Returns an empty string when nothing matches. The first entry with a hyphen after its
        // first character wins at once, e.g. ABCD-1234 gives /storage/ABCD-1234. Otherwise the
        // last entry other than emulated and self is kept, and list() guarantees no order.
        String path = "";
        try {
            File file = new File("storage");
            if (file.exists()) {
                String[] files = file.list();
                if (files != null && files.length > 0) {
                    for (final String f : files) {
                        if (f.indexOf("-") > 0) {
                            path = "/storage/" + f;
                            break;
                        } else if (!"emulated".equals(f) && !"self".equals(f)) {
                            path = "/storage/" + f;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("SD卡路径", "path is === " + path);
        return path;
    }


    /**
     * 传进去文件大小获取按100M分割的文件个数
     */
    public static int getFileCount(long filelength) {
        // Finds the smallest i from 1 to 500 for which filelength / i, by integer division, is at
        // most 100 MiB. For example, a 250 MiB file gives 3, since 2 leaves 125 MiB and 3 leaves
        // about 83 MiB. Files up to 100 MiB give 1, and files too large for 500 parts also fall
        // back to 1, so the result is never 0.
        int i;
        int total = 1;
        for (i = 1; i <= 500; i++) {
            if ((filelength/i) <= 100 * 1024 * 1024) {
                total = i;
                break;
            }
        }
        return total;
    }

    /**
     * Returns the integer percentage of doneSize over countSize, truncated, e.g. 1023 of 1024
     * gives 99. A zero countSize throws ArithmeticException.
     */
    public static long getFileProgress(long doneSize,long countSize){
        return doneSize*100/countSize;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }


}
