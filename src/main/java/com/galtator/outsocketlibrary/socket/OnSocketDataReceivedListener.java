/*
 * Receives one decoded socket message: the client id, the action code and the UTF-8 text payload.
 */
package com.galtator.outsocketlibrary.socket;

public interface OnSocketDataReceivedListener {
    void onDataReceived(int clientId, int action, String data);
}
