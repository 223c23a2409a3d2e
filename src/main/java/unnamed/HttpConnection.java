package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

public interface HttpConnection {
    void addRequestHeader(String name, String value);

    boolean isMethodSupported(String method) throws ProtocolException;

    void connect() throws IOException;

    InputStream getInputStream() throws IOException;

    int getResponseCode() throws IOException;

    /**
     * Looks up one header by name. getResponseHeaders gives every value for each header name.
     */
    String getResponseHeader(String name);

    Map<String, List<String>> getResponseHeaders();

    void disconnect();

    boolean setRangeHeader(String value, long currentOffset);

    Map<String, List<String>> getRequestProperties();
}
