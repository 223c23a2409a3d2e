package com.galtator.utillibrary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * The home launcher: its package, and the launcher's favorites table where its shortcuts are listed.
 */
public class LauncherUtil {

    public static String getCurrentLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return "";
        }
        return info.activityInfo.packageName;
    }

    /** content://<the launcher's settings provider>/favorites?notify=true */
    public static Uri getUriFromLauncher(Context context) {
        String authority = "com.android.launcher3.settings";
        String launcher = getCurrentLauncherPackageName(context);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(launcher, PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (provider.readPermission != null && provider.readPermission.endsWith(".permission.READ_SETTINGS")) {
                        authority = provider.authority;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return Uri.parse("content://" + authority + "/favorites?notify=true");
    }
}
