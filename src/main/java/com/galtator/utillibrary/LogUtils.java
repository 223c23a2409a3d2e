/*
 * Thin wrapper over android.util.Log where each logging method passes its message to Log at its
 * own level only while one static switch is on. Output can therefore be turned on or off for the
 * whole process at once.
 */
package com.galtator.utillibrary;

import android.util.Log;

public class LogUtils {

    /**
     * Starts false, so nothing is logged until some caller sets it. Because it is public, static
     * and mutable, a change applies to every caller in the process.
     */
    public static boolean debugEnabled        = false;

    /**
     * Private constructor: the class has only static members and is never instantiated.
     */
    private LogUtils(){}

    public static boolean isLoggable(final String tag, final int level){
        // Returns false for any tag and level, without consulting debugEnabled or Log.isLoggable.
        return false;
    }

    public static void verbose(final String tag, final String msg) {
        if (debugEnabled)
            Log.v(tag, msg);
    }

    public static void debug(final String tag, final String msg) {
        if (debugEnabled)
            Log.d(tag, msg);
    }

    public static void debugWithThrowable(final String tag, final String msg, final Throwable thr) {
        if (debugEnabled)
            Log.d(tag, msg, thr);
    }

    public static void info(final String tag, final String msg) {
        if (debugEnabled)
            Log.i(tag, msg);
    }

    public static void infoWithThrowable(final String tag, final String msg, final Throwable thr) {
        if (debugEnabled)
            Log.i(tag, msg, thr);
    }

    public static void warn(final String tag, final String msg) {
        if (debugEnabled)
            Log.w(tag, msg);
    }

    public static void warnWithThrowable(final String tag, final String msg, final Throwable thr) {
        if (debugEnabled)
            Log.w(tag, msg, thr);
    }

    public static void error(final String tag, final String msg) {
        if (debugEnabled)
            Log.e(tag, msg);
    }

    public static void errorWithThrowable(final String tag, final String msg, final Throwable thr){
        if (debugEnabled){
            Log.e(tag, msg, thr);
        }
    }

    public static String throwableToString(Throwable thr){
        // Returns an empty string for any Throwable, null included.
        return "";
    }
}
