/*
 * Returns the bytes free on the data partition, measured with StatFs block counts on KitKat and
 * later and with File.getUsableSpace on older releases.
 */
package com.galtator.recoverylib.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Abstraction to make it easy to query available disk space.
 */
public class StorageUtil {
    @SuppressWarnings("deprecation")
    public static long getDataFreeSpace() {
        long freeSpace = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatFs statFs1 = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // Free bytes are available blocks times block size, e.g. 1,000 blocks of 4,096 bytes
            // gives 4,096,000; blocks reserved for root are excluded.
            long blockSize = statFs1.getBlockSizeLong();
            long availableBlocks = statFs1.getAvailableBlocksLong();
            freeSpace = availableBlocks * blockSize;
        } else {
            File systemDirectory = Environment.getDataDirectory();
            // The older branch takes the usable space reported for the data directory as the
            // result.
            long usableSpace = systemDirectory.getUsableSpace();
            long totalSpace = systemDirectory.getTotalSpace();
            freeSpace = usableSpace;
        }
        return freeSpace;
    }


}
