package com.galtator.utillibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's typed key-value store (config()), kept in the application's SharedPreferences file "config";
 * init(context) is called by AppInitializer before the first use.
 */
public final class VMOSMMKV {

    private static VMOSMMKV config;
    private static Context appContext;
    private final SharedPreferences prefs;

    private VMOSMMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized VMOSMMKV config() {
        if (config == null) {
            config = new VMOSMMKV(appContext.getSharedPreferences("config", Context.MODE_PRIVATE));
        }
        return config;
    }

    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return prefs.edit().putFloat(key, value).commit();
    }

    public boolean encode(String key, double value) {
        return prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public int decodeInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public float decodeFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public double decodeDouble(String key, double defaultValue) {
        return prefs.contains(key) ? Double.longBitsToDouble(prefs.getLong(key, 0L)) : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
    }
}
