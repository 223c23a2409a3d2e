/*
 * Pairs a long total size with one BackupsData value so both travel as a single object; they read
 * 0 and null until set.
 */
package com.galtator.recoverylib.bean;

public class EventbusRecoveryMsgBean {
    private long countSize;
    private BackupsData recoveryData;

    public long getCountSize() {
        return countSize;
    }

    public void setCountSize(long countSize) {
        this.countSize = countSize;
    }

    public BackupsData getRecoveryData() {
        return recoveryData;
    }

    public void setRecoveryData(BackupsData recoveryData) {
        this.recoveryData = recoveryData;
    }
}
