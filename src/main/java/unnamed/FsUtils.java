package unnamed;

import java.io.File;

/**
 * Folder helpers of BackupManager: make a folder, empty it, delete a file or a whole path.
 */
public class FsUtils {

    /** Creates the folder with its parents; true when it exists afterwards. */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes everything inside the folder and keeps the folder itself. */
    public static void clearDirectory(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) return;
        for (File child : children) {
            deleteFile(child);
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean deletePath(String path) {
        return deleteFile(new File(path));
    }
}
