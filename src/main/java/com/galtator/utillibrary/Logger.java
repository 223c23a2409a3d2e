/*
 * Thin logging facade. debug and info both forward to LogUtils.error, using the class's simple
 * name unless a tag is given. debugEnabled is not consulted by any method here.
 */
package com.galtator.utillibrary;

import android.util.Log;

public class Logger {
    private static final String TAG = Logger.class.getSimpleName();
    public static boolean debugEnabled = false;
    public static void debug(String msg) {
        debugWithTag(TAG, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        LogUtils.error(tag, msg);
    }

    /**
     * String.valueOf turns a null exception message into the text "null" before it is logged.
     */
    public static void error(String tag, Throwable ex) {
        Log.e(tag, String.valueOf(ex.getMessage()));
    }

    public static void info(String msg) {
        LogUtils.error(TAG, msg);
    }

}
