/*
 * Starts the 5.1 guest's zygote for the VM's display, with its ROM root and data folder.
 */
package com.galtator.core.vmos51;

import com.galtator.core.utils.NativeUtil;

class EngineInitTask implements Runnable {
    private final VMOS51Engine engine;

    EngineInitTask(VMOS51Engine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        NativeUtil.startzygote_d(engine.getVMOSContext().vmId, engine.getRomRootDir(), engine.getVMOSContext().getVmConfig().getAppDataDir());
    }
}
