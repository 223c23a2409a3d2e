/*
 * Reports free bytes on the data partition, which the copy helpers in Utils compare against a
 * source file's size and against a low-space limit.
 */
package com.galtator.filedialog.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

  public static long getDataFreeSpace() {

    long freeSpace;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

      StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
      long blockSize = statFs.getBlockSizeLong();
      long availableBlocks = statFs.getAvailableBlocksLong();
      // Available blocks times block size gives the bytes apps may use, e.g. 1000 blocks of 4096
      // bytes give 4,096,000.
      freeSpace = availableBlocks * blockSize;
    } else {
      File path = Environment.getDataDirectory();
      freeSpace = path.getUsableSpace();
      path.getTotalSpace();
    }
    return freeSpace;
  }

}
