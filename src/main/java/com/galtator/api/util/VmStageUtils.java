/*
 * Reads the boot stage an engine process left for one VM: dataDir/osimg/r/ot<id in hex>_stage,
 * beside the VM's _config file, as JSON.
 */
package com.galtator.api.util;

import android.content.Context;

import com.galtator.utillibrary.GsonUtil;

import java.io.File;

public class VmStageUtils {

    public static class VmStage {
        public int stage;
    }

    /**
     * Returns null when no stage file exists for this id or it cannot be parsed.
     */
    public static VmStage loadVmStage(Context context, int romId) {
        File file = new File(context.getApplicationInfo().dataDir, "osimg/r/" + String.format("ot%02x", romId) + "_stage");
        if (!file.exists()) {
            return null;
        }
        return GsonUtil.fromJson(file, VmStage.class);
    }
}
