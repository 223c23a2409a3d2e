/*
 * Runs RecoveryService.restoreApps on whatever thread executes it; message 4 starts it on a new
 * thread.
 */
package com.galtator.recoverylib.service;

class RestoreRunnable implements Runnable {

    private final RecoveryService service;

    public RestoreRunnable(RecoveryService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.restoreApps();
    }
}
