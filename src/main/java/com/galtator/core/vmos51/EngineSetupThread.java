/*
 * Watches the 5.1 guest come up and reports its boot to the engine.
 */
package com.galtator.core.vmos51;

import com.galtator.core.utils.NativeUtil;

class EngineSetupThread extends Thread {
    private final VMOS51Engine engine;

    EngineSetupThread(VMOS51Engine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.awaitBoot(0);
    }
}
