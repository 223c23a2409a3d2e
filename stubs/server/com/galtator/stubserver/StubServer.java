/*
 * Stand-in for the app's HTTP backend (ApiService's and VMApiManager's endpoints), which cannot be
 * had. Plain JDK HTTP server on the loopback address only. It keeps what the app sends in Store
 * and answers from it, in the app's own envelope {"code", "msg", "data"} (networklibrary's
 * ApiResult / CommonResult). Request bodies that the app encrypts (DesCrypto / HttpUtils.encry:
 * {"createTime", "msg"}, DESede/CBC with the timestamp as IV) are decrypted with the same key the
 * app's NetworkConfig gives. Each part of the app adds its endpoints in its own Routes file, listed
 * once in ROUTES. The app finds the server through its base-URL setting (see
 * com.galtator.pro.network.BbsDetailModel); tests and the start command start it in-process.
 */
package com.galtator.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StubServer {

    /** One line per part of the app. */
    static Routes[] routes() {
        return new Routes[]{
                new AccountRoutes(),
                new AppRoutes(),
                new ScreensRoutes(),
                new ForumRoutes(),
                new MarketRoutes(),
        };
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public final Store store = new Store();
    private final Map<String, Routes.Handler> handlers = new HashMap<>();
    /** Files handed out as they are under files/ (downloads, uploaded pictures). */
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final String desKey;
    private HttpServer http;
    private int lastPort;

    /** desKey: the app's NetworkConfig.getDesKey(), to read the bodies it encrypts. */
    public StubServer(String desKey) {
        this.desKey = desKey;
        for (Routes r : routes()) r.register(this);
    }

    public void post(String path, Routes.Handler handler) {
        handlers.put(path, handler);
    }

    /** Serves content at files/name; each fetch is recorded in the "downloads" table. */
    public void file(String name, byte[] content) {
        synchronized (files) {
            files.put("files/" + name, content);
        }
    }

    /** Serves content at path as it is: a file a download host of the app's holds at that path. */
    public void fileAt(String path, byte[] content) {
        synchronized (files) {
            files.put(path, content);
        }
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the base URL the app is to use. */
    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        lastPort = http.getAddress().getPort();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** Writes a line to the server's log (stdout), e.g. a sign-in code for the user to type. */
    public void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println("[stub-server] " + line);
    }

    public List<String> logLines() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] file;
        synchronized (files) {
            file = files.get(path);
        }
        if (file != null || path.startsWith("files/")) {
            serveFile(ex, path, file);
            return;
        }
        String token = ex.getRequestHeaders().getFirst("Access-Token");
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        if (token == null || token.isEmpty()) token = query.get("at");
        Req req = new Req(this, path, token);
        req.params.putAll(query);
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            req.params.putAll(readBody(ex.getRequestBody()));
            Routes.Handler h = handlers.get(path);
            if (h == null) throw new Routes.ApiError(404, "No such endpoint: " + path);
            Object data = h.handle(req);
            envelope.put("code", 0);
            envelope.put("msg", "success");
            envelope.put("data", data);
        } catch (Routes.ApiError e) {
            envelope.put("code", e.code);
            envelope.put("msg", e.getMessage());
            envelope.put("data", null);
        } catch (RuntimeException e) {
            envelope.put("code", 500);
            envelope.put("msg", String.valueOf(e));
            envelope.put("data", null);
        }
        log(ex.getRequestMethod() + " /" + path + " -> " + envelope.get("code") + " " + envelope.get("msg"));
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Whole file, or the rest of it from a "Range: bytes=N-" header; 404 when there is none. */
    private void serveFile(HttpExchange ex, String path, byte[] file) throws IOException {
        if (file == null) {
            log(ex.getRequestMethod() + " /" + path + " -> no such file");
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(file.length, Integer.parseInt(range.substring(6, range.length() - 1)));
        }
        synchronized (store) {
            store.table("downloads").add(new LinkedHashMap<>(Map.of("path", path)));
        }
        log(ex.getRequestMethod() + " /" + path + " from byte " + from);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(file, from, file.length - from);
        }
    }

    private Map<String, Object> readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        String text = buf.toString(StandardCharsets.UTF_8).trim();
        if (text.isEmpty() || !text.startsWith("{")) return new HashMap<>();
        JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
        if (obj.size() == 2 && obj.has("createTime") && obj.has("msg")) {
            text = decrypt(obj.get("msg").getAsString(), obj.get("createTime").getAsLong());
        }
        Map<String, Object> m = GSON.fromJson(text, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        return m == null ? new HashMap<>() : m;
    }

    private String decrypt(String b64, long createTime) {
        try {
            Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(desKey.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putLong(createTime).array()));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Routes.ApiError(400, "Cannot read the request: " + e.getMessage());
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /**
     * Starts a server in this process on a free loopback port and points the app's settings at
     * it (the properties com.galtator.pro.network.BbsDetailModel reads), with a fresh request key.
     * One server a process: the app keeps the first address and key it reads; once stopped, it
     * starts again at that address.
     */
    public static synchronized StubServer startForApp() throws IOException {
        if (forApp != null) {
            // a test stopped it: it comes back at the address the app keeps
            if (forApp.http == null) forApp.start(forApp.lastPort);
            return forApp;
        }
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        StubServer server = new StubServer(key);
        System.setProperty("ggp.server.deskey", key);
        System.setProperty("ggp.server.url", server.start(0));
        return forApp = server;
    }

    private static StubServer forApp;

    /** Runs the server alone: java ... StubServer [port] (key from -Dggp.server.deskey). */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(System.getProperty("ggp.server.deskey", ""));
        System.out.println(s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }
}
