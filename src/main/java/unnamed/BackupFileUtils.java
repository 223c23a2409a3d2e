/*
 * Manages backup folders kept as subdirectories of a collection directory, where a folder counts
 * as complete only once it holds an "exprot_succeed.txt" marker containing an encoded
 * BackupsDetail. writeBackupInfo creates that marker and renames the folder, collectBackups reads
 * finished folders back into BackupsData and deletes unmarked ones, and copyBackups and the delete
 * methods move or remove whole folders. copyDirectory walks a tree with listAllFiles and hands
 * each regular file to copyFile, which shares progress and cancellation with the caller through a
 * BackupsFlags object and reports status codes 1 to 4.
 */
package unnamed;

import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.text.TextUtils;

import com.galtator.recoverylib.RecoveryLog;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsDetail;
import com.galtator.recoverylib.bean.BackupsFileInfo;
import com.galtator.recoverylib.bean.BackupsFlags;
import com.galtator.recoverylib.bean.ItemBackups;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Backup file helper utilities.
 */
public class BackupFileUtils {

    private static String TAG = BackupFileUtils.class.getSimpleName();

    /**
     * Deletes every direct child of collectionSaveBackUps whose name equals the dirName of any
     * listed backup, emptying it before removing it. Any exception, including the one from a null
     * listFiles result when the directory is missing, stops the loop and yields false, leaving
     * earlier deletions in place.
     */
    public static boolean deleteBackups(File collectionSaveBackUps, List<BackupsData> backupsData) {
        try {
            for (BackupsData data : backupsData) {
                File[] files = collectionSaveBackUps.listFiles();
                for (File file : files) {
                    if (file.getName().equals(data.getDirName())) {
                        BackupFsUtils.clearDirectory(file);
                        BackupFsUtils.deleteFile(file);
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
     * Same matching and deletion as deleteBackups but for one name; true does not mean a match was
     * found, since an absent name still returns true.
     */
    public static boolean deleteByName(File collectionSaveBackUps, String fileName) {
        try {
            File[] files = collectionSaveBackUps.listFiles();
            for (File file : files) {
                if (file.getName().equals(fileName)) {
                    BackupFsUtils.clearDirectory(file);
                    BackupFsUtils.deleteFile(file);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Makes sure the backup directory holds an "exprot_succeed.txt" marker, then returns the
     * result of BackupFsUtils.renameDir. It returns false for null input or when dirPath is not an
     * existing directory.
     */
    public static boolean writeBackupInfo(BackupsData backups) throws Exception {
        boolean isSuccess = false;
        if (null == backups) return isSuccess;

        File dirPath = new File(backups.getDirPath());
        if (dirPath.exists() && dirPath.isDirectory()) {

            // dirPath was just checked to be a directory, so listFiles returns an array here.
            File[] files = dirPath.listFiles();
            String txt = null;
            for (File file : files) {
                if (file.getName().equals("exprot_succeed.txt")) {
                    txt = readFileText(file.getAbsolutePath());
                    break;
                }
            }
            BackupsDetail backupsDetail = null;
            try {
                // When no marker exists, txt stays null; a decode that throws is only logged, and
                // a null result leads to building a fresh detail below.
                backupsDetail = BackupCodec.decode(txt, BackupsDetail.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A marker that decodes is left untouched, so its size, date and flags are not
            // refreshed from backups.
            if (backupsDetail == null) {
                backupsDetail = new BackupsDetail();
                backupsDetail.setBackupsSize(backups.getCountSize());
                backupsDetail.setDateDir(backups.getDateDir());

                if (null != backups.getItems()) {
                    // Each item sets the flag of its own index, so every kind is kept. For
                    // example, items with indexes 1 then 4 leave isImage 1 and isApp 1.
                    for (ItemBackups item : backups.getItems()) {
                        if (item.getIndex() == 1) backupsDetail.setIsImage(1);
                        if (item.getIndex() == 2) backupsDetail.setIsMusic(1);
                        if (item.getIndex() == 3) backupsDetail.setIsVideo(1);
                        if (item.getIndex() == 4) backupsDetail.setIsApp(1);
                    }
                }

                if (writeTextFile(BackupCodec.encode(backupsDetail), dirPath.getAbsolutePath() + File.separator + "exprot_succeed.txt")) {
                    RecoveryLog.log(TAG, "备份写入标识文件成功！！！");
                }
            }
            // The rename runs even when the marker write above failed, so the returned value
            // reflects only the rename.
            isSuccess = BackupFsUtils.renameDir(dirPath, backups.getDirName());
        }
        return isSuccess;
    }

    /**
     * Moves each complete backup folder (one holding the marker file) from srcPath to outPath plus
     * its name. outPath is joined by plain concatenation, so it needs a trailing separator:
     * outPath "/x/out/" and folder "b1" give "/x/out/b1". Errors are only logged.
     */
    public static void copyBackups(String srcPath, String outPath) {
        try {
            File file = new File(srcPath);
            if (!file.exists() || !file.isDirectory()) return;

            File[] files = file.listFiles();
            if (files.length == 0) return;

            List<File> backupFile = new ArrayList<>();

            for (File backupDir : files) {
                if (backupDir.exists() && backupDir.isDirectory()) {
                    File[] children = backupDir.listFiles();

                    for (File child : children) {
                        if (child.getName().equals("exprot_succeed.txt")) {
                            backupFile.add(backupDir);
                            break;
                        }
                    }
                }
            }

            if (backupFile.size() > 0) {
                for (File targetFile : backupFile) {
                    File newFile = new File(outPath + targetFile.getName());
                    if (!newFile.exists()) {
                        // When the target is absent, outPath itself, not the target, is created so
                        // the move has a parent.
                        BackupFsUtils.createDirectory(outPath);
                    }
                    BackupFsUtils.moveFile(targetFile, newFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collect all backups data from directory.
     */
    public static void collectBackups(File directory, List<BackupsData> list) throws Exception {
        // listFiles gives null when the directory is missing or unreadable, and then nothing is
        // added.
        File[] files = directory.listFiles();
        if (null == files) return;

        for (File file : files) {
            boolean isCompleted = false;
            if (file.exists() && file.isDirectory()) {
                File[] children = file.listFiles();
                String value = null;
                for (File child : children) {
                    // Matches any child whose name contains "exprot_succeed"; only the first match
                    // is read, and empty text counts as incomplete.
                    if (child.getName().contains("exprot_succeed")) {
                        value = readFileText(child.getAbsolutePath());
                        isCompleted = !TextUtils.isEmpty(value);
                        break;
                    }
                }

                // Folders without a non-empty marker are treated as unfinished backups and removed
                // from disk, not just skipped.
                if (!isCompleted) {
                    String path = file.getAbsolutePath();
                    RecoveryLog.log("getBackupsListInfo", "删除不完整备份::" + path);
                    BackupFsUtils.deleteDirectory(path);
                    BackupFsUtils.deleteByPath(path);
                    continue;
                }

                BackupsDetail backupsDetail = null;
                try {
                    backupsDetail = BackupCodec.decode(value, BackupsDetail.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BackupsData backups = new BackupsData();
                backups.setDirName(file.getName());
                backups.setDirPath(file.getAbsolutePath());

                long countSize = 0;
                List<ItemBackups> items = new ArrayList<>();

                // Each child is classified by buildItemBackups; the marker file and unknown names
                // give null and add nothing to items or countSize.
                for (File f : file.listFiles()) {
                    ItemBackups item = buildItemBackups(f);
                    if (null != item) {
                        items.add(item);
                        countSize += item.getSize();
                    }
                }

                backups.setCountSize(countSize);
                backups.setItems(items);
                // The date comes from the marker when it decoded, else the folder name is used.
                if (null != backupsDetail) {
                    backups.setDateDir(backupsDetail.getDateDir());
                } else {
                    backups.setDateDir(file.getName());
                }

                list.add(backups);
            }
        }
    }

    /**
     * Recognises one backup part per path: the "appInfoData" folder as index 4, or music.zip,
     * video.zip and image.zip as indexes 2, 3 and 1, each zip counted only when its matching .info
     * file sits beside it. Any other path, or an appInfoData folder whose files total 0 bytes,
     * yields null.
     */
    private static ItemBackups buildItemBackups(File file) {
        ItemBackups itemBackups = null;
        if (!file.exists()) return null;

        if (file.isDirectory()) {
            if (file.getName().equals("appInfoData")) {
                List<File> allFiles = new ArrayList<>();
                listAllFiles(file, allFiles);

                if (allFiles.size() > 0) {
                    long size = 0;
                    // Only files at every depth add to the size; directory entries from
                    // listAllFiles are skipped.
                    for (File f : allFiles) {
                        if (f.isDirectory()) continue;
                        size += f.length();
                    }

                    if (size > 0) {
                        itemBackups = new ItemBackups();
                        itemBackups.setIndex(4);
                        itemBackups.setSize(size);
                        itemBackups.setFileName(file.getAbsolutePath());
                        // state holds the number of direct entries in appInfoData, not the nested
                        // file count.
                        itemBackups.setState(file.list().length);
                        itemBackups.setProgress(1);
                    }
                }
            }
        } else {
            String fileName;

            fileName = file.getName();
            if (fileName.equals("music.zip")) {
                // The .info path swaps the zip name for the info name in the absolute path, e.g.
                // "/b/music.zip" becomes "/b/music.info".
                String infoPath = file.getAbsolutePath().replace(fileName, "music.info");
                if (new File(infoPath).exists()) {
                    itemBackups = new ItemBackups();
                    itemBackups.setIndex(2);
                    itemBackups.setProgress(1);
                    itemBackups.setFileName(file.getAbsolutePath());
                    itemBackups.setSize(file.length());
                    try {
                        // state is the number of entries decoded from the .info file; if decoding
                        // throws, the item is still returned with state left unset.
                        List<BackupsFileInfo> backupsFileInfos = BackupCodec.decodeList(readFileText(infoPath), BackupsFileInfo.class);
                        itemBackups.setState(backupsFileInfos.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            fileName = file.getName();
            if (fileName.equals("video.zip")) {
                String infoPath = file.getAbsolutePath().replace(fileName, "video.info");
                if (new File(infoPath).exists()) {
                    itemBackups = new ItemBackups();
                    itemBackups.setIndex(3);
                    itemBackups.setProgress(1);
                    itemBackups.setFileName(file.getAbsolutePath());
                    itemBackups.setSize(file.length());
                    try {
                        List<BackupsFileInfo> backupsFileInfos = BackupCodec.decodeList(readFileText(infoPath), BackupsFileInfo.class);
                        itemBackups.setState(backupsFileInfos.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            fileName = file.getName();
            if (fileName.equals("image.zip")) {
                String infoPath = file.getAbsolutePath().replace(fileName, "image.info");
                if (new File(infoPath).exists()) {
                    itemBackups = new ItemBackups();
                    itemBackups.setIndex(1);
                    itemBackups.setProgress(1);
                    itemBackups.setFileName(file.getAbsolutePath());
                    itemBackups.setSize(file.length());
                    try {
                        List<BackupsFileInfo> backupsFileInfos = BackupCodec.decodeList(readFileText(infoPath), BackupsFileInfo.class);
                        itemBackups.setState(backupsFileInfos.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return itemBackups;
    }

    /**
     * Reads the whole file as UTF-8 text, returning "" when the path does not exist. The buffer is
     * sized from file.length() cast to int and filled by one read call; a read exception is logged
     * and the buffer is decoded as it stands.
     */
    public static String readFileText(String fileAbsolutePath) {
        File file = new File(fileAbsolutePath);
        if (!file.exists()) return "";
        byte[] bytes = new byte[Long.valueOf(file.length()).intValue()];

        try {
            try (FileInputStream in = new FileInputStream(file)) {
                in.read(bytes);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Replaces the file at path with txt: an existing file is deleted first, and false is returned
     * if that delete fails or writing throws IOException.
     */
    public static boolean writeTextFile(String txt, String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                if (!file.delete()) return false;
            }
            try (FileWriter writer = new FileWriter(path)) {
                writer.write(txt);
                writer.flush();
                writer.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds every entry below file to result, depth first, with each directory added after its
     * contents; in/d/f.txt yields f.txt before d. copyDirectory therefore creates a file's parent
     * itself before copying, since the directory entry arrives later.
     */
    public static void listAllFiles(File file, List<File> result) {
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.isDirectory()) {
                listAllFiles(f, result);
            }
            result.add(f);
        }
    }

    /**
     * Copies the tree under inDirStr into outDirStr, returning 1 on success, 2 when a directory
     * cannot be prepared, or the first non-1 code from copyFile. totalSize counts all file bytes
     * up front, and size grows by each copied file's length, so copyFile can report progress
     * across the whole tree. Cancellation ends the loop, after which 1 is returned.
     */
    public static int copyDirectory(String outDirStr, String inDirStr, BackupsFlags flags) {
        File outDir = new File(outDirStr);
        if (!outDir.exists() && !outDir.mkdirs()) {
            RecoveryLog.log(TAG, "创建文件夹失败!!!::" + outDirStr);
            return 2;
        }

        File inDir = new File(inDirStr);
        if (!(outDir.exists() && inDir.isDirectory())) {
            RecoveryLog.log(TAG, "导出文件夹失败或者不是文件夹，无源文件夹::" + inDirStr);
            return 2;
        }

        List<File> allFiles = new ArrayList<>();
        listAllFiles(inDir, allFiles);

        long totalSize = 0;
        for (File f : allFiles) {
            if (f.isDirectory()) continue;
            totalSize += f.length();
        }

        long size = 0;
        for (File f : allFiles) {
            if (flags.isCancelled()) break;

            String sourcePath = f.getAbsolutePath();
            // The source path with inDirStr removed is appended to outDirStr and doubled slashes
            // are collapsed: inDirStr "/a/in", outDirStr "/b/out" and file "/a/in/x/y.txt" give
            // "/b/out/x/y.txt".
            String targetPath = (outDirStr + File.separator + sourcePath.replace(inDirStr, "")).replace("//", "/");
            if (f.isDirectory()) {
                if (!BackupFsUtils.createDirectory(targetPath + File.separator)) {
                    RecoveryLog.log(TAG, "文件夹创建失败！！！copyDir::isDirectory:" + targetPath);
                    return 2;
                }
            } else {
                // only regular files are copied; if the check fails the file is copied anyway
                try {
                    StructStat fileStat = Os.stat(f.getAbsolutePath());
                    // Os.stat follows links, so a link to a regular file is copied while pipes,
                    // sockets and device nodes are skipped.
                    if (!OsConstants.S_ISREG(fileStat.st_mode)) {
                        continue;
                    }
                } catch (Exception e) {
                    RecoveryLog.log(TAG, "判断文件权限失败");
                    e.printStackTrace();
                }
                // Cuts the file name off to get the parent path with its trailing separator, e.g.
                // "/b/out/x/" from "/b/out/x/y.txt".
                String outFilePath = targetPath.substring(0, targetPath.length() - f.getName().length());
                File outFileFile = new File(outFilePath);
                if (!outFileFile.exists()) {
                    BackupFsUtils.createDirectory(outFilePath);
                }
                int state = copyFile(targetPath, f.getAbsolutePath(), flags, totalSize, size);
                if (state != 1) {
                    RecoveryLog.log(TAG, "文件创建失败！！！copyDir:outDir:" + targetPath);
                    RecoveryLog.log(TAG, "文件创建失败！！！copyDir:copyFile:" + f.getAbsolutePath());
                    RecoveryLog.log(TAG, "文件创建失败！！！copyDir:inDirStr:" + inDirStr);
                    RecoveryLog.log(TAG, "文件创建失败！！！copyDir:temp1:" + sourcePath);
                    return state;
                }
                size += f.length();
            }
        }
        return 1;
    }

    /**
     * Copy single file with progress tracking.
     *
     * @return 1=OK, 2=ERROR, 3=NO SPACE, 4=CANCEL
     */
    public static int copyFile(String outFilePath, String inFilePath, BackupsFlags flags, long totalSize, long size) {
        int state = 2;
        RandomAccessFile raf = null;
        InputStream is = null;
        try {
            // The copy goes to a ".1" file beside the target and is renamed only after the read
            // loop, so an interrupted copy never leaves a partial file under the final name.
            File outFile = new File(outFilePath + ".1");
            File inFile = new File(inFilePath);

            if (!inFile.exists()) return state;

            // Returns 3 before writing anything when free space is below the whole input length.
            if (StorageSpace.getAvailable() < inFile.length()) return 3;

            if (outFile.exists()) {
                outFile.delete();
            }

            try {
                raf = new RandomAccessFile(outFile, "rw");
            } catch (Exception e) {
                RecoveryLog.log(TAG, "文件复制异常！！！");
                e.printStackTrace();
                return 2;
            }

            raf.setLength(inFile.length());

            byte[] buf = new byte[1024];
            int len;
            long pos = 0;

            // free space is re-checked only every few chunks
            int mts = calcChunkDivisor(inFile.length());
            // The check runs when this countdown reaches 0 and then restarts it, so once every mts
            // + 1 chunks of 1024 bytes; with mts 3 that is every fourth chunk.
            int progress = mts;

            is = new FileInputStream(inFile);
            while ((len = is.read(buf)) > 0) {
                if (flags.isCancelled()) {
                    state = 4;
                    break;
                }
                raf.write(buf, 0, len);
                // pos adds the earlier files' bytes to this file's offset, and percentOf turns it
                // into the whole-copy percentage stored through setStartTime.
                pos = raf.getFilePointer() + size;
                flags.setStartTime(percentOf(pos, totalSize));

                if (progress == 0) {
                    progress = mts;
                    // During the copy the floor is a fixed 512 MiB of free space, not the file's
                    // remaining size.
                    if (StorageSpace.getAvailable() < 512 * 1024 * 1024) {
                        state = 3;
                        break;
                    }
                } else {
                    progress--;
                }
            }
            raf.close();
            is.close();
            if (state == 3 || state == 4) {
                File file = new File(outFilePath + ".1");
                if (file.exists()) {
                    file.delete();
                }
                return state;
            } else {
                new File(outFilePath + ".1").renameTo(new File(outFilePath));
                state = 1;

            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (is != null) is.close();
                if (raf != null) raf.close();
            } catch (IOException ignored) {
            }
            File outFile = new File(outFilePath + ".1");
            if (outFile.exists()) {
                outFile.delete();
            }
        }
        return state;
    }

    /**
     * Finds the smallest i from 1 to 500 with size / i at most 100 MiB (104,857,600 bytes), using
     * integer division. A 250 MiB file gives 3, since 250/2 = 125 MiB is too big and 250/3 ≈ 83
     * MiB fits; anything up to 100 MiB gives 1, and a size over 500 × 100 MiB finds no i and also
     * gives 1.
     */
    public static int calcChunkDivisor(long size) {
        int i = 1;
        int divisor = 1;
        for (; i <= 500; i++) {
            if (size / i <= 1024 * 1024 * 100) {
                divisor = i;
                break;
            }
        }
        return divisor;
    }

    /**
     * Integer percentage rounded down: 30 of 200 gives 15. A target of 0 throws
     * ArithmeticException.
     */
    public static long percentOf(long size, long target) {
        long dd = (size * 100 / target);
        return dd;
    }
}
