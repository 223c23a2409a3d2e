/*
 * Describes one display resolution preset: width, height and DPI, plus four int flag and id
 * fields, noDelect, localId, isselect and noRemove. Every value is an int read and written through
 * its own getter and setter, and toString prints them all.
 */
package com.galtator.pro.bean.settings;

public class ResolvingModle {
    private int noDelect;
    private int localId;
    /**
     * isselect and noRemove are set to 0 explicitly, and noDelect and localId get 0 as int
     * defaults, so a new instance starts with all four at 0.
     */
    private int isselect = 0;
    private int noRemove = 0;
    private int Width;
    private int Height;
    private int DPI;

    public int getNoDelect() {
        return noDelect;
    }

    public void setNoDelect(int noDelect) {
        this.noDelect = noDelect;
    }

    public int getNoRemove() {
        return noRemove;
    }

    public void setNoRemove(int noRemove) {
        this.noRemove = noRemove;
    }


    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }
    
    public int getWidth() {
        return Width;
    }
    
    /**
     * Width and Height are assigned without this because the lowercase parameter names do not
     * shadow the capitalised fields, whereas setDPI's parameter does shadow DPI and needs
     * this.DPI.
     */
    public void setWidth(int width) {
        Width = width;
    }
    
    public int getHeight() {
        return Height;
    }
    
    public void setHeight(int height) {
        Height = height;
    }
    
    public int getDPI() {
        return DPI;
    }
    
    public void setDPI(int DPI) {
        this.DPI = DPI;
    }
    
    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    /**
     * Keeps the capitalised labels Width, Height and DPI; for example, a 1080 by 1920 preset at
     * 480 prints Width=1080, Height=1920, DPI=480 after the four flag fields.
     */
    @Override
    public String toString() {
        return "ResolvingModle{" +
                "noDelect=" + noDelect +
                ", localId=" + localId +
                ", isselect=" + isselect +
                ", noRemove=" + noRemove +
                ", Width=" + Width +
                ", Height=" + Height +
                ", DPI=" + DPI +
                '}';
    }
}
