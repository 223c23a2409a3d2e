/*
 * Recognizes zip files by name and reads one JSON entry from a zip archive into an object of the
 * requested class. It returns null when the entry is missing or when opening, reading or parsing
 * fails.
 */
package com.galtator.utillibrary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * description: ZipUtils  <br/>
 */
public class ZipUtils {
    private static String TAG = ZipUtils.class.getSimpleName();

    public static boolean isZipFile(File file) {
        // Checks only the name, ignoring case. The content is never opened, so "A.ZIP" passes even
        // if it is not an archive.
        if( file.getName().toLowerCase().endsWith(".zip")) return true;
        return false;
    }

    public static <T> T getObjectFromZip(File zipFile, String entryPath, Class<T> clz) {

        try (ZipFile compressedFile = new ZipFile(zipFile)) {
            ZipEntry zn = compressedFile.getEntry(entryPath);
            // A path without a leading slash that is not found is retried with one, so both
            // "conf.json" and "/conf.json" reach an entry stored as "/conf.json".
            if (null == zn && !entryPath.startsWith("/"))
                zn = compressedFile.getEntry("/" + entryPath);
            if (null != zn) {

                // Try-with-resources closes both the entry stream and the archive. Errors are
                // logged only when LogUtils.debugEnabled is true.
                try (InputStream inputStream = compressedFile.getInputStream(zn)) {
                    return JsonSerializer.parseObject(FileIoUtils.readStream(inputStream), clz);
                } catch (Exception e) {
                    LogUtils.errorWithThrowable(TAG,"getObjFromCompressedFile: " + e.getMessage(), e );
                }
            }
        } catch (IOException e) {
            LogUtils.errorWithThrowable(TAG,"getObjFromCompressedFile: " + e.getMessage(), e );
        }
        return null;
    }
}
