package com.galtator.recoverylib;

import android.util.Log;

/**
 * Log calls of the backup and recovery library: log for the run of a backup or restore, alog for
 * the file work under it (copying, scanning, renaming).
 */
public class RecoveryLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void alog(String tag, String msg) {
        Log.i(tag, msg);
    }
}
