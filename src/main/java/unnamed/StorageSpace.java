/*
 * Reports the free space, in bytes, on the device data partition, using StatFs block counts on API
 * 19 and up and File.getUsableSpace below that.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 磁盘存储空间
 */

public class StorageSpace {

    /**
     * 返回的值单位为byte
     */
    public static long getAvailable(){
        if(Build.VERSION.SDK_INT >= 19){
            final StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            final long size = statFs.getBlockSizeLong();
            final long availableBlocks = statFs.getAvailableBlocksLong();
            // For example, 1000 available blocks of 4096 bytes give 4,096,000 bytes.
            return availableBlocks * size;
        }
        //4.4以下
        final File root = Environment.getDataDirectory();
        final long availableSpace = root.getUsableSpace();
        final long totalSpace = root.getTotalSpace();
        return availableSpace;
    }

}
