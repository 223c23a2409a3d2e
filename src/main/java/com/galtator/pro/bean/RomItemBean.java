/*
 * Holds a ROM entry's title, ids, status and launch flag through plain accessors.
 */
package com.galtator.pro.bean;

public class RomItemBean {
    private String title;
    private int romId;
    private int localId;
    private int romStatus;
    /**
     * Boxed Boolean starts as null, so getRomLaunch can return null besides true or false, and
     * unboxing that null into a boolean throws NullPointerException.
     */
    private Boolean romLaunch;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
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
