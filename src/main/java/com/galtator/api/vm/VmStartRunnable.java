/*
 * EngineWrap.startVm's task on the engine pool: boots the VM through its engine worker.
 */
package com.galtator.api.vm;

class VmStartRunnable implements Runnable {
    private final EngineWrap wrap;

    VmStartRunnable(EngineWrap wrap) {
        this.wrap = wrap;
    }

    @Override
    public void run() {
        if (wrap.mEngineWorker != null) {
            wrap.mEngineWorker.startVm();
        }
    }
}
