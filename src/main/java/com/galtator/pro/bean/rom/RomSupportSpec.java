/*
 * Pairs a system id and version code with minimum kernel and Android version numbers; the fields
 * are set only through the four-argument constructor, and no getters are declared.
 */
package com.galtator.pro.bean.rom;

public class RomSupportSpec {
    String systemId;
    int versionCode;
    int minimalSupportKernelVersion;
    int minimalSupportAndroidVersion;

    public RomSupportSpec() {

    }

    public RomSupportSpec(String systemId, int versionCode, int minimalSupportKernelVersion, int minimalSupportAndroidVersion) {
        this.systemId = systemId;
        this.versionCode = versionCode;
        this.minimalSupportKernelVersion = minimalSupportKernelVersion;
        this.minimalSupportAndroidVersion = minimalSupportAndroidVersion;
    }

}
