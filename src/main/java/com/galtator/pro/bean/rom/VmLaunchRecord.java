/*
 * Serializable record of one VM launch: the VM id, start time, ROM version and ROM system id, each
 * read and written through a plain getter and setter.
 */
package com.galtator.pro.bean.rom;

import java.io.Serializable;

public class VmLaunchRecord implements Serializable {

    //vm id
    int vmID;

    //启动时间
    long startTime;

    //rom版本
    int romVersion;

    //systemID
    String romSystemID;

    public int getVmID() {
        return vmID;
    }

    public void setVmID(int vmID) {
        this.vmID = vmID;
    }

    /**
     * The field is a primitive long, autoboxed to Long on return, while the setter takes a
     * primitive.
     */
    public Long getStartTime() {
        return startTime;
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

    public String getRomSystemId() {
        return romSystemID;
    }

    public void setRomSystemId(String romSystemID) {
        this.romSystemID = romSystemID;
    }
}
