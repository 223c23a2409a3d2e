/*
 * Pairs a BackupsData with a long timestamp; until the setters run, data is null and timestamp is
 * zero.
 */
package com.galtator.recoverylib.bean;

public class BackupsDataHolder {
   private long timestamp;
    private BackupsData data;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public BackupsData getData() {
        return data;
    }

    public void setData(BackupsData data) {
        this.data = data;
    }
}
