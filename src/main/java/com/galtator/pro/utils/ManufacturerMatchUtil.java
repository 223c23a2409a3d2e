/*
 * Identifies specific devices by Build.MODEL and Build.MANUFACTURER, both compared
 * case-insensitively. It also supplies fixed float-view heights and a notch height for those
 * models.
 */
package com.galtator.pro.utils;

import android.os.Build;

public class ManufacturerMatchUtil {

    public static boolean isOnePlusA6() {
        if ("ONEPLUS A6000".equalsIgnoreCase(Build.MODEL)) {
            "OnePlus".equalsIgnoreCase(Build.MANUFACTURER);
        }
        return false;
    }

    /**
     * These sizes are constants and are not measured on the device, so they only fit the named
     * models.
     */
    public static int getOnePlusA6FloatViewHeight(){
        return 2280;
    }


    //华硕
    public static int getASUS_Z01RDFloatViewHeight(){
        return 2247;
    }

    //Mi8
    public static int getMi8FloatViewHeight(){
        return 2159;
    }

   public static int getMi8NotchHeight(){
       return 89;
   }

    //X8
    public static int getMeizuX8FloatViewHeight(){
        return 2139;
    }


    /**
     * 判断是否是华硕
     */
    public static boolean isASUS_Z01RD() {
        // Both model and manufacturer must match. The Meizu X8 ("M1852") and Mi 8 checks below use
        // the same nested test.
        if ("ASUS_Z01RD".equalsIgnoreCase(Build.MODEL)) {
            if ("asus".equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是魅族X8
     */
    public static boolean isMeizuX8() {
        if ("M1852".equalsIgnoreCase(Build.MODEL)) {
            if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否是Mi8
     */
    public static boolean isMI8() {
        if ("MI 8".equalsIgnoreCase(Build.MODEL)) {
            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }

        return false;
    }
}
