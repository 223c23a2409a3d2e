/*
 * Holds three environment checks stored as integers; each getter reports true only for exactly 1.
 */
package com.galtator.pro.bean.rom;

public class EnvironmentFlags {
    int isRoot;

    public boolean isRoot() {
        return isRoot == 1;
    }

    int isXposed;

    public boolean isXposed() {
        return isXposed == 1;
    }

    int isGooglePlay;

    public boolean isGooglePlay() {
        return isGooglePlay == 1;
    }
}
