/*
 * Receives the result broadcast of a home-screen shortcut request. On brands that ShortcutUtils
 * does not report as supported, it confirms with a toast naming the shortcut.
 */
package com.galtator.utillibrary.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtator.utillibrary.ShortcutUtils;

/**
 * 此类接收创建桌面快捷方式结果
 */
public class ShortcutCallback extends BroadcastReceiver {
    public ShortcutCallback() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            int romID = intent.getIntExtra("rom_id", -1);
            String activityPackageName = context.getPackageName() + romID;
            // A missing "title" extra gives null, which the string concatenation below shows as
            // "null".
            String romName = intent.getStringExtra("title");

            if (!ShortcutUtils.isShortcutBrandSupported()) {
                BaseApplication.getInstance().showToast("已创建 " + romName + " 快捷方式");
            }

        }
    }
}
