/*
 * Plain holder for an action code and a payload that SocketClient sends again after each
 * successful connect.
 */
package com.galtator.outsocketlibrary.socket.client;

public class ReconnectMsg {
    int actionAfterConnectedWannaSend;
    Object objAfterConnectedWannaSend;

    public ReconnectMsg(int actionAfterConnectedWannaSend, Object objAfterConnectedWannaSend) {
        this.actionAfterConnectedWannaSend = actionAfterConnectedWannaSend;
        this.objAfterConnectedWannaSend = objAfterConnectedWannaSend;
    }
}
