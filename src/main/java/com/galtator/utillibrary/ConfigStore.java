/*
 * Keeps app settings as a key-value map, held by one shared instance and saved as JSON.
 * setStorageDir loads the map from config.json; until it runs, put and remove change memory only.
 * Every put or remove then rewrites the whole file. get converts stored numbers to the default's
 * type and falls back to the default when a key is missing or its type doesn't match.
 */
package com.galtator.utillibrary;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Map;

/**
 * The app's settings: one JSON map in the file "config.json" of the storage directory that the
 * Application hands over in onCreate (setStorageDir). Values are read back in the type of the default.
 */
public class ConfigStore {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile ConfigStore instance;

    private File configFile;
    private Map<String, Object> values = new ArrayMap<>();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    public synchronized void setStorageDir(File dir) {
        dir.mkdirs();
        configFile = new File(dir, "config.json");
        // Replaces the in-memory map outright, so values put before this call are dropped.
        values = JsonSerializer.readMap(configFile);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
        if (configFile != null) {
            // Writes the entire map on each change, inside the lock, so writes from this class
            // never overlap.
            JsonSerializer.writeJson(configFile, values);
        }
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void setBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public synchronized void remove(String key) {
        values.remove(key);
        if (configFile != null) {
            JsonSerializer.writeJson(configFile, values);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key, @NonNull T defaultValue) {
        Object value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        // JSON gives numbers back as Double: the default's type picks the conversion
        if (value instanceof Number) {
            Number number = (Number) value;
            // intValue truncates: a stored 3.7 read with default 0 gives 3.
            if (defaultValue instanceof Integer) return (T) Integer.valueOf(number.intValue());
            if (defaultValue instanceof Long) return (T) Long.valueOf(number.longValue());
            if (defaultValue instanceof Float) return (T) Float.valueOf(number.floatValue());
            if (defaultValue instanceof Double) return (T) Double.valueOf(number.doubleValue());
        }
        // A stored "true" string read with default false fails this check and yields false.
        if (defaultValue.getClass().isInstance(value)) {
            return (T) value;
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // The default is boxed to Boolean, and unboxing the result never meets null, since get
        // returns either the default or a non-null stored value.
        return get(key, defaultValue);
    }

    public <T> T getValue(String key, @NonNull T defaultValue) {
        return get(key, defaultValue);
    }
}
