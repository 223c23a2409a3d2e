/*
 * Records which virtual machine instance used which ROM system and version, and when that use
 * began. It implements Serializable, so instances can go through Java object serialization.
 */
package com.galtator.pro.bean.rom;

import java.io.Serializable;

public class RomUseInfo implements Serializable {

    /**
     * 实例id
     */
    int vmID;

    /**
     * 开用时间
     */
    long startTime;

    /**
     * Rom版本
     */
    int romVersion;

    /**
     * Rom system
     */
    String romSystemID;

    public int getVmID() {
        return vmID;
    }

    public void setVmID(int vmID) {
        this.vmID = vmID;
    }

    /**
     * Boxes the primitive startTime into a Long on each call, so the result is never null and is 0
     * if never set.
     */
    public Long getStartTime() {
        return startTime;
    }

    /**
     * Unboxes its Long argument, so passing null throws NullPointerException; a primitive argument
     * picks the long overload below instead.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(int romVersion) {
        this.romVersion = romVersion;
    }

    public String getRomSystemID() {
        return romSystemID;
    }

    public void setRomSystemID(String romSystemID) {
        this.romSystemID = romSystemID;
    }
}
