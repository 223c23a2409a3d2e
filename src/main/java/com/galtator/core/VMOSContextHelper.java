/*
 * Keeps a VM's settings for the settings dialogs: stores them as the VM's config record
 * (osimg/r/ot<id in hex>_config), the record the VM list and the engine read.
 */
package com.galtator.core;

import android.content.Context;

import com.galtator.api.multi.MultiVMsManager;

public class VMOSContextHelper {
    private static final VMOSContextHelper INSTANCE = new VMOSContextHelper();

    public static VMOSContextHelper get() {
        return INSTANCE;
    }

    public void storeSettingsToFile(Context context, int romId, VMOSSettings settings) {
        MultiVMsManager.getSingleton().persistConfigAbsent(context, romId, settings);
    }
}
