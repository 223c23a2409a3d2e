/*
 * Answers whether the app may draw overlays and can open the system screen for granting that
 * permission. Through a lazily created singleton, canDrawOverlays picks a check by API level and
 * vendor ROM. From API 23 it reads Settings.canDrawOverlays by reflection, except on Meizu. Below
 * 23 it hands off to the first vendor helper whose ROM test matches. checkOverlayPermission is a
 * second path that asks the vendor helpers directly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class CompatPermissionHelper {
    private static final String TAG = CompatPermissionHelper.class.getSimpleName();

    private static class SingletonHolder {
        private static final CompatPermissionHelper INSTANCE = new CompatPermissionHelper();
    }

    /**
     * The holder class is initialized only on the first call, so the JVM creates the instance
     * once, on first use.
     */
    public static CompatPermissionHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * On API 23 and above every ROM goes through the reflective path, which still gives Meizu
     * its own check.
     */
    public boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkOverlayReflective(context);
        } else {
            // Before API 23 the overlay permission is checked per vendor ROM
            if (VendorRom.isXiaomi()) {
                return checkVendorOne(context);
            } else if (VendorRom.isMeizu()) {
                return checkVendorTwo(context);
            } else if (VendorRom.isHuawei()) {
                return checkVendorThree(context);
            } else if (VendorRom.isQihoo360()) {
                return checkVendorFour(context);
            } else if (VendorRom.isOppo()) {
                return checkVendorFive(context);
            } else {
                return checkOverlayReflective(context);
            }
        }
    }

    /**
     * Unlike canDrawOverlays, this has no API-level branch and calls each vendor's
     * checkOverlayPermission. It returns false on any ROM not listed, stock Android included. The
     * tests run in order, so the first vendor that matches decides the result.
     */
    public boolean checkOverlayPermission(Context context) {
        boolean flag = false;
        if (VendorRom.isXiaomi()) {
            flag = XiaomiOverlay.checkOverlayPermission(context);
        } else if (VendorRom.isMeizu()) {
            flag = MeizuOverlay.checkOverlayPermission(context);
        } else if (VendorRom.isHuawei()) {
            flag = HuaweiOverlay.checkOverlayPermission(context);
        } else if (VendorRom.isQihoo360()) {
            flag = Qihoo360Overlay.checkOverlayPermission(context);
        } else if (VendorRom.isOppo()) {
            flag = OppoOverlay.checkOverlayPermission(context);
        }
        return flag;
    }

    private boolean checkVendorThree(Context context) {
        return HuaweiOverlay.canDrawOverlays(context);
    }

    private boolean checkVendorOne(Context context) {
        return XiaomiOverlay.canDrawOverlays(context);
    }

    private boolean checkVendorTwo(Context context) {
        return MeizuOverlay.canDrawOverlays(context);
    }

    private boolean checkVendorFour(Context context) {
        return Qihoo360Overlay.canDrawOverlays(context);
    }

    private boolean checkVendorFive(Context context) {
        return OppoOverlay.canDrawOverlays(context);
    }

    /**
     * Meizu is checked first on every API level, before Settings is consulted.
     */
    private boolean checkOverlayReflective(Context context) {
        if (VendorRom.isMeizu()) {
            return checkVendorTwo(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Starts as true, so a failed lookup or invocation is logged and the method still
            // reports the permission as granted.
            Boolean canDraw = true;
            try {
                // The method is static, so it is invoked with a null receiver and the context as
                // its only argument.
                canDraw = (Boolean) Settings.class.getDeclaredMethod("canDrawOverlays", new Class[]{Context.class}).invoke(null, new Object[]{context});
            } catch (Exception e) {
                e.printStackTrace();
            }
            return canDraw;
        } else {
            // Reached below API 23 only for ROMs that no vendor test matched; such devices are
            // reported as allowed without any check.
            return true;
        }
    }

    /**
     * The settings action constant is read by reflection. Any exception is caught and turned into
     * false, so the declared checked exceptions never escape. True only means startActivity
     * returned without throwing, not that the user granted anything.
     */
    public static boolean requestOverlayPermission(Context context) throws NoSuchFieldException, IllegalAccessException {
        try {
            Intent intent = new Intent(Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION").get(null).toString());
            intent.setFlags(268435456);
            // The package URI sends the settings screen to this app's own entry.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

}
