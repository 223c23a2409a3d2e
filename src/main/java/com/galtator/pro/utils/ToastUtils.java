/*
 * Shows a short toast with the given text, using the application context rather than the caller's
 * context.
 */
package com.galtator.pro.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public final class ToastUtils {

    public static void showToast(Context context, String str) {
        Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }
}
