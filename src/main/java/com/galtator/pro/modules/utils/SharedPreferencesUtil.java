/*
 * Thin wrapper over one named SharedPreferences file, opened in private mode from the application
 * context. Each put builds a fresh editor and commits synchronously before it returns. Each get
 * returns a fixed default when the key is absent: an empty string, 0, false, or the default the
 * caller passes.
 */
package com.galtator.pro.modules.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreferencesUtil(Context ctx, String preferences) {
        init(ctx, preferences);
    }

    public void init(Context ctx, String preferences) {
        // Only the first init opens a file. A later call with a different name keeps the
        // preferences that were already opened.
        if (sharedPreferences == null) {
            sharedPreferences = ctx.getApplicationContext().getSharedPreferences(preferences,
                    Context.MODE_PRIVATE);
        }
    }

    public void putStringValue(String key, String value) {
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }


    /**
     * The Long is unboxed for putLong, so a null value throws NullPointerException.
     */
    public void putLongValue(String key, Long value) {
        editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public Long getLong(String key) {
        // A missing key reads as 0, which callers cannot tell apart from a stored zero.
        return sharedPreferences.getLong(key, 0);
    }


    public synchronized void putBooleanValue(String key, boolean value) {
        editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public synchronized Boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public synchronized Boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }


    public void putIntValue(String key, int value) {
        editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

}
