/*
 * Host checks the engines make before a guest boots (checkEnv): enough free space for the guest,
 * no x86 host (the guest ROMs are Arm), and whether the host is itself a hosted cloud phone.
 */
package com.galtator.core.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class CheckPhoneInfoTools {
    /**
     * A guest needs this much free space on the data partition to boot.
     */
    public static long MIN_FREE_SPACE = 1024L * 1024 * 1024;

    public static boolean checkFreeSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes() >= MIN_FREE_SPACE;
    }

    public static boolean checkX86() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0].startsWith("x86");
    }

    /**
     * True on a hosted cloud phone, which names itself in its build (product, model or
     * manufacturer).
     */
    public static boolean CheckRedfinger() {
        String build = (Build.PRODUCT + " " + Build.MODEL + " " + Build.MANUFACTURER).toLowerCase();
        return build.contains("redfinger");
    }
}
