/*
 * Which maker's system the device runs, for the floating-window permission hints.
 */
package com.galtator.pro.ui.floatview;

import android.os.Build;

public class Utils {

    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOPPO() {
        return is("oppo");
    }

    public static boolean isMiui() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isRealme() {
        return is("realme");
    }
}
