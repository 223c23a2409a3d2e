/*
 * Stand-in backend (see StubServer): what the app sends, kept in memory for the server's life, as
 * named tables of JSON-like rows, plus the shipped lists of data.json (ROMs, apps) read once.
 */
package com.galtator.stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Object> shipped;
    private final AtomicLong ids = new AtomicLong(1000);
    /** access token -> user id */
    public final Map<String, String> sessions = new HashMap<>();

    Store() {
        Map<String, Object> data = new LinkedHashMap<>();
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            if (in != null) {
                data = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server: bad data.json", e);
        }
        shipped = data;
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A value of data.json by its key, or null. */
    public Object shipped(String key) {
        return shipped.get(key);
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized Map<String, Object> find(String table, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, Object> row : table(table)) {
            if (value.equals(String.valueOf(row.get(field)))) return row;
        }
        return null;
    }

    public synchronized Map<String, Object> userByToken(String token) {
        String userId = token == null ? null : sessions.get(token);
        return userId == null ? null : find("users", "userId", userId);
    }
}
