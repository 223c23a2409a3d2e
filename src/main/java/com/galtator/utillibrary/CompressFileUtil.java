/*
 * Zip archive helpers: a name-only check for the .zip extension, a test for whether an archive
 * holds an entry, and parsing a JSON entry into an object through GsonUtil. Each opened archive is
 * closed by try-with-resources.
 */
package com.galtator.utillibrary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CompressFileUtil {

  private static String TAG = CompressFileUtil.class.getSimpleName();

  /**
   * 是否是压缩文件
   * @param file
   */
  public static boolean isCompressFile(File file) {
    String filename = file.getName();
    // Only the extension is compared, case-insensitively, so "A.ZIP" counts and the contents are
    // never examined.
    if (filename.toLowerCase().endsWith(".zip")) return true;
    return false;
  }

  public static boolean isCompressFileHasTargetFile(File file, String fileName) {
    try (ZipFile f = new ZipFile(file)){
      // The name is tried as given first, then with a leading slash, so "conf.json" is found
      // stored as "conf.json" or "/conf.json". An archive that can't be opened gives false.
      ZipEntry ze = f.getEntry(fileName);
      if(ze == null && !fileName.startsWith("/")){
        ze = f.getEntry("/"+fileName);
      }
      return ze != null ? true : false;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * 获取zip文件内的json文件并转成对象
   *
   * @param file input file
   */
  public static <T> T getObjFromCompressedFile(File file, String fileName ,Class<T> clz) {
    try (ZipFile z = new ZipFile(file)) {
      // The name is tried as given first, then with a leading slash, so entries stored as "a.json"
      // or "/a.json" are both found. Null results when neither exists, the archive can't be
      // opened, or parsing fails.
      ZipEntry ze = z.getEntry(fileName);
      if (ze == null && !fileName.startsWith("/")) {
        ze = z.getEntry("/" + fileName);
      }
      if (ze != null) {
        try (InputStream in = z.getInputStream(ze)) {
          return GsonUtil.fromJson(FileUtil.toString(in), clz);
        } catch (Exception e) {
          Log.e(TAG, "getObjFromCompressedFile: " + e.getMessage(), e);
        }
      }
    } catch (IOException e) {
    }
    return null;
  }
}
