package com.galtator.filedialog.util;

import android.util.Log;

/**
 * Log lines of the file dialog, written to the Android log under the caller's tag.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
