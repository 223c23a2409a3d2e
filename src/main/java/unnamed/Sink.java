package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Receives a stream of bytes. Use this interface to write data wherever it's needed: to the network,
 * storage, or a buffer in memory. Sinks may be layered to transform received data, such as to
 * compress, encrypt, throttle, or add protocol framing.
 */
public interface Sink extends Closeable, Flushable {
  /**
   * Removes {@code byteCount} bytes from {@code source} and appends them to this.
   */
  void write(Buffer source, long byteCount) throws IOException;

  /** Pushes all buffered bytes to their final destination. */
  @Override void flush() throws IOException;

  /** Returns the timeout for this sink. */
  Timeout timeout();

  /**
   * Pushes all buffered bytes to their final destination and releases the resources held by this
   * sink.
   */
  @Override void close() throws IOException;
}
