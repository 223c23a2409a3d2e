/*
 * Bundles a ROM system id and its version code with the minimum kernel and Android versions it
 * needs. It is a plain bean: each of its four package-private fields has a getter and a setter.
 */
package com.galtator.pro.bean.rom;

public class RomUpdateRequestBean {
    String systemId;
    int versionCode;
    int minimalSupportKernelVersion;
    int minimalSupportAndroidVersion;

    /**
     * Leaves systemId null and all three version numbers at 0 until the setters are called.
     */
    public RomUpdateRequestBean() {
    }

    /**
     * Stores all four values exactly as given, with no range or null checks; a null systemId or a
     * negative version stays as passed.
     */
    public RomUpdateRequestBean(String systemId, int versionCode, int minimalSupportKernelVersion, int minimalSupportAndroidVersion) {
        this.systemId = systemId;
        this.versionCode = versionCode;
        this.minimalSupportKernelVersion = minimalSupportKernelVersion;
        this.minimalSupportAndroidVersion = minimalSupportAndroidVersion;
    }

    /**
     * Getters return the stored values unchanged, so the numbers read 0 if no setter ever ran
     * after the empty constructor.
     */
    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getMinimalSupportKernelVersion() {
        return minimalSupportKernelVersion;
    }

    public void setMinimalSupportKernelVersion(int minimalSupportKernelVersion) {
        this.minimalSupportKernelVersion = minimalSupportKernelVersion;
    }

    public int getMinimalSupportAndroidVersion() {
        return minimalSupportAndroidVersion;
    }

    public void setMinimalSupportAndroidVersion(int minimalSupportAndroidVersion) {
        this.minimalSupportAndroidVersion = minimalSupportAndroidVersion;
    }
}
