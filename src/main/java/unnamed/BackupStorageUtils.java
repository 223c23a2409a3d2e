/*
 * Storage helpers: readable size text, usable space on the data partition, a byte-for-byte file
 * copy, and whole-file text write and read.
 */
package unnamed;

import android.os.Environment;

import com.galtator.recoverylib.RecoveryLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class BackupStorageUtils {

    private static final String TAG = BackupStorageUtils.class.getSimpleName();

    /**
     * 格式化容量大小
     *
     * @param fileSize 原始大小
     * @return 格式化后的大小
     */
    public static String formatSize(long fileSize) {
        // Uses binary units and the largest unit that reaches 1, with two decimals: 1536 gives
        // "1.50 KB" and 3 × 1024³ gives "3.00 GB". Sizes below 1024 print as whole bytes, with 0
        // shown as "0 KB".
        DecimalFormat df = new DecimalFormat("#.00");
        double gb = (fileSize * 1.0 / 1024 / 1024 / 1024);
        if (gb >= 1) {
            return df.format(gb) + " GB";
        }

        double mb = (fileSize * 1.0 / 1024 / 1024);
        if (mb >= 1) {
            return df.format(mb) + " MB";
        }

        double kb = (fileSize * 1.0 / 1024);
        if (kb >= 1) {
            return df.format(kb) + " KB";
        }

        if (fileSize == 0) {
            return "0 KB";
        } else {
            return fileSize + " B";
        }

    }

    /**
     * Bytes available to this app on the partition holding Environment.getDataDirectory(), as
     * reported by File.getUsableSpace.
     */
    public static long getUsableDataSpace() {
        File path = Environment.getDataDirectory();
        return path.getUsableSpace();
    }

    /**
     * @param out 拷贝的路径
     * @param in  被拷贝文件的路径
     */
    public static boolean copyFile(String out, String in) {
        // Streams in into out 2048 bytes at a time, and FileOutputStream truncates an existing out
        // first. Any exception, including a missing source, is logged and gives false, and
        // whatever was written to out by then stays there.
        boolean isSuccess;
        try {
            try (OutputStream output = new FileOutputStream(out);
                 InputStream input = new FileInputStream(in)) {
                byte[] buffer = new byte[2048];
                int n;
                while ((n = input.read(buffer)) > 0) {
                    output.write(buffer, 0, n);
                }
                output.flush();
                input.close();
                output.close();
            }
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            RecoveryLog.log(TAG, "BackupsService 拷APK失败" + e.toString());
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Same as BackupFileUtils.writeTextFile: an existing file is deleted first, and false is
     * returned if that delete or the write fails.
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
     * Same behaviour as BackupFileUtils.readFileText, except that a read error gives "".
     */
    public static String readFileText(String fileAbsolutePath) {
        File file = new File(fileAbsolutePath);
        if (!file.exists()) return "";
        // The buffer takes the file length cast to int and is filled by one read call.
        byte[] bytes = new byte[Long.valueOf(file.length()).intValue()];

        try {
            try (FileInputStream in = new FileInputStream(file)) {
                in.read(bytes);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        try {
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
