/*
 * Adds a home-screen shortcut that reopens a given activity for one VM id, with extras that
 * identify the VM. On API 23 and up it goes through ShortcutManagerCompat: it passes the shortcut
 * to updateShortcuts, then requests a pin with a callback broadcast to ShortcutCallback. If the
 * launcher does not support pin requests, nothing is added. Below API 23 it sends the launcher
 * install-shortcut broadcast instead. The brand check is a separate method that addShortcut does
 * not call.
 */
package com.galtator.utillibrary;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galtator.utillibrary.base.ShortcutCallback;

/**
 * description: ShortcutUtils  <br/>
 */
public class ShortcutUtils {
    private static final String TAG = ShortcutUtils.class.getSimpleName();


    public static void addShortcut(Context context, int id, String vmName, Class<?> clz, @Nullable Bitmap iconBitmap , int vmImageResId ) {

        // The id goes under both "rom_id" and "vm_local_id", and "vm_status" is 0. An action is
        // set because a shortcut's intent must carry one.
        Intent startAppIntent = new Intent(context, clz);
        startAppIntent.putExtra("rom_id", id);
        startAppIntent.putExtra("title", vmName);
        startAppIntent.putExtra("vm_local_id", id);
        startAppIntent.putExtra("vm_status", 0);
        startAppIntent.putExtra("vm_sc_launch",true);
        startAppIntent.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= 23) {

            boolean isSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(context);

            if ( isSupported) {

                ShortcutInfoCompat shortcut =null;

                if(iconBitmap != null ){

                    // The shortcut id is the VM id as a string, so a given VM always maps to the
                    // same shortcut. A supplied bitmap takes priority over the resource icon.
                    shortcut = new ShortcutInfoCompat.Builder(context, id + "")
                            .setIcon(IconCompat.createWithBitmap(iconBitmap))
                            .setShortLabel(vmName)
                            .setIntent(startAppIntent)
                            .build();


                }else {

                    shortcut = new ShortcutInfoCompat.Builder(context, id + "")
                            .setIcon(IconCompat.createWithResource(context, vmImageResId))
                            .setShortLabel(vmName)
                            .setIntent(startAppIntent)
                            .build();
                }

                Intent pinSuccessIntent = new Intent(context, ShortcutCallback.class);

                pinSuccessIntent.putExtra("rom_id", id);
                pinSuccessIntent.putExtra("title", vmName);

                // The request code is the VM id, so each VM keeps its own PendingIntent and
                // FLAG_UPDATE_CURRENT only refreshes the extras for that same VM.
                PendingIntent successCallback = PendingIntent.getBroadcast(context, id, pinSuccessIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // A VM that has run has a dynamic shortcut of this id already, which the launcher
                // pins as it is: it takes the name given here first.
                ShortcutManagerCompat.updateShortcuts(context, java.util.Collections.singletonList(shortcut));
                // The IntentSender fires only after the launcher confirms the pin. The boolean
                // this call returns, which says whether the request was sent, is ignored here.
                ShortcutManagerCompat.requestPinShortcut(context, shortcut, successCallback.getIntentSender());

            }

        }else {

            // Below API 23 the broadcast install gets the VM name as label and the same launch
            // intent with its extras.
            installLegalShortcut(context, startAppIntent, vmName, iconBitmap, vmImageResId);
        }

    }

    /**
     * 判断品牌
     */
    public static boolean isShortcutBrandSupported() {
        // Returns false for two brands only up to API 25 (N_MR1), and for two others on every
        // version. Any other brand gives true, and brand names are compared without regard to
        // case.
        if (Build.BRAND.equalsIgnoreCase("Lenovo") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return false;
        } else if (Build.BRAND.equalsIgnoreCase("motorola") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return false;
        } else if (Build.BRAND.equalsIgnoreCase("samsung")) {
            return false;
        } else if (Build.BRAND.equalsIgnoreCase("asus")) {
            return false;
        }
        return true;
    }

    /**
     * Public entry to the legacy path. The label is always the fixed text "Shortcut Name", and the
     * launch intent names only the class, with no action or extras.
     */
    public static void installLegalShortcut(Context context, Class clz, Bitmap iconBitmap , int vmImageResId) {
        Intent launcherIntent = new Intent();
        launcherIntent.setClass(context,clz);
        installLegalShortcut(context, launcherIntent, "Shortcut Name", iconBitmap, vmImageResId);
    }

    private static void installLegalShortcut(Context context, Intent launcherIntent, String name, Bitmap iconBitmap , int vmImageResId) {
        // Legacy launcher broadcast, in which "duplicate" false asks the launcher not to add a
        // second copy of a shortcut it already has.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // 名字
        shortcutIntent.putExtra("duplicate", false);
        // The label is the name given by the caller.
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

        // 图标
        if(iconBitmap != null ){

            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,iconBitmap);

        }else{

            // With no bitmap, the resource id is resolved against this context's package.
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, vmImageResId);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        }

        // 设置关联程序
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        // The broadcast returns no result, so the caller cannot tell whether the launcher added
        // the shortcut.
        context.sendBroadcast(shortcutIntent);
    }
}
