/*
 * Supplies cached identifiers for this install: an install ID kept in ConfigStore, the SDK level
 * adjusted for preview builds, and the distribution channel name. Each string value is held in a
 * static field after its first lookup, so later calls skip storage and the channel lookup.
 */
package com.galtator.utillibrary;

import android.os.Build;
import android.text.TextUtils;

import com.galtator.utillibrary.base.BaseApplication;

import java.util.UUID;

import unnamed.ChannelUtils;

public class AndroidVersionUtil {
    private static String uuidKey = "MD5_UUID";
    private static String uuid;
    private static String channel;

    /**
     * Checks the memory cache first, then ConfigStore under uuidKey. If both are empty, it hashes
     * a fresh random UUID into 32 hex characters with FileVerifier.md5Hex and saves it, so the
     * same ID comes back after a restart.
     */
    public static String getUuid() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        uuid = ConfigStore.getInstance().getString(uuidKey, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = FileVerifier.md5Hex(UUID.randomUUID().toString().getBytes());
            ConfigStore.getInstance().putString(uuidKey, uuid);
        }
        return uuid;
    }

    public static int getSdkVersion() {
        try {
            // On a preview build PREVIEW_SDK_INT is nonzero, so a preview running on SDK_INT 33
            // reports 34. Any Throwable from reading it falls back to plain SDK_INT.
            if (Build.VERSION.PREVIEW_SDK_INT == 0) {
                return Build.VERSION.SDK_INT;
            } else {
                return Build.VERSION.SDK_INT + 1;
            }
        } catch (Throwable e) {
        }
        return Build.VERSION.SDK_INT;
    }

    public static String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = ChannelUtils.getChannelName(BaseApplication.getInstance());
        // A null or empty channel becomes "app", and that fallback is cached like a real name.
        if (TextUtils.isEmpty(channel)) {
            channel = "app";
        }
        return channel;
    }

    static String imeiKey = "key.my.imei";
}
