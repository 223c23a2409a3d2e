/*
 * Receives the channel status getChargeChannel reports after a successful request.
 */
package com.galtator.pro.account;

public interface ChargeCallback {
    void onChannelOpen();

    void onChannelClosed();
}
