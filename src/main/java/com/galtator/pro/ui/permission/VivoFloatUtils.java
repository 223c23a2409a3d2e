/*
 * The floating-window permission on vivo phones with a system below OS 4, which keep it in their
 * own settings page: checkVivoBelowOs4 tells such a phone, getFloatPermissionStatus answers 0 when
 * the permission is held and 1 when not, goIntentSetting opens the page that grants it.
 */
package com.galtator.pro.ui.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class VivoFloatUtils {

    public static boolean checkVivoBelowOs4() {
        if (!"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String version = (String) get.invoke(null, "ro.vivo.os.version");
            return version != null && !version.isEmpty() && Float.parseFloat(version) < 4f;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getFloatPermissionStatus(Context context) {
        return Settings.canDrawOverlays(context) ? 0 : 1;
    }

    public static void goIntentSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
