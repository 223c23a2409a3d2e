/*
 * The permission to draw over other apps (the VM's floating window) from Android 6 on: check asks
 * the system, apply opens the system page where the user grants it.
 */
package com.galtator.pro.ui.floatview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class FloatingPermissionCompat {

    private static final FloatingPermissionCompat INSTANCE = new FloatingPermissionCompat();

    public static FloatingPermissionCompat get() {
        return INSTANCE;
    }

    public boolean check(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Opens the overlay permission page for this app; false when no such page exists. */
    public boolean apply(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
