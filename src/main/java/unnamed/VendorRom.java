/*
 * The makers whose systems before Android 6 keep the floating-window permission in their own
 * app-ops: Xiaomi, Meizu, Huawei, Qihoo 360 and OPPO. Each maker's overlay
 * check below reads the system-alert-window op (24) for this app.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

public class VendorRom {

    private static boolean is(String... makers) {
        for (String maker : makers) {
            if (maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        return is("xiaomi", "redmi");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isHuawei() {
        return is("huawei", "honor");
    }

    public static boolean isQihoo360() {
        return is("360", "qiku", "qihoo");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    /** True when the system-alert-window op is allowed for this app; true when it can't be read. */
    static boolean overlayOpAllowed(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
            return AppOpsManager.MODE_ALLOWED == (Integer) mode;
        } catch (Exception e) {
            return true;
        }
    }
}

final class XiaomiOverlay {
    static boolean canDrawOverlays(Context context) {
        return VendorRom.overlayOpAllowed(context);
    }

    static boolean checkOverlayPermission(Context context) {
        return VendorRom.overlayOpAllowed(context);
    }
}

final class MeizuOverlay {
    static boolean canDrawOverlays(Context context) {
        return VendorRom.overlayOpAllowed(context);
    }

    static boolean checkOverlayPermission(Context context) {
        return VendorRom.overlayOpAllowed(context);
    }
}

final class HuaweiOverlay {
    static boolean canDrawOverlays(Context context) {
        return VendorRom.overlayOpAllowed(context);
    }

    static boolean checkOverlayPermission(Context context) {
        return VendorRom.overlayOpAllowed(context);
    }
}

final class Qihoo360Overlay {
    static boolean canDrawOverlays(Context context) {
        return VendorRom.overlayOpAllowed(context);
    }

    static boolean checkOverlayPermission(Context context) {
        return VendorRom.overlayOpAllowed(context);
    }
}

final class OppoOverlay {
    static boolean canDrawOverlays(Context context) {
        return VendorRom.overlayOpAllowed(context);
    }

    static boolean checkOverlayPermission(Context context) {
        return VendorRom.overlayOpAllowed(context);
    }
}
