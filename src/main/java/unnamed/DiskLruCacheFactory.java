/*
 * Builds a size-limited disk cache in a directory that is looked up only when build is called. The
 * string-based constructors wrap the folder, or the folder plus name, in a DirectoryProvider.
 * build checks that the directory exists as a directory, creating it if needed, and otherwise
 * returns no cache.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.File;

public class DiskLruCacheFactory implements DiskCache.Factory {
    private final long maxSize;
    private final DirectoryProvider directoryProvider;

    /**
     * The File is rebuilt from the stored string on every getDirectory call, so each build
     * resolves the path afresh.
     */
    public DiskLruCacheFactory(final String diskCacheFolder, long cacheSize) {
        this(
                new DirectoryProvider() {
                    @Override
                    public File getDirectory() {
                        return new File(diskCacheFolder);
                    }
                }, cacheSize
        );
    }

    public DiskLruCacheFactory(final String diskCacheFolder, final String diskCacheName, long cacheSize) {
        this(
                new DirectoryProvider() {
                    @Override
                    public File getDirectory() {
                        return new File(diskCacheFolder, diskCacheName);
                    }
                }, cacheSize
        );
    }

    public DiskLruCacheFactory(DirectoryProvider directoryProvider, long cacheSize) {
        this.maxSize = cacheSize;
        this.directoryProvider = directoryProvider;
    }

    @Nullable
    @Override
    public DiskCache build() {
        // A provider that returns null makes build return null instead of throwing.
        File directory = directoryProvider.getDirectory();
        if (directory == null) {
            return null;
        }

        // mkdirs returns false when the directory already exists, so the exists and isDirectory
        // check still accepts an existing folder; a path occupied by a plain file fails both and
        // yields null.
        if (directory.mkdirs() || (directory.exists() && directory.isDirectory())) {
            return DiskLruCacheWrapper.create(directory, maxSize);
        }
        return null;
    }

    public interface DirectoryProvider {
        File getDirectory();
    }
}
