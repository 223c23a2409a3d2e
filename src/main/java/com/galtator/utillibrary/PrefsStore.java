/*
 * Process-wide key-value store kept as JSON in prefs.json under the application's storage
 * directory. Each put reads the whole map from the file, changes one key and writes it all back.
 * Each get reads the file again. Both hold the instance monitor, so calls from this process do not
 * interleave.
 */
package com.galtator.utillibrary;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.util.Map;

/**
 * description: PrefsStore  <br/>
 */
public class PrefsStore {
    private String TAG = PrefsStore.class.getSimpleName();

    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;

    static private PrefsStore instance;
    /**
     * The JSON file prefs.json in the storage directory the Application hands over.
     */
    private File prefFile ;

    private PrefsStore( ) {
        prefFile = new File(BaseApplication.getInstance().getStorageDir(), "prefs.json");
    }

    /**
     * Lazy singleton built with double-checked locking on the class. The file path is fixed when
     * the first instance is built.
     */
    static public PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    public void put(String key, Object obg) {
        synchronized (this) {
            // The read-modify-write must stay inside the synchronized block, or two concurrent
            // puts could each drop the other's key.
            Map map = JsonSerializer.readMap(prefFile);
            map.put(key, obg);
            JsonSerializer.writeJson(prefFile, map);
        }
    }

    /**
     * defaultObject must be non-null, because its class name chooses the conversion. Stored
     * numbers are cast to Double, so with an Integer default a stored 3.0 comes back as 3, and
     * likewise for Float and Long. Any other type is returned as stored, unchecked. A missing key
     * or null value yields defaultObject.
     */
    public <T> T get(String key, @NonNull T defaultObject) {

        synchronized (this) {
            Map map = JsonSerializer.readMap(prefFile);
            Object obg = map.get(key);
            if (obg != null) {

                LogUtils.info(TAG, "key = "+key +" getParam: obg " + obg + " defaultObject " + defaultObject.getClass().getName());

                String type = defaultObject.getClass().getSimpleName();
                if (type.equals(Integer.class.getSimpleName())) {
                    return (T) Integer.valueOf(((Double) obg).intValue());
                } else if (type.equals(Float.class.getSimpleName())) {
                    return (T) Float.valueOf(((Double) obg).floatValue());
                } else if (type.equals(Long.class.getSimpleName())) {
                    return (T) Long.valueOf(((Double) obg).longValue());
                } else {
                    return (T) map.get(key);
                }
            } else {
                return defaultObject;
            }
        }
    }
}
