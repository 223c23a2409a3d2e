/*
 * Holds one queued event: target VM id, event code and payload as text.
 */
package com.galtator.pro.vmsupport;

public class PendingMessage {
    public String payload;
    public int vmLocalId;
    public int what;

    public PendingMessage(int vmLocalId, int what, String payload) {
        this.vmLocalId = vmLocalId;
        this.what = what;
        this.payload = payload;
    }
}
