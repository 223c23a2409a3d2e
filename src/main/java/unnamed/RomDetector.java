/*
 * Which maker's system the device runs, for the floating-window permission hints: each check
 * compares the maker and brand names, ignoring case.
 */
package unnamed;

import android.os.Build;

public class RomDetector {

    private static boolean is(String... makers) {
        for (String maker : makers) {
            if (maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return is("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return is("xiaomi", "redmi");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isSamsung() {
        return is("samsung");
    }
}
