/*
 * Holds one message for a VM server that could not be sent yet, so it can be resent later.
 */
package com.galtator.pro.vmsupport;

public class CachedMsg {
    public int clientId, action;
    public String data;

    public CachedMsg(int clientId, int action, String data) {
        this.clientId = clientId;
        this.action = action;
        this.data = data;
    }
}
