/*
 * Identifies individual devices by comparing Build.MODEL and Build.MANUFACTURER (or Build.BRAND)
 * case-insensitively against fixed strings, and supplies fixed pixel heights for some of them. The
 * checks and the height getters are independent, so a caller pairs a check with its matching
 * getter. Build fields are read on every call and nothing is cached.
 */
package com.galtator.utillibrary;

import android.os.Build;

public class ManufacturerMatchUtil
{


    public static boolean isMeizuX8() {
        String model = Build.MODEL;
        // Calling equalsIgnoreCase on the literal makes a null MODEL simply fail the match.
        boolean rightModel = "M1852".equalsIgnoreCase(model);
        String manufacturer = Build.MANUFACTURER;
        boolean rightManufacturer = "meizu".equalsIgnoreCase(manufacturer);
        if (rightModel && rightManufacturer) {
            return true;
        }
        return false;
    }

    public static boolean isOnePlusA6() {
        String model = Build.MODEL;
        boolean rightModel = "ONEPLUS A6000".equalsIgnoreCase(model);
        String manufacturer = Build.MANUFACTURER;
        boolean rightManufacturer = "OnePlus".equalsIgnoreCase(manufacturer);
        // Always reports false, whether or not the device matches
        if (rightModel && rightManufacturer) {
            return false;
        }
        return false;
    }

    public static boolean isASUS_Z01RD() {
        String model = Build.MODEL;
        boolean rightModel = "ASUS_Z01RD".equalsIgnoreCase(model);
        String manufacturer = Build.MANUFACTURER;
        boolean rightManufacturer = "asus".equalsIgnoreCase(manufacturer);
        if (rightModel && rightManufacturer) {
            return true;
        }
        return false;
    }


    /**
     * A constant, not measured from the display, and this getter checks no device, so the caller
     * must guard it with the matching check.
     */
    public static int getMeizuX8FloatViewHeight() {
        return 2220;
    }


    public static int getOnePlusA6FloatViewHeight() {
        return 2280;
    }

    public static int getASUS_Z01RDFloatViewHeight() {
        return 2247;
    }



    public static int getMi8FloatViewHeight() {
        return 2159;
    }

    /**
     * Each entry needs both model and manufacturer to match ignoring case. The first matching pair
     * returns true, and false comes back only when none match.
     */
    public static boolean isXiaoMiNotchAdapterList() {
        /////xiaomi 凹口屏适配
        if ("MI 8".equalsIgnoreCase(Build.MODEL) && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {//小米8
            return true;
        }

        if ("MI 8 SE".equalsIgnoreCase(Build.MODEL) && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {//小米8SE
            return true;
        }

        if ("MI 8 SE".equalsIgnoreCase(Build.MODEL) && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {//小米8SE
            return true;
        }

        if ("MI 8 UD".equalsIgnoreCase(Build.MODEL) && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {//小米8透明版
            return true;
        }

        if ("MI8Lite".equalsIgnoreCase(Build.MODEL) && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {//小米8Lite
            return true;
        }

        if ("POCO F1".equalsIgnoreCase(Build.MODEL) && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {//POCO F1
            return true;
        }

        if ("Redmi 6 Pro".equalsIgnoreCase(Build.MODEL) && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {//Redmi 6 Pro
            return true;
        }

        if ("MI PLAY".equalsIgnoreCase(Build.MODEL) && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {//MI PLAY
            return true;
        }

        if ("MI 8 Lite".equalsIgnoreCase(Build.MODEL) && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {//小米8 Lite
            return true;
        }

        return false;

    }

    /**
     * Matches the same pair as the first check in isXiaoMiNotchAdapterList, so any device that is
     * true here is also true there.
     */
    public static boolean isMI8(){
        if ("MI 8".equalsIgnoreCase(Build.MODEL) && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {//小米8
            return true;
        }
        return false;
    }


    /**
     * Returned without any device check, so the caller decides when it applies.
     */
    public static int getMi8NotchHeight() {
        return 89;
    }


    public static boolean isHuawei8(){
        // Unlike the other checks this uses Build.BRAND, accepts either of two brand strings, and
        // also requires an SDK level below 28. The same device therefore returns false once it
        // runs SDK 28 or later.
        return (Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor")) && Build.VERSION.SDK_INT < 28;
    }
}
