package com.galtator.recoverylib.service;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the messages of BackupsService's worker thread (1 start, 2 stop, 3 refresh) to the service.
 */
class ServiceHandlerCallback implements Handler.Callback {

    private final BackupsService service;

    ServiceHandlerCallback(BackupsService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return service.handleWorkerMessage(msg);
    }
}
