package com.galtator.utillibrary;

/**
 * Debug log lines of the app's flows, under the tag "DBLog" unless one is given.
 */
public final class DBLogUtil {

    private static final String TAG = "DBLog";

    private DBLogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
