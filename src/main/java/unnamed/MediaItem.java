package unnamed;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.IOException;
import java.io.InputStream;

/**
 * 媒体文档Item
 */
public interface MediaItem {
    String getPath();

    /**
     * Throws IOException on failure. The caller closes the returned stream.
     */
    InputStream openStream() throws IOException;

    LocalMedia getLocalMedia();

    void release();
}
