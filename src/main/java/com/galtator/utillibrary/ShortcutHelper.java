/*
 * Creates, updates, checks and removes home-screen shortcuts that open a chosen activity with
 * extras identifying an entry. From API 23 pinning goes through ShortcutManagerCompat, with a
 * callback broadcast to ShortcutCallback. Below that, and for removal, the legacy launcher install
 * and uninstall broadcasts are sent instead. Existence checks and icon updates query the launcher
 * content provider whose URI comes from LauncherUtil, matching rows by title.
 * hasShortCutPermission probes brand-specific settings or hidden APIs and answers true whenever
 * its probe cannot decide.
 */
package com.galtator.utillibrary;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galtator.utillibrary.base.BaseApplication;
import com.galtator.utillibrary.base.ShortcutCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShortcutHelper {
    private static final String TAG = "ShortcutHelper";
    /**
     * Extra key for the shortcut token. addShortcut stores it as an int and updateShortcut stores
     * it as a String, so a reader of this extra must expect either type.
     */
    public static final String ROM_ID = "rom_id";
    /**
     * Used both as an intent extra key and as the launcher provider column that isShortCutExist
     * and updateShortcutIcon filter on.
     */
    public static final String ROM_TITLE = "title";

    public static final String ROM_BOOTED = "rom_booted";
    /**
     * Legacy launcher broadcast actions: addShortcutBelowAndroidN and removeShortcut send them,
     * and one permission probe builds an intent with the add action.
     */
    public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String ACTION_REMOVE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * 判断快捷方式是否存在.
     *
     * @param context Context
     * @param name    快捷方式名称
     * @return is Exist
     */
    public static boolean isShortCutExist(Context context, String name) {
        boolean isIntalled = false;
        try {
            ContentResolver resolver = context.getContentResolver();
            // Selects rows whose title equals name exactly. The result is true when at least one
            // such row exists; a null cursor or any thrown exception yields false.
            Cursor cursor = resolver.query(LauncherUtil.getUriFromLauncher(context),
                    new String[]{ROM_TITLE},
                    ROM_TITLE + "=? ",
                    new String[]{name}, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    cursor.getString(cursor.getColumnIndex(ROM_TITLE));
                } while (cursor.moveToNext());
            }
            if (cursor != null && cursor.getCount() > 0) {
                isIntalled = true;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIntalled;
    }


    /**
     * Returns false only when a probe gives a negative answer, when a resolver or cursor is null,
     * or on a missing method from API 28 on. Every other case returns true, including unmatched
     * brands, thrown errors and probes that find no matching row.
     */
    public static boolean hasShortCutPermission() {
        if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            Cursor cursor = null;
            ContentResolver contentResolver = BaseApplication.get().getContentResolver();
            if (contentResolver == null) {
                return false;
            }
            try {
                // Reads a secure settings row whose value text lists packages with a flag. The
                // loop returns on the first row containing this package followed by ", 1" (true)
                // or ", 0" (false), and checks the ", 1" form first.
                cursor = contentResolver.query(Uri.parse("content://settings/secure/launcher_shortcut_permission_settings"), null, null, null, null);
                if (cursor == null) {
                    return false;
                }
                while (cursor.moveToNext()) {
                    String result = cursor.getString(cursor.getColumnIndex("value"));
                    if (!TextUtils.isEmpty(result)) {
                        if (result.contains(BaseApplication.get().getPackageName() + ", 1")) {
                            return true;
                        }
                        if (result.contains(BaseApplication.get().getPackageName() + ", 0")) {
                            return false;
                        }
                    }
                }
            } catch (Throwable th) {
                // Any thrown error in this probe is treated as permitted.
                return true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (Build.BRAND.equalsIgnoreCase("VIVO")) {
            Cursor cursor = null;
            ContentResolver contentResolver = BaseApplication.get().getContentResolver();
            if (contentResolver == null) {
                return false;
            }
            try {
                // Scans the launcher favorites table for the row titled with this app's app_name
                // string. It returns true only if that row's shortcutPermission column equals "16"
                // or "18". If no row matches, control falls through to the final return true.
                cursor = contentResolver.query(Uri.parse("content://com.bbk.launcher2.settings/favorites"), null, null, null, null);
                if (cursor == null) {
                    return false;
                }
                while (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    if (TextUtils.equals(title, BaseApplication.get().getString(R.string.app_name))) {
                        String shortcutPermission = cursor.getString(cursor.getColumnIndex("shortcutPermission"));
                        return TextUtils.equals(shortcutPermission, "16") || TextUtils.equals(shortcutPermission, "18");
                    }
                }
            } catch (Throwable th) {
                return true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
            try {
                // Resolves OP_INSTALL_SHORTCUT and MODE_ASK by reflection, then calls
                // checkOpNoThrow with that op number, Binder.getCallingUid() and this package
                // name.
                AppOpsManager appOpsManager = (AppOpsManager) BaseApplication.get().getSystemService(Context.APP_OPS_SERVICE);
                Field opInstallShortcutField = appOpsManager.getClass().getField("OP_INSTALL_SHORTCUT");
                opInstallShortcutField.setAccessible(true);
                int opInstallShortcutFieldInt = (int) opInstallShortcutField.get(appOpsManager);
                Field modeAskField = appOpsManager.getClass().getField("MODE_ASK");
                opInstallShortcutField.setAccessible(true);
                int modeAskFieldInt = (int) modeAskField.get(appOpsManager);
                Method checkOpNo = appOpsManager.getClass().getDeclaredMethod("checkOpNoThrow", int.class, int.class, String.class);
                checkOpNo.setAccessible(true);
                try {
                    int result = (int) checkOpNo.invoke(appOpsManager, opInstallShortcutFieldInt, Binder.getCallingUid(), BaseApplication.get().getPackageName());
                    // Mode 0 (allowed) or the ask mode counts as permitted; any other returned
                    // mode gives false.
                    if (result != 0 && result != modeAskFieldInt) {
                        return false;
                    } else {
                        return true;
                    }
                } catch (Exception e) {
                    // ignore
                }
            } catch (ReflectiveOperationException ignored) {
            }
            // Reached when reflection or the invocation fails, in which case the permission is
            // assumed.
            return true;
        } else if (Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            Intent intent = new Intent(ACTION_ADD_SHORTCUT);
            try {
                // Asks the vendor permission manager, through a reflective static call, whether
                // the install-shortcut broadcast built above may be sent, and returns its answer
                // directly.
                @SuppressLint("PrivateApi") Class<?> hsmClazz = Class.forName("com.huawei.hsm.permission.PermissionManager");
                Method canSendBroadcastMethod = hsmClazz.getMethod("canSendBroadcast", Context.class, Intent.class);
                boolean result = (boolean) canSendBroadcastMethod.invoke(null, BaseApplication.get(), intent);
                android.util.Log.i(TAG, "hasShortCutPermission: " + result);
                return result;
            } catch (ReflectiveOperationException exception) {
                // From API 28 a missing canSendBroadcast method is taken as denial. Any other
                // reflective failure, or a missing method on older versions, is logged and falls
                // through to true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (exception instanceof NoSuchMethodException) {
                        return false;
                    }
                }
                android.util.Log.e(TAG, "hasShortCutPermission: ", exception);
            }
            return true;
        }
        return true;
    }

    /**
     * 针对Android 8.0以上的设备更新快捷方式
     *
     * @param token  快捷方式id
     * @param name   应用名称
     * @param actClz 快捷方式点击之后的页面
     */
    public static void updateShortcut(Context mContext, String token, String name, Class actClz, Bitmap icon, int id) {
        // Only changes an existing shortcut whose id equals token. It needs API 26 and launcher
        // pin support, and otherwise returns silently.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(mContext)) return;

        // token and name travel as String extras. An action must be set because a shortcut intent
        // without one is rejected when the shortcut is built.
        Intent shortcutIntent = new Intent(mContext, actClz);
        shortcutIntent.putExtra(ROM_ID, token);
        shortcutIntent.putExtra(ROM_TITLE, name);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat shortcutInfoCompat;
        // A supplied bitmap takes precedence; otherwise the drawable resource id becomes the icon.
        if (icon != null) {
            shortcutInfoCompat = new ShortcutInfoCompat.Builder(mContext, token)
                    .setIcon(IconCompat.createWithBitmap(icon))
                    .setShortLabel(name)
                    .setIntent(shortcutIntent)
                    .build();
        } else {
            shortcutInfoCompat = new ShortcutInfoCompat.Builder(mContext, token)
                    .setIcon(IconCompat.createWithResource(mContext, id))
                    .setShortLabel(name)
                    .setIntent(shortcutIntent)
                    .build();
        }
        Intent pinShortcutInfo = new Intent(mContext, ShortcutCallback.class);
        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(mContext,
                0, pinShortcutInfo, PendingIntent.FLAG_UPDATE_CURRENT);
        List<ShortcutInfoCompat> infoCompatList = new ArrayList<>();
        infoCompatList.add(shortcutInfoCompat);
        // Replaces the shortcut that has the same id; the list holds just this one entry.
        ShortcutManagerCompat.updateShortcuts(mContext, infoCompatList);
    }

    /**
     * 针对Android 8.0以上的设备添加pin快捷方式
     *
     * @param id     游戏加载图id或者本地应用图标
     * @param name   应用名称
     * @param actClz 快捷方式点击之后的页面
     */
    public static void addShortcut(Context mContext, int token, String name, Class<?> actClz, Bitmap icon, int id) {
        // Below API 23 the legacy install broadcast is used, and token and name are not passed on.
        // From API 23 the pin request returns early when the launcher does not support pinning.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            addShortcutBelowAndroidN(mContext, actClz, icon, id);
            return;
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(mContext)) return;
        // Here token is stored as an int under ROM_ID and vm_local_id. vm_status 0 and
        // vm_sc_launch true reach the target activity as extras.
        Intent shortcutIntent = new Intent(mContext, actClz);
        shortcutIntent.putExtra(ROM_ID, token);
        shortcutIntent.putExtra(ROM_TITLE, name);
        shortcutIntent.putExtra("vm_local_id", token);
        shortcutIntent.putExtra("vm_status", 0);
        shortcutIntent.putExtra("vm_sc_launch", true);
        shortcutIntent.setAction(Intent.ACTION_VIEW);

        ShortcutInfoCompat shortcutInfoCompat;
        if (icon != null) {
            // The shortcut id is the decimal text of token, so token 7 gives id "7".
            // updateShortcut must receive that same string to update this shortcut.
            shortcutInfoCompat = new ShortcutInfoCompat.Builder(mContext, token + "")
                    .setIcon(IconCompat.createWithBitmap(icon))
                    .setShortLabel(name)
                    .setIntent(shortcutIntent)
                    .build();
        } else {
            shortcutInfoCompat = new ShortcutInfoCompat.Builder(mContext, token + "")
                    .setIcon(IconCompat.createWithResource(mContext, id))
                    .setShortLabel(name)
                    .setIntent(shortcutIntent)
                    .build();
        }
        // The callback broadcast carries the same token and name. Request code 0 with
        // FLAG_UPDATE_CURRENT means each call reuses one pending intent and overwrites its extras,
        // so only the latest values are delivered.
        Intent pinShortcutInfo = new Intent(mContext, ShortcutCallback.class);
        pinShortcutInfo.putExtra(ROM_ID, token);
        pinShortcutInfo.putExtra(ROM_TITLE, name);
        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(mContext,
                0, pinShortcutInfo, PendingIntent.FLAG_UPDATE_CURRENT);
        // The launcher sends the callback only after the user accepts the pin.
        ShortcutManagerCompat.requestPinShortcut(mContext, shortcutInfoCompat, shortcutCallbackIntent.getIntentSender());
    }

    /**
     * 根据手机品牌与Android版本来判断是否需要弹出提示来处理快捷方式问题.
     *
     * @return true if need waring
     */
    public static boolean isNeedWarning() {
        // Two brands return false only at API 25 or below, and two others return false on every
        // version. All remaining devices return true; for example, a device of the first brand
        // returns false on API 25 and true on API 26.
        return (!Build.BRAND.equalsIgnoreCase("Lenovo") || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                && (!Build.BRAND.equalsIgnoreCase("motorola") || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                && !Build.BRAND.equalsIgnoreCase("samsung")
                && !Build.BRAND.equalsIgnoreCase("asus");
    }

    /**
     * 添加桌面快捷方式.
     *
     * @param context Context
     * @param icon    图标
     * @param id      图标id
     */
    public static void addShortcutBelowAndroidN(Context context, Class actClz, Bitmap icon, int id) {
        // Builds the legacy install broadcast. Setting duplicate to false asks the launcher not to
        // add a second copy, and the icon is either the bitmap or a resource reference resolved
        // from this context's package.
        Intent shortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
        // 不允许重复创建
        shortcutIntent.putExtra("duplicate", false);
        // 快捷方式名称
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shortcut Name");

        if (icon != null) {
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        } else {
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, id));
        }

        // The launch intent names only the activity class and carries no extras or action.
        Intent intent = new Intent();
        // 设置关联程序
        intent.setClass(context, actClz);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 发送广播
        context.sendBroadcast(shortcutIntent);
    }

    /**
     * 更新桌面快捷方式图标
     *
     * @param icon icom
     */
    public static void updateShortcutIcon(Context context, String name, Intent intent, Bitmap icon) {
        // A null icon makes this method a no-op.
        if (null == icon) return;

        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = LauncherUtil.getUriFromLauncher(context);
            // Only the first row whose title equals name is updated. Its _id, column 0 of the
            // projection, addresses that row.
            Cursor cursor = resolver.query(uri,
                    new String[]{"_id", ROM_TITLE},
                    ROM_TITLE + "=?  ",
                    new String[]{name}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int itemId = cursor.getInt(0);

                // 对指定id图标进行修改更新
                ContentValues values = new ContentValues();
                values.put("icon", flattenBitmap(icon));
                // Appends /favorites/<id>?notify=true to the provider URI; for example, id 12
                // gives <uri>/favorites/12?notify=true.
                StringBuilder sb = new StringBuilder().append(uri)
                        .append("/favorites/")
                        .append(itemId).append("?notify=true");
                Uri mUri = Uri.parse(sb.toString());
                context.getContentResolver().update(mUri, values, null, null);
                // Also notifies observers registered on the base provider URI, not just on the row
                // URI.
                context.getContentResolver().notifyChange(uri, null);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            // Query and update failures are printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Encodes the bitmap as PNG, a lossless format, so quality 100 has no effect. The buffer is
     * presized to width*height*4 bytes, the raw ARGB size (48x48 gives 9216), and grows if needed.
     * Returns null on IOException.
     */
    private static byte[] flattenBitmap(Bitmap bitmap) {
        int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除指定快捷方式.
     *
     * @param context Context
     * @param intent  intent
     * @param text    快捷方式名称
     */
    public static void removeShortcut(Context context, Intent intent, String text) {
        // Sends the legacy uninstall broadcast, which names the shortcut by the given text and
        // launch intent. duplicate=false is sent as in the install broadcast.
        Intent shortcut = new Intent(ACTION_REMOVE_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, text);
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcut);
    }
}
