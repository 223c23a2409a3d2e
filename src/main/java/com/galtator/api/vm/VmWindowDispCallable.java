/*
 * EngineWrap.getVmWindowDisp's task on the engine pool: the VM window's width and height, null
 * while no window is set up.
 */
package com.galtator.api.vm;

import java.util.concurrent.Callable;

class VmWindowDispCallable implements Callable<int[]> {
    private final EngineWrap wrap;

    VmWindowDispCallable(EngineWrap wrap) {
        this.wrap = wrap;
    }

    @Override
    public int[] call() {
        return wrap.mEngineWorker != null ? wrap.mEngineWorker.getVmWindowDisp() : null;
    }
}
