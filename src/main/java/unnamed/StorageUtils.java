/*
 * Returns the free bytes on the data partition, in bytes.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储空间工具
 */

public class StorageUtils {

    /**
     * 获取手机内部剩余存储空间
     *
     * @return 余存储空间，单位为Byte
     */
    public static long getAvailableSize(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            StatFs statFs=new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // From KitKat on it multiplies block size by available blocks, so 4096-byte blocks
            // with 1,000 free give 4,096,000 bytes.
            long blockSize=statFs.getBlockSizeLong();
            long availableBlocks=statFs.getAvailableBlocksLong();
            return blockSize*availableBlocks;
        }
        File path=Environment.getDataDirectory();
        // Older releases use the directory's usable space instead.
        long size=path.getUsableSpace();
        long totlaSize=path.getTotalSpace();
        return size;
    }


}
