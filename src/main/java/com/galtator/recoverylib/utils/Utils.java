/*
 * Scans, validates, repairs, deletes and copies backup folders, where each backup is a directory
 * that counts as complete when it holds a marker file named exprot_succeed.txt containing JSON for
 * BackupsConfigBean. getBackupsListInfo walks a root folder and deletes folders without a usable
 * marker. It turns the rest into BackupsData by passing each child to getItemBackups and summing
 * the item sizes. copyDir flattens a tree with getFiles and copies each regular file through
 * mycopyRandomAccessFileDir. Both copy methods write to a ".1" temporary file, report percent
 * progress into the shared FileStateSelect, and poll its stop flag once per 1 KB chunk.
 */
package com.galtator.recoverylib.utils;

import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.text.TextUtils;

import com.galtator.recoverylib.LogUtil;
import com.galtator.recoverylib.bean.BackupsConfigBean;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsMediaBean;
import com.galtator.recoverylib.bean.FileStateSelect;
import com.galtator.recoverylib.bean.ItemBackups;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Log tag passed to LogUtil by the helpers below that log under this class's tag.
     */
    private static String TAG = "Utils";
    /**
     * For every entry, re-lists flie and deletes the contents and then the directory of each child
     * whose name equals getDirName. Any exception, such as from a null listing, returns false, and
     * deletions already done stay done.
     */
    public static boolean deletBackupsListInfo(File flie, List<BackupsData> backupsDataList) {
        try {
            for (BackupsData info : backupsDataList) {
                for (File f : flie.listFiles()) {
                    if (f.getName().equals(info.getDirName())) {
                        FileUtils.deleteAllInDir(f);
                        FileUtils.delete(f);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Single-name form of the method above: deletes every child of flie named exactly data and
     * returns false only when an exception escapes the loop.
     */
    public static boolean deletBackupsListInfo(File flie, String data) {
        try {
            for (File f : flie.listFiles()) {
                if (f.getName().equals(data)) {
                    FileUtils.deleteAllInDir(f);
                    FileUtils.delete(f);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the result of renaming the backup directory to getDirName. Returns false when
     * backupsData is null or its path is not an existing directory. Before the rename, it rewrites
     * exprot_succeed.txt from the in-memory data whenever the marker is absent or does not parse.
     */
    public static boolean getBackupsModificationInfo(BackupsData backupsData) throws Exception {
        //没有可用的exprot_succeed.txt就生成一个，然后重命名文件夹
        BackupsConfigBean backupsConfigBean = null;
        if (null != backupsData) {
            String backupsPath = backupsData.getDirPath();
            File file = new File(backupsPath);
            if (file.exists() && file.isDirectory()) {
                // Stays null when no child carries the marker name, so the parse below gets null
                // and the rebuild branch decides what happens next.
                String json = null;
                for (File file1 : file.listFiles()) {
                    if (file1.getName().equals("exprot_succeed.txt")) {
                        String configJsonPath = file1.getAbsolutePath();
                        json = readToString(configJsonPath);
                        break;
                    }
                }
                try {
                    backupsConfigBean = GsonUtil.GsonToBean(json, BackupsConfigBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == backupsConfigBean) {
                    BackupsConfigBean backupsConfigBeanResult = new BackupsConfigBean();
                    backupsConfigBeanResult.setBackupsSize(backupsData.getCountSize());
                    backupsConfigBeanResult.setDateDir(backupsData.getDateDir());
                    List<ItemBackups> itemBackupss = backupsData.getBodyInfo();
                    if (null != itemBackupss) {
                        // Each item sets the flag of its own type, so every type in the backup is
                        // kept; e.g. items of type 1 then type 4 end with isImage 1 and isApp 1.
                        for (ItemBackups itemBackups : itemBackupss) {
                            if (itemBackups.getBackupsType() == 1) backupsConfigBeanResult.setIsImage(1);
                            if (itemBackups.getBackupsType() == 2) backupsConfigBeanResult.setIsMusic(1);
                            if (itemBackups.getBackupsType() == 3) backupsConfigBeanResult.setIsVideo(1);
                            if (itemBackups.getBackupsType() == 4) backupsConfigBeanResult.setIsApp(1);
                        }
                    }
                    String imageConfigInfo = GsonUtil.GsonString(backupsConfigBeanResult);
                    // The log line depends on the write, but the rename below runs either way.
                    if (fileTxt(imageConfigInfo, file.getAbsolutePath() + File.separator + "exprot_succeed.txt")) {
                        LogUtil.e(TAG, "备份写入标识文件成功！！！");
                    }
                }
                return FileUtils.rename(file, backupsData.getDirName());//更改文件夹名字
            }
        }
        return false;
    }

    /**
     * Moves only those direct subdirectories of oldPath that contain exprot_succeed.txt into
     * newPath. Any exception is printed and ends the move, leaving the folders already moved in
     * their new place.
     */
    public static void moveBackupsDir(String oldPath, String newPath) {
        try {
            File file = new File(oldPath);
            if (!file.exists() || !file.isDirectory()) {
                return;
            }
            File[] files = file.listFiles();
            if (files.length == 0) {
                return;
            }
            List<File> fileList = new ArrayList<>();
            for (File file1 : files) {
                if (file1.exists() && file1.isDirectory()) {
                    File[] files2 = file1.listFiles();
                    for (File file2 : files2) {
                        if (file2.getName().equals("exprot_succeed.txt")) {
                            fileList.add(file1);
                            break;
                        }
                    }
                }
            }
            if (fileList.size() > 0) {
                for (File file1 : fileList) {
                    // newPath is joined to the folder name with no separator, so it must end with
                    // one; "/a/b/" plus "x" gives "/a/b/x", while "/a/b" would give "/a/bx".
                    File new_file = new File(newPath + file1.getName());
                    if (!new_file.exists()) {
                        // Creates newPath itself, the parent, and leaves creating the target
                        // folder to moveDir.
                        FileUtils.createOrExistsDir(newPath);
                    }
                    FileUtils.moveDir(file1, new_file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one BackupsData per complete backup folder under flie, without clearing dataList
     * first. It deletes every subfolder that has no non-empty marker, so calling it is destructive
     * for incomplete backups.
     */
    public static void getBackupsListInfo(File flie, List<BackupsData> dataList) throws Exception {
        File[] files = flie.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.exists() && file.isDirectory()) {
                BackupsConfigBean backupsConfigBean;
                String json = null;
                boolean isBackups = false;
                for (File file1 : file.listFiles()) {
                    // Matching uses contains, not equals, so any name holding "exprot_succeed"
                    // qualifies, and the break keeps only the first one listed.
                    if (file1.getName().contains("exprot_succeed")) {//是一个完整备份文件
                        String configJsonPath = file1.getAbsolutePath();
                        //读取json内容
                        json = readToString(configJsonPath);
                        if (!TextUtils.isEmpty(json)) {
                            isBackups = true;
                        }
                        break;
                    }
                }
                // An empty marker also counts as incomplete, because isBackups is set only for
                // non-empty JSON.
                if (!isBackups) {
                    //删除不完整备份
                    String path = file.getAbsolutePath();
                    LogUtil.e("getBackupsListInfo", "删除不完整备份::" + path);
                    FileUtils.deleteAllInDir(path);
                    FileUtils.delete(path);
                } else {
                    backupsConfigBean = null;
                    try {
                        // A parse failure leaves the bean null, which makes dateDir fall back to
                        // the folder name below.
                        backupsConfigBean = GsonUtil.GsonToBean(json, BackupsConfigBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    BackupsData backupsDataResult = new BackupsData();
                    backupsDataResult.setDirName(file.getName());
                    backupsDataResult.setDirPath(file.getAbsolutePath());
                    File[] files1 = file.listFiles();
                    long count = 0;
                    List<ItemBackups> itemBackups = new ArrayList<>();
                    // Children that getItemBackups does not recognise return null and add nothing
                    // to the list or the byte count.
                    for (File file1 : files1) {
                        ItemBackups item = getItemBackups(file1);
                        if (null != item) {
                            itemBackups.add(item);
                            count += item.getSize();
                        }
                    }
                    backupsDataResult.setCountSize(count);
                    backupsDataResult.setBodyInfo(itemBackups);
                    if (null != backupsConfigBean) {
                        backupsDataResult.setDateDir(backupsConfigBean.getDateDir());
                    } else {
                        backupsDataResult.setDateDir(file.getName());
                    }
                    dataList.add(backupsDataResult);
                }
            }
        }
    }

    //单个备份文件返回ItemBackups
    private static ItemBackups getItemBackups(File file) {
        // Classifies one child of a backup folder. A directory named appInfoData becomes type 4.
        // The files music.zip, video.zip and image.zip become types 2, 3 and 1, but only when a
        // sibling .info file of the same stem exists. Anything else returns null.
        if (!file.exists()) {
            return null;
        }
        ItemBackups itemBackups = null;
        //先判断文件夹，如果是则直接判断AppInfoData即可，不是就查询
        if (file.isDirectory()) {
            if (file.getName().equals("appInfoData")){
                List<File> fileList = new ArrayList<>();
                getFiles(file,fileList);
                // Sums the lengths of files only, over the whole tree from getFiles. A tree
                // holding only empty files totals 0 and yields no item.
                if (fileList.size() > 0){
                    long fileSize = 0;
                    for (File file1 : fileList) {
                        if (file1.isDirectory()) {
                            continue;
                        }
                        fileSize = fileSize + file1.length();
                    }
                    if (fileSize > 0) {
                        itemBackups = new ItemBackups();
                        itemBackups.setBackupsType(4);
                        itemBackups.setSize(fileSize);
                        itemBackups.setPath(file.getAbsolutePath());
                        // The count is the number of top-level entries in appInfoData, not the
                        // recursive file count used for the size.
                        itemBackups.setFileCount(file.list().length);
                        itemBackups.setSelectData(1);
                    }
                }
            }

        } else {
            String fileName = file.getName();
            if (fileName.equals("music.zip")) {
                // Derives the sibling path by text replacement, e.g. "/b/x/music.zip" becomes
                // "/b/x/music.info".
                String path = file.getAbsolutePath().replace(fileName, "music.info");
                if (new File(path).exists()) {
                    itemBackups = new ItemBackups();
                    itemBackups.setBackupsType(2);
                    itemBackups.setSelectData(1);
                    itemBackups.setPath(file.getAbsolutePath());
                    itemBackups.setSize(file.length());
                    try {
                        // The file count is the length of the JSON list in the .info file. If
                        // parsing fails, the count stays unset but the item is still returned.
                        List<BackupsMediaBean> infoList = GsonUtil.jsonToList(readToString(path), BackupsMediaBean.class);
                        itemBackups.setFileCount(infoList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The three name checks are separate ifs, yet a file has one name, so at most one of
            // them builds an item.
            if (fileName.equals("video.zip")) {
                String path = file.getAbsolutePath().replace(fileName, "video.info");
                if (new File(path).exists()) {
                    itemBackups = new ItemBackups();
                    itemBackups.setBackupsType(3);
                    itemBackups.setSelectData(1);
                    itemBackups.setPath(file.getAbsolutePath());
                    itemBackups.setSize(file.length());
                    try {
                        List<BackupsMediaBean> infoList = GsonUtil.jsonToList(readToString(path), BackupsMediaBean.class);
                        itemBackups.setFileCount(infoList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (fileName.equals("image.zip")) {
                String path = file.getAbsolutePath().replace(fileName, "image.info");
                if (new File(path).exists()) {
                    itemBackups = new ItemBackups();
                    itemBackups.setBackupsType(1);
                    itemBackups.setSelectData(1);
                    itemBackups.setPath(file.getAbsolutePath());
                    itemBackups.setSize(file.length());
                    try {
                        List<BackupsMediaBean> infoList = GsonUtil.jsonToList(readToString(path), BackupsMediaBean.class);
                        itemBackups.setFileCount(infoList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return itemBackups;
    }


    /**
     * 读取文件内容，返回字符串的形式
     */
    public static String readToString(String filePath) {
        // Reads the whole file into an array sized from its length with a single read call, then
        // decodes it as UTF-8. A missing or unreadable file gives an empty string rather than null.
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        Long filelength = file.length();
        byte[] bytes = new byte[filelength.intValue()];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces any existing file at path with json. It returns false if the old file cannot be
     * deleted or writing raises an IOException. FileWriter encodes with the platform default
     * charset.
     */
    public static boolean fileTxt(String json, String path) {
        try {
            File file_json = new File(path);
            if (file_json.exists()) {
                if (!file_json.delete()) {
                    return false;
                }
            }
            try (FileWriter filerWriter = new FileWriter(path)) {
                filerWriter.write(json);
                filerWriter.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Depth-first walk that adds each directory after its own contents, so for d/a/f the output
     * order is f, then a. Callers therefore cannot rely on a directory appearing before its files.
     */
    public static void getFiles(File fileDir, List<File> filesOut) {
        for (File file : fileDir.listFiles()) {
            if (file.isDirectory()) {
                getFiles(file, filesOut);
            }
            filesOut.add(file);
        }
    }

    //复制文件夹
    public static int copyDir(String outDir, String inputDir, FileStateSelect fsele) {
        // Returns 1 when the loop ends, and that includes a stop request breaking out early.
        // Returns 2 when the target cannot be created, the source is not a directory, or a
        // subdirectory cannot be made. Any other failure code from mycopyRandomAccessFileDir is
        // passed straight back.
        File outD = new File(outDir);
        if (!outD.exists()) {
            if (!outD.mkdirs()) {
                LogUtil.e(TAG, "创建文件夹失败!!!::" + outDir);
                return 2;
            }
        }
        File file_data = new File(inputDir);
        // The exists check is repeated because mkdirs may have just created the folder.
        if (!outD.exists() || !file_data.isDirectory()) {
            LogUtil.e(TAG, "导出文件夹失败或者不是文件夹，无源文件夹::" + inputDir);
            return 2;
        }
        List<File> files = new ArrayList<>();
        getFiles(file_data, files);
        long sizeCopy = 0;
        long countSize = 0;

        // First pass totals the bytes of every non-directory entry, so the progress bar can span
        // the whole tree.
        for (File listfile : files) {
            if (listfile.isDirectory()) {
                continue;
            }
            countSize += listfile.length();
        }
        for (File listfile : files) {
            if (fsele.isStop()) {
                break;//终止拷贝
            }
            String path = listfile.getAbsolutePath();
            // Builds the target path by cutting inputDir's text out of the absolute path, so
            // inputDir must be spelled like the absolute path. E.g. inputDir "/data/app", file
            // "/data/app/lib/x.so" and outDir "/out" give "/out//lib/x.so", which the collapse
            // turns into "/out/lib/x.so".
            String outPath = outDir + File.separator + path.replace(inputDir, "");
            outPath = outPath.replace("//", "/");
            // Directories come after their contents in getFiles order, so creating them here is
            // not enough, and each file also checks its parent below.
            if (listfile.isDirectory()) {
                if (!FileUtils.createOrExistsDir(outPath + File.separator)) {
                    LogUtil.e(TAG, "文件夹创建失败！！！copyDir::isDirectory:" + outPath);
                    return 2;
                }
                continue;
            } else {
                /**
                 * 判断文件类型，不是普通文件则过滤掉；判断失败时仍然复制
                 */
                boolean isNormalFile = true;
                // Os.stat follows symbolic links, so a link to a regular file is copied. Sockets,
                // pipes and device nodes are skipped, and a failed stat leaves the file treated as
                // regular.
                try {
                    StructStat stat = Os.stat(listfile.getAbsolutePath());
                    isNormalFile = OsConstants.S_ISREG(stat.st_mode);
                } catch (Exception e) {
                    LogUtil.e(TAG, "判断文件权限失败");
                    e.printStackTrace();
                }
                if (!isNormalFile) {
                    continue;
                }
            }
            /**
             * 判断有没有父级文件夹
             */
            String parentStr = new File(outPath).getParent();
            File parent = new File(parentStr);
            if (!parent.exists()) {
                FileUtils.createOrExistsDir(parentStr);
            }
            // Passing sizeCopy lets the callee report progress over all files, not just this one.
            int result = mycopyRandomAccessFileDir(outPath, listfile.getAbsolutePath(), fsele, countSize, sizeCopy);
            if (result == 1) {//成功
                // The copied total grows only after a file succeeds, so progress stays consistent
                // with what is on disk.
                sizeCopy += listfile.length();
            } else {
                LogUtil.e(TAG, "文件创建失败！！！copyDir:outDir:" + outPath);
                LogUtil.e(TAG, "文件创建失败！！！copyDir:copyFile:" + listfile.getAbsolutePath());
                LogUtil.e(TAG, "文件创建失败！！！copyDir:inDirStr:" + inputDir);
                LogUtil.e(TAG, "文件创建失败！！！copyDir:temp1:" + path);
                return result;
            }
        }
        return 1;
    }

    /**
     * Copies one file as part of a directory copy. Returns 1 after renaming the finished temporary
     * file, 3 when free space is below the file size up front or below 512 MiB during the copy, 4
     * on a stop request, and 2 when the source is missing or an exception occurs. On 3, 4 or an
     * exception, the ".1" file is removed.
     */
    public static int mycopyRandomAccessFileDir(String outPath, String intPath, FileStateSelect fsele, long countSize, long sizeMK) {
        int result = 2;
        try {
            File outfile = new File(outPath + ".1");
            File fileItem = new File(intPath);
            if (fileItem.exists()) {
                if (StorageUtil.getDataFreeSpace() < fileItem.length()) {//内部存储可用空间大小小于文件大小
                    return 3;
                }
                if (outfile.exists()) {
                    outfile.delete();
                }
                RandomAccessFile out = null;
                try {
                    out = new RandomAccessFile(outfile, "rw");
                } catch (Exception e) {
                    LogUtil.e(TAG, "文件复制异常！！！");
                    e.printStackTrace();
                    return 2;
                }
                // Reserves the full length before writing, so the file never needs to grow chunk
                // by chunk.
                out.setLength(fileItem.length());
                byte[] b = new byte[1024];
                int len;
                int ss = 0;
                boolean isSelFlag = true;
                InputStream input = null;
                try {
                    input = new FileInputStream(fileItem);
                    // Free space is re-checked once every test+1 chunks. E.g. a 250 MiB file gives
                    // test 3, so ss runs 0 to 3 and every fourth chunk triggers a check, while files
                    // up to 100 MiB get a check every second chunk.
                    int test = getFileCount(fileItem.length());
                    while ((len = input.read(b)) > 0) {
                        if (fsele.isStop()) {
                            isSelFlag = false;
                            result = 4;
                            break;
                        }
                        isSelFlag = true;
                        out.write(b, 0, len);
                        // Overall progress counts earlier files plus this file's written bytes; e.g.
                        // sizeMK 300, 200 bytes written and countSize 1000 give 50.
                        long copiedSize = sizeMK + out.getFilePointer();
                        fsele.setFileProgress(getFileProgress(copiedSize, countSize));
                        if (ss == test) {
                            ss = 0;
                            long fileSize = StorageUtil.getDataFreeSpace();
                            // 512 MiB is 536870912, which still fits in an int.
                            if (fileSize < 512 * 1024 * 1024) {
                                result = 3;
                                isSelFlag = false;
                                break;
                            }
                        } else {
                            ss++;
                        }

                    }
                } finally {
                    out.close();
                    if (input != null) {
                        input.close();
                    }
                }

                // The flag is reset to true on each written chunk and made false only by a break,
                // so a normal end of input reaches the rename.
                if (isSelFlag) {
                    File outfile2 = new File(outPath + ".1");
                    // The final name appears only after the whole copy finishes, so no partial
                    // copy ever sits at outPath.
                    outfile2.renameTo(new File(outPath));
                    return 1;
                } else {
                    File outFile3 = new File(outPath + ".1");
                    if (outFile3.exists()) {
                        outFile3.delete();
                    }
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            File outFile3 = new File(outPath + ".1");
            if (outFile3.exists()) {
                outFile3.delete();
            }
        }
        return result;
    }

    /**
     * Standalone single-file form of the copy above, with the same 1, 2, 3 and 4 codes. Progress
     * is measured against this file's own length. A missing source or any exception, including
     * failing to open the temporary file, is reported through postStartupFailure with code 11.
     */
    public static int mycopyRandomAccessFile(String outPath, String intPath, FileStateSelect fsele) {
        int result = 2;
        try {
            File outfile = new File(outPath + ".1");
            File fileItem = new File(intPath);
            if (fileItem.exists()) {
                if (StorageUtil.getDataFreeSpace() < fileItem.length()) {//内部存储可用空间大小小于文件大小
                    return 3;
                }
                if (outfile.exists()) {
                    outfile.delete();
                }
                RandomAccessFile out = new RandomAccessFile(outfile, "rw");
                out.setLength(fileItem.length());
                byte[] b = new byte[1024];
                int len;
                int ss = 0;
                boolean isSelFlag = true;
                InputStream input = null;
                try {
                    input = new FileInputStream(fileItem);
                    int test = getFileCount(fileItem.length());
                    while ((len = input.read(b)) > 0) {
                        if (fsele.isStop()) {
                            isSelFlag = false;
                            result = 4;
                            break;
                        }
                        isSelFlag = true;
                        out.write(b, 0, len);
                        long copiedSize = out.getFilePointer();
                        fsele.setFileProgress(getFileProgress(copiedSize, fileItem.length()));
                        if (ss == test) {
                            ss = 0;
                            long fileSize = StorageUtil.getDataFreeSpace();
                            if (fileSize < 512 * 1024 * 1024) {
                                result = 3;
                                isSelFlag = false;
                                break;
                            }
                        } else {
                            ss++;
                        }

                    }
                } finally {
                    out.close();
                    if (input != null) {
                        input.close();
                    }
                }

                if (isSelFlag) {
                    File outfile2 = new File(outPath + ".1");
                    outfile2.renameTo(new File(outPath));
                    return 1;
                } else {
                    // Removes the partial ".1" file after a stop or a low-space abort.
                    FileUtils.delete(outPath + ".1");
                }
                return result;
            } else {
                UserBehaviorUtil.getInstance().postStartupFailure("源文件不存，无法导入", 11);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserBehaviorUtil.getInstance().postStartupFailure(e.toString(), 11);
            FileUtils.delete(outPath + ".1");
        }
        return result;
    }

    /**
     * Checks only direct children. It returns true when a file's path ends with "apk" and its name
     * contains "split"; e.g. "split_config.apk" matches and "base.apk" does not.
     */
    public static boolean isApkSubpackage(String dirFile) {
        File file = new File(dirFile);
        if (file.exists() && file.isDirectory()) {
            for (File file1 : file.listFiles()) {
                if (file1.isDirectory()) {
                    continue;
                } else {
                    if (file1.getAbsolutePath().endsWith("apk") && file1.getName().contains("split")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取存储卡的路径
     */
    public static String getSDCardPath() {
        // Lists the relative path "storage", which resolves against the process working directory.
        // The first name with a '-' after position 0 wins at once. Otherwise, the last name other
        // than emulated and self is kept. E.g. ["emulated", "self", "ABCD-1234"] gives
        // "/storage/ABCD-1234", and when nothing qualifies the result is an empty string.
        String path = "";
        try {
            File fileStorage = new File("storage");
            if (fileStorage.exists()) {
                String[] fileList = fileStorage.list();
                if (fileList != null && fileList.length > 0) {
                    for (String fileName : fileList) {
                        if (fileName.indexOf("-") > 0) {
                            path = "/storage/" + fileName;
                            break;
                        } else {
                            if (!("emulated".equals(fileName) || "self".equals(fileName))) {
                                path = "/storage/" + fileName;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LogUtil.e("SD卡路径", "path is === " + path);
        return path;
    }

    /**
     * Finds the smallest divisor from 1 to 500 that brings the length, by integer division, to 100
     * MiB or less; e.g. 250 MiB gives 3. Lengths too large for 500 to suffice keep the initial
     * value of 1.
     */
    public static int getFileCount(long filelength) {
        int result = 1;
        for (int i = 1; i <= 500; i++) {
            if (filelength / i <= 100 * 1024 * 1024) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Integer percentage that truncates, e.g. 1023 of 2048 gives 49. countSize must be nonzero,
     * because long division by zero throws ArithmeticException.
     */
    public static long getFileProgress(long doneSize, long countSize) {
        return doneSize * 100 / countSize;
    }
}
