/*
 * The floating-window permission before Android 6, where an app holds it from its install: check
 * reports it held, and apply has nothing to ask for.
 */
package com.galtator.pro.ui.floatview;

import android.content.Context;

public class FloatWindowPermissionUtil {

    private static final FloatWindowPermissionUtil INSTANCE = new FloatWindowPermissionUtil();

    public static FloatWindowPermissionUtil getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return true;
    }

    /** True when the permission is held, so no request is needed. */
    public boolean applyPermission(Context context) {
        return checkPermission(context);
    }
}
