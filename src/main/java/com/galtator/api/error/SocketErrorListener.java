/*
 * Told of each error report a VM writes to its error socket.
 */
package com.galtator.api.error;

public interface SocketErrorListener {
    void onSocketError(int romId, String message);
}
