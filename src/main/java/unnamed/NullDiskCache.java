/*
 * DiskCache that keeps nothing: getFile always returns null and put never calls the writer.
 */
package unnamed;

import com.bumptech.glide.load.Key;

import java.io.File;

public class NullDiskCache implements DiskCache {
    @Override
    public File getFile(Key key) {
        return null;
    }

    @Override
    public void put(Key key, DiskCache.Writer2 writer) {

    }
}
