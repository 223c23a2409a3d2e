/*
 * Runnable that calls finishCompression on the given BackupsService when run.
 */
package com.galtator.recoverylib.service;

class BackupsServiceTask implements Runnable {

    private final BackupsService service;

    public BackupsServiceTask(BackupsService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.finishCompression();
    }
}
