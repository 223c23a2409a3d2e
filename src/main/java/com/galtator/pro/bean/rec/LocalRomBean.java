/*
 * Pairs a ROM file with the GuestOsInfo that describes it; both fields are public and stay
 * writable after the constructor sets them.
 */
package com.galtator.pro.bean.rec;

import java.io.File;

public class LocalRomBean {
    public File romFile;
    public GuestOsInfo guestOsInfo;

    public LocalRomBean(File romFile, GuestOsInfo guestOsInfo) {
        this.romFile = romFile;
        this.guestOsInfo = guestOsInfo;
    }
}
