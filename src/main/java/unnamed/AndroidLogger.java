/*
 * Adapts the EventBus Logger interface to Android's Log. Each call maps a java.util.logging Level
 * to an Android priority and writes under the tag given at construction. A static flag, set once
 * when the class loads, records whether android.util.Log can be found.
 */
package unnamed;

import android.util.Log;

import java.util.logging.Level;

public class AndroidLogger implements org.greenrobot.eventbus.Logger {

    private static final boolean ANDROID_LOG_AVAILABLE;

    static {
        boolean android = false;
        try {
            android = Class.forName("android.util.Log") != null;
        } catch (ClassNotFoundException e) {
            // OK
        }

        ANDROID_LOG_AVAILABLE = android;
    }

    public static boolean isAndroidLogAvailable() {
        return ANDROID_LOG_AVAILABLE;
    }

    private final String tag;

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(Level level, String msg) {
        // Level.OFF has the largest intValue, so without this check toAndroidPriority would log it
        // as ERROR.
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), tag, msg);
        }
    }

    @Override
    public void log(Level level, String msg, Throwable th) {
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), tag, msg + "\n" + Log.getStackTraceString(th));
        }
    }

    /**
     * Maps by intValue thresholds: FINER (400) gives VERBOSE, CONFIG (700) gives DEBUG, INFO (800)
     * gives INFO, WARNING (900) gives WARN, and SEVERE (1000) or higher gives ERROR.
     */
    private int toAndroidPriority(Level level) {
        int value = level.intValue();
        if (value < 800) { // below INFO
            if (value < 500) { // below FINE
                return Log.VERBOSE;
            } else {
                return Log.DEBUG;
            }
        } else if (value < 900) { // below WARNING
            return Log.INFO;
        } else if (value < 1000) { // below SEVERE
            return Log.WARN;
        } else {
            return Log.ERROR;
        }
    }
}
