/*
 * Holds one VM id with two lists of FileBean, an app list and an apk list. Each list is set and
 * read as a whole and stays null until set.
 */
package com.galtator.filedialog.bean;

import java.util.List;

public class AppInfoAll {
    private List<FileBean> appList;
    private List<FileBean> apkList;
    private int vmId;

    public List<FileBean> getAppList() {
        return appList;
    }

    public void setAppList(List<FileBean> appList) {
        this.appList = appList;
    }

    public List<FileBean> getApkList() {
        return apkList;
    }

    public void setApkList(List<FileBean> apkList) {
        this.apkList = apkList;
    }

    public int getVmId() {
        return vmId;
    }

    public void setVmId(int vmId) {
        this.vmId = vmId;
    }
}
