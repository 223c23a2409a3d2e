/*
 * The display figures the engine's renderer is set up for, read from an Activity's window.
 */
package com.galtator.api.arg;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class GpuArg {
    public static int refreshRate;
    public static int width;
    public static int height;
    public static int densityDpi;

    public static void initGpuArg(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        refreshRate = (int) display.getRefreshRate();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        densityDpi = metrics.densityDpi;
    }
}
