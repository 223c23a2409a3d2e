/*
 * Hook-framework support of a guest ROM: when the ROM ships the framework's bridge, it is made
 * readable and executable for the guest's zygote before the guest starts.
 */
package com.galtator.core.utils;

import java.io.File;

public class XposeUtil {
    public static final String BRIDGE = "system/framework/XposedBridge.jar";

    public static boolean handleXposeSuport(String romRootDir) {
        File bridge = new File(romRootDir, BRIDGE);
        if (!bridge.exists()) {
            return false;
        }
        return bridge.setReadable(true, false) && bridge.setExecutable(true, false);
    }
}
