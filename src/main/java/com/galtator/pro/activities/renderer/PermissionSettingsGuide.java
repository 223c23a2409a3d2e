package com.galtator.pro.activities.renderer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Leads the user to the settings where this app's permissions are granted: the permission screen
 * where the system offers it, else the app details screen.
 */
public class PermissionSettingsGuide {
    private final Activity activity;

    public PermissionSettingsGuide(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        try {
            new AppPermissionHelper(activity).openPermissionSettings();
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
