package com.galtator.core.utils;

import android.content.Context;
import android.util.Log;

/**
 * The core layer's error log. api.util.LogUtils.setSdkLogToFile passes its switches down here;
 * the core layer logs to logcat only, so of them it keeps whether everything is logged.
 */
public class LogUtil {
    public static final String TAG = "VMOS_core";
    public static boolean all = true;

    public static void setSdkLogToFile(Context context, boolean all, boolean writeToFile) {
        LogUtil.all = all;
    }

    public static void e(String msg) {
        if (all) {
            Log.e(TAG, msg);
        }
    }
}
