package unnamed;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

/**
 * Supplies a stream of bytes.
 */
public interface Source extends Closeable {
    /**
     * Reads up to {@code byteCount} bytes into {@code sink}.
     */
    long read(Buffer sink, long byteCount) throws IOException;

    /**
     * Returns the timeout for this source.
     */
    Timeout timeout();

    /**
     * Closes this source.
     */
    @Override
    void close() throws IOException;
}
