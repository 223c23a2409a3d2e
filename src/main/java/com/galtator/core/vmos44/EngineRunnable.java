/*
 * Starts the 4.4 guest's zygote for the VM's display.
 */
package com.galtator.core.vmos44;

import com.galtator.core.utils.NativeUtil;

class EngineRunnable implements Runnable {
    private final VMOS44Engine engine;

    EngineRunnable(VMOS44Engine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        NativeUtil.startzygote_d(engine.getVMOSContext().vmId);
    }
}
