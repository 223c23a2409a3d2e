/*
 * Static file helpers for storage work: writing a string to a file, deleting a directory's
 * children by name, listing a tree, copying one file or a whole directory tree, and finding an SD
 * card root. The copy methods poll a TransferState for cancellation and feed it percent progress.
 * They return 1 for success, 2 for failure, 3 for too little space and 4 for cancelled. copyDir
 * walks the tree with listAllFiles and sums the file sizes, then calls copyFileWithProgress for
 * each regular file with the bytes copied so far, so a single percentage covers the whole tree.
 * Each copy is written to a ".1" file beside the target and takes the target name only at the end.
 */
package unnamed;

import android.system.Os;

import com.galtator.filedialog.util.FileUtils;

import android.system.OsConstants;
import android.system.StructStat;

import com.galtator.filedialog.FileDialogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ExternalStorageUtils {
    private static String TAG = ExternalStorageUtils.class.getSimpleName();

    /**
     * An existing file is deleted first, and a failed delete returns false. Otherwise value is
     * written in full and true is returned; an IOException returns false.
     */
    public static boolean writeStringToFile(String value, String outPath){
        try {
            File file = new File(outPath);
            if(file.exists()){
                boolean delete = file.delete();
                if(!delete){
                    return false;
                }
            }
            try (FileWriter localFileWriter=new FileWriter(outPath)) {
                localFileWriter.write(value);
                localFileWriter.flush();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Deletes every direct child whose name equals fileName and returns true. It returns false
     * only when an exception is thrown, which includes listFiles returning null.
     */
    public static boolean deleteFileByName(File file,String fileName){

        try {
            File[] files = file.listFiles();
            for (File child : files) {
                 if(child.getName().equals(fileName)){
                     FileUtils.delete(child);
                     FileUtils.delete(child);
                 }
            }
                return true;
        }catch (Exception exception){
            exception.printStackTrace();
        }

        return false;
    }

    /***
     * 获取file中所有的文件
     */

    public static void listAllFiles(File file, List<File> fileList) {
        File[] fs = file.listFiles();
        for (File f : fs) {
            if (f.isDirectory()) {      //若是目录，则递归获取该目录下的文件
                listAllFiles(f ,fileList);
            }
            // A directory is added after its contents, so for d/a.txt the list holds d/a.txt and
            // then d.
            fileList.add(f);
        }
    }

    /***
     * 复制文件夹
     * 返回值：1 成功，2 失败，3 空间不足，4 已取消
     */
    public static int copyDir(String out, String inDirStr, TransferState transferState){
        File fileOut = new File(out);
        if(!fileOut.exists()){
            boolean mkdirs = fileOut.mkdirs();
            if(!mkdirs){
                Logger.log(TAG,"创建文件夹失败!!!::"+out);
                return 2;
            }
        }

        File inDir = new File(inDirStr);
        if(!fileOut.exists()||!inDir.isDirectory()){
            Logger.log(TAG, "导出文件夹失败或者不是文件夹，无源文件夹::"+inDirStr);
            return 2;
        }

        List<File> fileList = new ArrayList<>();
        listAllFiles(inDir, fileList);

        long total = 0;

        // total counts the length of every non-directory entry, including entries the copy loop
        // later skips as non-regular.
        for (File file : fileList) {
            if (file.isDirectory()) {
                continue;
            }
            total += file.length();
        }

        long sum = 0;

        for (File sourceFile : fileList) {
            // Cancellation is checked before each entry. Cancelling here returns 4.
            if (transferState.isCancelled()) {
                return 4;
            }
            String sourcePath = sourceFile.getAbsolutePath();
            // Every occurrence of inDirStr is removed from the absolute source path, so inDirStr
            // must be written the way getAbsolutePath writes it. For example, out "/dst", inDirStr
            // "/src" and source "/src/a/b.bin" give "/a/b.bin" and then "/dst//a/b.bin", which the
            // next step collapses to "/dst/a/b.bin".
            String relativePath = sourcePath.replace(inDirStr, "");
            String targetPath = out + File.separator + relativePath;
            targetPath = targetPath.replace("//", "/");
            // Directory entries come after their files, so the file branch below also creates its
            // own parent folder. This branch is what creates empty directories.
            if (sourceFile.isDirectory()) {
                //创建文件夹后跳过
                if(!FileUtils.createOrExistsDir(targetPath+File.separator)){
                    Logger.log(TAG, "文件夹创建失败！！！copyDir::isDirectory:" + (targetPath));
                    return 2;
                }
                continue;
            }
            try {
                // Only regular files are copied, so sockets, pipes and devices are skipped. If
                // stat fails, the error is logged and the entry is copied anyway.
                StructStat fileStat = Os.stat(sourceFile.getAbsolutePath());
                if (!OsConstants.S_ISREG(fileStat.st_mode)) {
                    continue;
                }
            } catch (Exception e) {
                Logger.log(TAG, "判断文件权限失败");
                e.printStackTrace();
            }

            // outDir is targetPath up to and including its last separator, for example "/dst/a/"
            // for "/dst/a/b.bin".
            String outDir = targetPath.substring(0, targetPath.lastIndexOf(File.separator) + 1);
            File file = new File(outDir);
            if(!file.exists()){
              FileUtils.createOrExistsDir(outDir);
            }
            // sum is the bytes of the files already copied, so progress runs once from 0 to 100
            // over the whole tree. Any result other than 1 ends the walk and is returned as it is;
            // files copied before that stay in place.
            int result = copyFileWithProgress(targetPath, sourceFile.getAbsolutePath(), transferState, total, sum);
            if(result!=1){
                Logger.log(TAG, "文件创建失败！！！copyDir:outDir:" + targetPath);
                Logger.log(TAG, "文件创建失败！！！copyDir:copyFile:" + (sourceFile.getAbsolutePath()));
                Logger.log(TAG, "文件创建失败！！！copyDir:inDirStr:" + (inDirStr));
                Logger.log(TAG, "文件创建失败！！！copyDir:temp1:" + (sourcePath));
                return result;
            }

            sum += sourceFile.length();
        }
        return 1;
    }


    // 返回值：1 成功，2 失败，3 空间不足，4 已取消
    public static int copyFileWithProgress(String outFilePath, String inFilePath, TransferState state, long total,long sum) {
        // Data is written to outFilePath + ".1" and renamed to outFilePath only when the loop ends without
        // cancel or low space, so a partial copy never carries the final name. The default of 2 is
        // also what a missing source returns.
        int code = 2;
        File fileOut = new File(outFilePath+".1");
        try {
            File file = new File(inFilePath);
            if (file.exists()) {
                //1.判断是否可用空间大于当前文件
                long availableSize = StorageUtils.getAvailableSize();
                long length = file.length();
                if (availableSize < length) {
                    return 3;
                }
                // A leftover ".1" file from an earlier run is removed so the new copy starts
                // empty.
                if (fileOut.exists()) {
                    fileOut.delete();
                }

                RandomAccessFile outRaf;
                try {
                    outRaf = new RandomAccessFile(fileOut, "rw");
                } catch (Exception e) {
                    Logger.log(TAG, "文件复制异常！！！");
                    e.printStackTrace();
                    return 2;
                }
                InputStream inputStream = null;
                try {

                //设置文件长度
                outRaf.setLength(file.length());

                //每次读取的字数
                byte[] bytes = new byte[1024];
                int byteRead;
                // Free space is checked once every checkInterval + 1 reads of 1024 bytes. For a 250 MiB file checkInterval
                // is 3, so the check runs every 4 reads.
                int checkInterval = calculateChunkCount(file.length());
                int readsLeft = checkInterval;
                inputStream = new FileInputStream(file);
                while ((byteRead = inputStream.read(bytes)) > 0) {
                    if (state.isCancelled()) {
                        code = 4;
                        break;
                    }
                    outRaf.write(bytes, 0, byteRead);
                    long filePointer = outRaf.getFilePointer();
                    // Progress is (bytes written to this file + sum) * 100 / total. For example,
                    // 200 written, a sum of 300 and a total of 1000 give 50. Cancellation is
                    // checked after each read and before the write, so the chunk just read is
                    // dropped.
                    long percent = percent(filePointer+sum,total);
                    state.setProgress(percent);
                    // readsLeft counts down from checkInterval. When it reaches zero, free space
                    // is read again, and the copy stops with 3 if less than 536870912 bytes (512
                    // MiB) remain.
                    if (readsLeft == 0) {
                        readsLeft = checkInterval;
                        long availableBlocks = StorageUtils.getAvailableSize();
                        if (availableBlocks < 536870912L) {
                            //如果剩余磁盘空间小于0.5GB
                            code = 3;
                            break;
                        }
                    } else {
                        readsLeft--;
                    }
                }
                } finally {
                    outRaf.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                // Any end other than cancel or low space gives the ".1" file the target name and
                // returns 1.
                if (!(code == 3 || code == 4)) {
                    File real = new File(outFilePath+".1");
                    real.renameTo(new File(outFilePath));
                    return 1;
                }else {
                    fileOut = new File(outFilePath+".1");
                    if(fileOut.exists() ){
                        fileOut.delete();
                    }
                }

                return code;
            }

        } catch (Exception e) {
            // An exception deletes the ".1" file and returns code as it stood, which is 2 unless
            // the loop had already set 3 or 4.
            e.printStackTrace();
            File fileBack = new File(outFilePath+".1");
            if(fileBack.exists() ){
                fileBack.delete();
            }
        }
        return code;
    }

    // 返回值：1 成功，2 失败，3 空间不足，4 已取消
    public static int copyFile(String outFilePath, String inFilePath, TransferState state) {
        // Follows the same steps as copyFileWithProgress, with three differences. Progress covers
        // this file only. A missing source, or any exception, is also sent to FileDialogManager
        // with 11. A failure to open the output goes through the outer catch and returns 2.
        int code = 2;
        File fileOut = new File(outFilePath+".1");
        try {
            File file = new File(inFilePath);
            if (file.exists()) {
                //1.判断是否可用空间大于当前文件
                long availableSize = StorageUtils.getAvailableSize();
                long length = file.length();
                if (availableSize < length) {
                    return 3;
                }
                if (fileOut.exists()) {
                    fileOut.delete();
                }
                RandomAccessFile outRaf = new RandomAccessFile(fileOut, "rw");
                InputStream inputStream = null;
                try {
                //设置文件长度
                outRaf.setLength(file.length());

                //每次读取的字数
                byte[] bytes = new byte[1024];
                int byteRead;
                int checkInterval = calculateChunkCount(file.length());
                int readsLeft = checkInterval;
                inputStream = new FileInputStream(file);
                while ((byteRead = inputStream.read(bytes)) > 0) {
                    if (state.isCancelled()) {
                        code = 4;
                        break;
                    }
                    outRaf.write(bytes, 0, byteRead);
                    long filePointer = outRaf.getFilePointer();
                    // Percent of this file alone; for example, 524288 bytes written of 2097152
                    // gives 25.
                    long percent = percent(filePointer,file.length());
                    state.setProgress(percent);
                    if (readsLeft == 0) {
                        readsLeft = checkInterval;
                        long availableBlocks = StorageUtils.getAvailableSize();
                        if (availableBlocks < 536870912L) {
                            //如果剩余磁盘空间小于0.5GB
                            code = 3;
                            break;
                        }
                    } else {
                        readsLeft--;
                    }
                }
                } finally {
                    outRaf.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                if (!(code == 3 || code == 4)) {
                        File real = new File(outFilePath+".1");

                        real.renameTo(new File(outFilePath));
                    return 1;
                }else {
                    FileUtils.delete(outFilePath+".1");
                }

                return code;
            }

            // Reached only when the source is missing; code is still 2.
            FileDialogManager.getInstance().notifyFile("源文件不存，无法导入", 11);
        } catch (Exception e) {
            e.printStackTrace();
            FileDialogManager.getInstance().notifyFile(e.toString(), 11);
            FileUtils.delete(outFilePath+".1");
        }
        return code;
    }


    /**
     * True when any non-directory child's path ends in "apk" and its name contains "split". False
     * when packagePath is missing or is not a directory.
     */
    public static boolean isSplitApkDir(String packagePath) {

        File file = new File(packagePath);
        if (file.exists() && file.isDirectory()) {
            for (File listFile : file.listFiles()) {
                if (!listFile.isDirectory() && listFile.getAbsolutePath().endsWith("apk") && listFile.getName().contains("split")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the names under the relative path "storage". The first name with "-" after its first
     * character wins at once. Otherwise the last name that is neither "emulated" nor "self" is
     * kept. The result is "" when nothing qualifies or an exception occurs.
     */
    public static  String getSdCardPath(){
        String path="";
        try {
            File storage = new File("storage");
            String[] list;
            if(storage.exists()&&(list=storage.list())!=null&&list.length>0){

                for (String file : list) {
                    if(file.indexOf("-")>0){
                        path="/storage/"+file;
                        break;
                    }else if(!"emulated".equals(file)&&!"self".equals(file)){
                        path="/storage/"+file;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.log("SD卡路径","path is === "+path);
        return path;
    }

    /**
     * 获取复制分片数
     */
    public static int calculateChunkCount(long fileLength) {

        // Finds the smallest i from 1 to 500 for which fileLength / i, using integer division, is
        // at most 104857600 bytes (100 MiB). It stays 1 when even 500 is not enough. For example,
        // 50 MiB gives 1 and 150 MiB gives 2.
        int chunkCount = 1;
        for (int i = 1; i <= 500; i++) {
            if (fileLength / i <= 100 * 1024 * 1024) {
                chunkCount = i;
                break;
            }
        }
        return chunkCount;
    }

    /**
     * 获取百分比
     */
    public static long percent(long as,long ae){
        // Truncating integer percent: as 1 and ae 3 give 33. An ae of zero throws
        // ArithmeticException.
        long percent = 100L * as / ae;
        return percent;
    }

    /**
     * The root of a removable SD card, or "" when the device has none: the app's files folder on
     * each external volume after the first, cut back to the volume root.
     */
    public static String getExternalSdPath() {
        File[] dirs = com.galtator.utillibrary.base.BaseApplication.getInstance().getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (null != dirs[i]) {
                String path = dirs[i].getAbsolutePath();
                int cut = path.indexOf("/Android/data/");
                // Only the first non-null volume after index 0 is used. For example,
                // "/storage/XXXX-XXXX/Android/data/app/files" gives "/storage/XXXX-XXXX"; a path
                // without "/Android/data/" is returned whole.
                return cut > 0 ? path.substring(0, cut) : path;
            }
        }
        return "";
    }
}
