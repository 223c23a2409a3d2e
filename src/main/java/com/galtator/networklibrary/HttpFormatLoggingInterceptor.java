/*
 * Logs each OkHttp request and response at a chosen Level, building one text block per direction
 * and passing it to a Logger with a request tag or a response tag. intercept reads the level once
 * and logs the request line, headers and body. It then proceeds down the chain and logs the
 * status, elapsed time, headers and body of the response. When bodies are logged, a JSON body with
 * a msg field is shown with msg replaced by its decrypted JSON: HttpUtils.decrypt is used for
 * requests and NativeUtil.decryptData for responses. isPlaintext and bodyEncoded decide whether a
 * body is printed at all.
 */
package com.galtator.networklibrary;

import android.text.TextUtils;

import com.galtator.core.utils.NativeUtil;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.EOFException;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public final class HttpFormatLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final String TAG_REQUEST = "reader_network_req";
    private static final String TAG_RESPONSE = "reader_network_resp";

    /**
     * Each level includes everything logged by the one before it, so BODY also logs headers and
     * HEADERS also logs the start lines.
     */
    public enum Level {
        NONE,       //不打印log
        BASIC,      //只打印 请求首行 和 响应首行
        HEADERS,    //打印请求和响应的所有 Header
        BODY        //所有数据全部打印
    }

    public interface Logger {
        /**
         * The default sink ignores the tag and writes the message through OkHttp's platform logger
         * at INFO level.
         */
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String tag, String message) {
                Platform.get().log(Platform.INFO, message, null);
            }
        };

        void log(String tag, String message);
    }

    @SuppressWarnings("NullableProblems")
    private volatile Level level = Level.NONE;
    private final Logger logger;

    public HttpFormatLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    public HttpFormatLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpFormatLoggingInterceptor setLevel(Level level) {
        // Null is rejected here so that intercept never has to handle a missing level.
        if (level == null) throw new NullPointerException(
                "level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied into a local so that a single call uses one level throughout, even if setLevel
        // runs at the same time.
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            // At NONE, no log text is built and the request passes straight through.
            return chain.proceed(request);
        }

        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // When the chain has no connection, HTTP/1.1 is assumed for the start line.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        // The URL is percent-decoded only for the log text; the request that is sent keeps its
        // encoded URL.
        String requestStartMessage = "--> " + request.method() + ' ' + URLDecoder.decode(request.url().toString()) + ' ' + protocol;
        //body没打印的话  显示body的长度
        if (!logHeaders && hasRequestBody) {
            // contentLength is -1 when the size is unknown, which then shows as "(-1-byte body)".
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        StringBuffer requestLogBuffer = new StringBuffer(requestStartMessage);
        requestLogBuffer.append("\n");

        if (logHeaders) {
            if (hasRequestBody) {
                // Request body headers are only present when installed as a network interceptor. Force
                // them to be included (when available) so there values are known.
                if (requestBody.contentType() != null) {
                    requestLogBuffer.append("Content-Type: " + requestBody.contentType());
                    requestLogBuffer.append("\n");
                }
                if (requestBody.contentLength() != -1) {
                    requestLogBuffer.append("Content-Length: " + requestBody.contentLength());
                    requestLogBuffer.append("\n");
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    requestLogBuffer.append(name + ": " + headers.value(i));
                    requestLogBuffer.append("\n");
                }
            }

            if (logBody && hasRequestBody) {
                // A body with a Content-Encoding other than identity, such as gzip, is not read,
                // because its bytes would not be text.
                if (bodyEncoded(request.headers())) {
                    requestLogBuffer.append("--> END " + request.method() + " (encoded body omitted)");
                    requestLogBuffer.append("\n");
                } else {
                    Buffer buffer = new Buffer();
                    // The body is serialized into a scratch buffer only so that it can be printed.
                    requestBody.writeTo(buffer);

                    Charset charset = UTF8;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        // A charset parameter in the content type takes priority; otherwise UTF-8
                        // is used.
                        charset = contentType.charset(UTF8);
                    }

                    if (hasRequestBody && requestBody.contentLength() > 0) {
                        requestLogBuffer.append("\n");
                    }
                    if (isPlaintext(buffer)) {
                        String bufferString = buffer.readString(charset);
                        //解密 msg 字段
                        bufferString = decryptRequest(bufferString);
                        requestLogBuffer.append(bufferString);
                        requestLogBuffer.append("\n");
                        requestLogBuffer.append("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                    } else {
                        requestLogBuffer.append("--> END " + request.method() + " (binary "
                                + requestBody.contentLength() + "-byte body omitted)");
                    }
                    requestLogBuffer.append("\n");
                }
            } else {
                requestLogBuffer.append("--> END " + request.method());
                requestLogBuffer.append("\n");
            }
        }

        logger.log(TAG_REQUEST, requestLogBuffer.toString());
        //------------------------------------------------------------------------------------------
        StringBuffer responseLogBuffer = new StringBuffer();
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // The failure is logged with the exception text and then rethrown, so the caller still
            // receives the same exception.
            responseLogBuffer.append("<-- HTTP FAILED: " + e).append("\n");
            logger.log(TAG_RESPONSE, responseLogBuffer.toString());
            throw e;
        }
        // The elapsed time covers everything further down the chain, including the network
        // exchange.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        // The body size appears on this line only when headers are not logged; otherwise the END
        // line reports it.
        responseLogBuffer.append("<-- "
                + response.code()
                + ' '
                + '(' + tookMs + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')'
                + ' '
                + response.message()
                + ' '
                + URLDecoder.decode(response.request().url().toString())
        );
        responseLogBuffer.append("\n");

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                responseLogBuffer.append(headers.name(i) + ": " + headers.value(i));
                responseLogBuffer.append("\n");
            }

            // hasBody looks at the method and the status code, so, for example, a HEAD response or
            // a 204 is treated as having no body.
            if (logBody && HttpHeaders.hasBody(response)) {
                if (bodyEncoded(response.headers())) {
                    responseLogBuffer.append("<-- END HTTP (encoded body omitted)");
                    responseLogBuffer.append("\n");
                } else {
                    BufferedSource source = responseBody.source();
                    // Buffering the whole body lets it be read for the log while the caller can
                    // still consume the same source afterwards.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();

                    Charset charset = UTF8;
                    MediaType contentType = responseBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(UTF8);
                    }

                    // For a binary body the log is written here and the method returns early,
                    // skipping the final log call.
                    if (!isPlaintext(buffer)) {
                        responseLogBuffer.append("\n").append("<-- END HTTP (binary "
                                + buffer.size() + "-byte body omitted)");
                        logger.log(TAG_RESPONSE, responseLogBuffer.toString());
                        return response;
                    } else {
                        // A declared length of 0 skips the body text, but an unknown length (-1)
                        // still prints it.
                        if (contentLength != 0) {
                            responseLogBuffer.append("\n");
                            // Reading from a clone leaves the buffered bytes in place for the
                            // caller.
                            String originRespondString = buffer.clone().readString(charset);
                            //解密 msg 字段
                            String decryptRespondStr = decryptResponse(originRespondString);

                            responseLogBuffer.append(decryptRespondStr);
                            responseLogBuffer.append("\n");
                        }

                        // buffer.size() is the real byte count, which is known even when the
                        // declared length was -1.
                        responseLogBuffer.append("<-- END HTTP (" + buffer.size() + "-byte body)");
                        responseLogBuffer.append("\n");
                    }
                }
            } else {
                responseLogBuffer.append("<-- END HTTP");
                responseLogBuffer.append("\n");
            }
        }

        logger.log(TAG_RESPONSE, responseLogBuffer.toString());
        return response;
    }

    /**
     * 解密请求体中的 msg 字段，失败时原样返回
     */
    private String decryptRequest(String bufferString) {
        try {
            if (!TextUtils.isEmpty(bufferString)) {
                JSONObject jsonObject = new JSONObject(bufferString);

                // isNull is true both for a missing key and for a JSON null, and in either case
                // the body is left as it is.
                if (!jsonObject.isNull("msg")) {

                    // A missing createTime becomes 0 in the IV. If HttpUtils.decrypt fails it
                    // returns the ciphertext, which then fails to parse as a JSONObject, and the
                    // catch keeps the original body.
                    jsonObject.put("msg", new JSONObject(HttpUtils.decrypt(jsonObject.optString("msg"), jsonObject.optLong("createTime"))));
                    bufferString = jsonObject.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bufferString;
    }


    private String decryptResponse(String bufferString) {
        try {

            if (!TextUtils.isEmpty(bufferString)) {
                JSONObject jsonObject = new JSONObject(bufferString);

                if (!jsonObject.isNull("msg")) {
                    // Unlike the request path, no createTime is used. The decrypted bytes become a
                    // String in the platform default charset and must parse as a JSON object;
                    // otherwise the catch returns the original text.
                    String message=new String(NativeUtil.decryptData(BaseApplication.getContext(),jsonObject.optString("msg")));

                    jsonObject.put("msg",new JSONObject(message));

                    bufferString = jsonObject.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bufferString;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Only the first 64 bytes are copied and at most 16 code points are examined. For
            // example, tabs and newlines pass as whitespace, but a NUL byte makes the result
            // false.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // For example, "gzip" gives true, while "identity" (in any case) or no header at all gives
        // false.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
