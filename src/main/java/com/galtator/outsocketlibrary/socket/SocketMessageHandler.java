package com.galtator.outsocketlibrary.socket;

/**
 * The VM screens' name for a socket listener; SocketServer and SocketClient deliver to it as an
 * OnSocketDataReceivedListener.
 */
public interface SocketMessageHandler extends OnSocketDataReceivedListener {
}
