/*
 * Starts the 7.1 guest's zygote (64-bit with 32-bit, or 32-bit only, as the VM's config says).
 */
package com.galtator.core.vmos71;

import com.galtator.core.utils.NativeUtil;

class StartVmRunnable implements Runnable {
    private final VMOS71Engine engine;

    StartVmRunnable(VMOS71Engine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        String root = engine.getRomRootDir();
        String data = engine.getVMOSContext().getVmConfig().getAppDataDir();
        int vmId = engine.getVMOSContext().vmId;
        if (engine.getVMOSContext().getVmConfig().isSupport64bit()) {
            NativeUtil.startzygote_d_64_32(vmId, root, data, 0);
        } else {
            NativeUtil.startzygote_d_71_32(vmId, root, data, 0);
        }
    }
}
