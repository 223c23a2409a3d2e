/*
 * Request body reporting a ROM session: the shutdown type, use time, ROM version and system id.
 * These are package-private fields with public accessors.
 */
package com.galtator.pro.modules.req;

import com.galtator.pro.modules.BaseReq;

public class ReqSendRomUserTime extends BaseReq {
    int shutdownType;

    public int getShutdownType() {
        return shutdownType;
    }

    public void setShutdownType(int shutdownType) {
        this.shutdownType = shutdownType;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public int getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(int romVersion) {
        this.romVersion = romVersion;
    }

    public String getRomSystemId() {
        return romSystemId;
    }

    public void setRomSystemId(String romSystemId) {
        this.romSystemId = romSystemId;
    }

    /**
     * Held as an int, whereas ReqSendRomStart keeps its time value as a long.
     */
    int useTime;

    int romVersion;
    String romSystemId;

    /**
     * shutdownType is printed last although it is declared first, and only romSystemId is quoted.
     */
    @Override
    public String toString() {
        return "ReqSendRomUserTime{" +
                "useTime=" + useTime +
                ", romVersion=" + romVersion +
                ", romSystemId='" + romSystemId + '\'' +
                ", shutdownType=" + shutdownType +
                '}';
    }
}
