package com.galtator.recoverylib;

import com.galtator.utillibrary.Log;

/**
 * Debug and error log calls of the backup and recovery library and its host, through the app's log
 * front.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
