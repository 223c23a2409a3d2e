/*
 * Links a backup file with the VmInfo that belongs to it. Both fields are set in the constructor
 * without checks, so either may be null, and both can be replaced later through the setters.
 */
package com.galtator.pro.bean.rec;

import com.galtator.pro.bean.VmInfo;

import java.io.File;

public class BackedUpVm {
    File file;
    VmInfo vmInfo;

    public BackedUpVm(File file, VmInfo vmInfo) {
        this.file = file;
        this.vmInfo = vmInfo;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public VmInfo getVmInfo() {
        return vmInfo;
    }

    public void setVmInfo(VmInfo vmInfo) {
        this.vmInfo = vmInfo;
    }
}
