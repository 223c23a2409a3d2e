/*
 * Describes a guest system image: its version, supported ABIs, default display size, density and
 * frame rate, and whether Google Play, root and Xposed are present or supported.
 */
package com.galtator.pro.bean.rec;

public class GuestOsInfo {
    public String guestSystemVersion;
    public String supportAbis;
    public int defaultDpi;
    public int defaultWidth;
    public int defaultHeight;
    /**
     * Starts at 60 rather than zero, so an instance that never sets it still reports 60.
     */
    public int defaultFps = 60;
    public boolean hasGooglePlay;
    public boolean hasRoot;
    public boolean hasXposed;
    public boolean isMultiInstance;
    /**
     * The three support flags start true, so only an explicit false turns one off.
     */
    public boolean supportGooglePlay = true;
    public boolean supportRoot = true;
    public boolean supportXposed = true;
}
