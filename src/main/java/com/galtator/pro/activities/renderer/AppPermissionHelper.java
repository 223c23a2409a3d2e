package com.galtator.pro.activities.renderer;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system screen where the user grants this app's runtime permissions, for when a
 * permission can no longer be asked for in a dialog. Where the system refuses that screen the
 * call throws, and the callers fall back to the app details screen.
 */
public class AppPermissionHelper {
    private final Activity activity;

    public AppPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void openPermissionSettings() {
        Intent intent = new Intent("android.intent.action.MANAGE_APP_PERMISSIONS");
        intent.putExtra("android.intent.extra.PACKAGE_NAME", activity.getPackageName());
        activity.startActivity(intent);
    }

    public void request() {
        openPermissionSettings();
    }

    public void requestPermission() {
        openPermissionSettings();
    }

    public void openSettings() {
        openPermissionSettings();
    }

    public void openAppDetails() {
        openPermissionSettings();
    }
}
