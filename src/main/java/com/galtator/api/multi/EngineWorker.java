/*
 * Connect listener that addRomMessageListener hands to the engine client: once the exchange
 * service is bound it registers the rom's message listener for that rom id.
 */
package com.galtator.api.multi;

import com.galtator.exsocket.engine.EngineClient;
import com.galtator.exsocket.sample.engine.EngineController;

class EngineWorker implements EngineClient.EngineConnectListener {
    final MultiVMsManager manager;
    final int romId;
    final EngineClient.EngineMessageListener listener;

    EngineWorker(MultiVMsManager manager, int romId, EngineClient.EngineMessageListener listener) {
        this.manager = manager;
        this.romId = romId;
        this.listener = listener;
    }

    @Override
    public void onEngineConnected() {
        EngineController.getInstance().addOnEngineMessageListener(romId, listener);
    }

    @Override
    public void onEngineDisconnected() {
    }
}
