/*
 * Watches the 7.1 guest come up and reports its boot to the engine.
 */
package com.galtator.core.vmos71;

import com.galtator.core.utils.NativeUtil;

class StartVmThread extends Thread {
    private final VMOS71Engine engine;

    StartVmThread(VMOS71Engine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.awaitBoot(0);
    }
}
