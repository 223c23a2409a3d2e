package com.galtator.recoverylib.service;

import android.os.Handler;
import android.os.Message;

/**
 * Sends every looper message to RecoveryService.handleWorkMessage, so its return value decides
 * whether the Handler still runs its own handleMessage.
 */
class HandlerCallback implements Handler.Callback {

    private final RecoveryService service;

    public HandlerCallback(RecoveryService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return service.handleWorkMessage(msg);
    }
}
