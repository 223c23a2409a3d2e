package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small settings store (the auto-install switch of the file dialog and the like), kept
 * in SharedPreferences once init has been given the application context. Before init, get answers
 * the default and put keeps nothing.
 */
public final class SpUtil {
    private static final String FILE_NAME = "sp_util";
    private static final SpUtil INSTANCE = new SpUtil();

    private SharedPreferences preferences;

    private SpUtil() {
    }

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        if (preferences == null || !preferences.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (defaultValue instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = preferences.getFloat(key, (Float) defaultValue);
        } else {
            value = preferences.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
        }
        return (T) value;
    }

    public void put(String key, Object value) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}
