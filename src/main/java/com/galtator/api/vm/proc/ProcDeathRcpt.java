/*
 * Runs while VMEngineProxy.disconnectVM tears the link down: waits up to the timeout for the VM
 * process's death notice (binderDied sets vmProcDead and wakes killVmProcLock), then lets
 * enhanceKillVm force the shutdown when no notice came.
 */
package com.galtator.api.vm.proc;

import com.galtator.api.util.LogUtils;

class ProcDeathRcpt implements Runnable {
    private final VMEngineProxy proxy;
    private final long timeout;

    ProcDeathRcpt(VMEngineProxy proxy, long timeout) {
        this.proxy = proxy;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        synchronized (proxy.killVmProcLock) {
            long end = System.currentTimeMillis() + timeout;
            long left = timeout;
            while (proxy.vmProcDead.get() == 0 && left > 0) {
                try {
                    proxy.killVmProcLock.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
                left = end - System.currentTimeMillis();
            }
        }
        LogUtils.e("ProcDeathRcpt vm proc dead state " + proxy.vmProcDead.get());
        proxy.enhanceKillVm(proxy.vmProcDead.get());
    }
}
