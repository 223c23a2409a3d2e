/*
 * Pairs a renderer's local id with a shell process id; both values are mutable through setters.
 */
package com.galtator.pro.bean;

public class RunningProc {
    /**
     * With no access modifier, these fields can also be changed directly by other classes in
     * com.galtator.pro.bean.
     */
    int rendererLocalId;
    int shPid;

    public RunningProc(int rendererLocalId, int shPid) {
        this.rendererLocalId = rendererLocalId;
        this.shPid = shPid;
    }

    public int getRendererLocalId() {
        return rendererLocalId;
    }

    public void setRendererLocalId(int rendererLocalId) {
        this.rendererLocalId = rendererLocalId;
    }

    public int getShPid() {
        return shPid;
    }

    public void setShPid(int shPid) {
        this.shPid = shPid;
    }
}
