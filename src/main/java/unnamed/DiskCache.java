package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.io.File;

public interface DiskCache {

    /**
     * write reports whether the file was written.
     */
    interface Writer2 {
        /**
         * Writes data to the given File.
         *
         * @param file The File to write to.
         */
        boolean write(@NonNull File file);
    }

    /**
     * Null when nothing is stored for the key.
     */
    @Nullable
    File getFile(Key key);

    void put(Key key, Writer2 writer);

    /**
     * An interface for lazily creating a disk cache.
     */
    interface Factory {

        @Nullable
        DiskCache build();
    }
}
