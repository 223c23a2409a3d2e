package com.galtator.outsocketlibrary.socket;

public interface SocketMessageHandler {
    void onMessage(int clientId, int action, String data);
}
