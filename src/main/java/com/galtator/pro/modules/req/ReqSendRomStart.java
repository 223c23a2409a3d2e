/*
 * Request body reporting a ROM start: the system id, version code, start type and start time.
 * These are package-private fields with public accessors.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

public class ReqSendRomStart extends BaseReq {
    /**
     * Package-private, so other classes in the same package may write it without going through the
     * setter.
     */
    String romSystemId;

    public String getRomSystemId() {
        return romSystemId;
    }

    public void setRomSystemId(String romSystemId) {
        this.romSystemId = romSystemId;
    }

    public int getRomVersionCode() {
        return romVersionCode;
    }

    public void setRomVersionCode(int romVersionCode) {
        this.romVersionCode = romVersionCode;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    int startType;
    /**
     * A long, unlike the int fields beside it; this class does not fix its unit.
     */
    long startTime;
    int romVersionCode;

    /**
     * The fields are printed in a different order from their declarations, and only romSystemId is
     * quoted.
     */
    @Override
    public String toString() {
        return "ReqSendRomStart{" +
                "romSystemId='" + romSystemId + '\'' +
                ", romVersionCode=" + romVersionCode +
                ", startType=" + startType +
                ", startTime=" + startTime +
                '}';
    }
}
