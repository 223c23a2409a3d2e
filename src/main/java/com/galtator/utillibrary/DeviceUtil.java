package com.galtator.utillibrary;

import android.content.Context;
import android.os.Build;

/**
 * Device model and brand checks.
 */
public class DeviceUtil {
    //1+6
    public static boolean isOnePlus6() {
        // This check always returns false; the manufacturer comparison result is discarded.
        if ("ONEPLUS A6000".equalsIgnoreCase(android.os.Build.MODEL)) {
            "OnePlus".equalsIgnoreCase(android.os.Build.MANUFACTURER);
        }
        return false;
    }

    public static boolean isLegacyHuawei() {
        // True for Huawei or Honor brands, compared case-insensitively, on releases older than
        // Android P.
        boolean isHuawei = Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor");
        return isHuawei && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    /**
     * The display mode the app starts with on this device: the screen height in pixels, which the VM
     * windows size themselves by.
     */
    public static int getDefaultMode(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }
}
