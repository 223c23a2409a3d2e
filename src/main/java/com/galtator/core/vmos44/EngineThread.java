/*
 * Watches the 4.4 guest come up and reports its boot to the engine.
 */
package com.galtator.core.vmos44;

import com.galtator.core.utils.NativeUtil;

class EngineThread extends Thread {
    private final VMOS44Engine engine;

    EngineThread(VMOS44Engine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.awaitBoot(0);
    }
}
