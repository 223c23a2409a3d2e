package com.galtator.utillibrary;

/**
 * The library's log front: the android.util.Log levels, written only while LogUtils.debugEnabled is on.
 */
public final class Log {

    private Log() {
    }

    public static void v(String tag, String msg) {
        if (LogUtils.debugEnabled) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (LogUtils.debugEnabled) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LogUtils.debugEnabled) android.util.Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        if (LogUtils.debugEnabled) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (LogUtils.debugEnabled) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (LogUtils.debugEnabled) android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        if (LogUtils.debugEnabled) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LogUtils.debugEnabled) android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
