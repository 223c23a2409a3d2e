package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the backup task, the archive code and the backup folder scan.
 */
public class BackupFsUtils {

    public static boolean createDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirectory(String path) {
        return createDirectory(new File(path));
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        return FsUtils.deleteFile(file);
    }

    /** Deletes everything inside the folder and keeps the folder itself. */
    public static void clearDirectory(File dir) {
        FsUtils.clearDirectory(dir.getAbsolutePath());
    }

    public static boolean deleteDir(String path) {
        return FsUtils.deletePath(path);
    }

    public static boolean deleteDirectory(String path) {
        return FsUtils.deletePath(path);
    }

    public static boolean deleteByPath(String path) {
        return FsUtils.deletePath(path);
    }

    /** Creates the parent folders and an empty file, ready to be written. */
    public static void prepareFile(File file) throws IOException {
        createDirectory(file.getParentFile());
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    public static boolean moveFile(File from, File to) {
        if (to.exists()) {
            FsUtils.deleteFile(to);
        }
        return from.renameTo(to);
    }

    /** Renames the folder to newName inside the same parent; false when that fails. */
    public static boolean renameDir(File dir, String newName) {
        return dir.renameTo(new File(dir.getParentFile(), newName));
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    /** The absolute path, for logs. */
    public static String formatPath(String path) {
        return null == path ? "" : new File(path).getAbsolutePath();
    }

    /** The path and whether it is there, for logs. */
    public static String getPathInfo(String path) {
        return formatPath(path) + (null != path && new File(path).exists() ? " (exists)" : " (absent)");
    }
}
