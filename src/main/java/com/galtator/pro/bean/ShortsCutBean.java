/*
 * Desktop shortcut data: a title plus a local id, rom id, rom status and rom launch flag, each
 * with a getter and setter.
 */
package com.galtator.pro.bean;

/**
 * 桌面快捷方式
 */
public class ShortsCutBean {
    private String title;

    private int localId;

    private int romId;

    private int romStatus;

    /**
     * This is a boxed Boolean, so it starts as null and getRomLaunch can return null; unboxing
     * that into a boolean throws NullPointerException.
     */
    private Boolean romLaunch;

    public int getLocalId(){
        return localId;
    }

    public void setLocalId(int localId){
        this.localId = localId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRomId() {
        return romId;
    }

    public void setRomId(int romId) {
        this.romId = romId;
    }

    public int getRomStatus() {
        return romStatus;
    }

    public void setRomStatus(int romStatus) {
        this.romStatus = romStatus;
    }

    public Boolean getRomLaunch() {
        return romLaunch;
    }

    public void setRomLaunch(Boolean romLaunch) {
        this.romLaunch = romLaunch;
    }
}
