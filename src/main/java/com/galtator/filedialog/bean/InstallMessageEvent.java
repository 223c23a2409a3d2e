/*
 * Carries an install-related message: a type code, a single ImprotBean or a list of them, an
 * install flag and a file name. Every field starts as null, 0 or false until its setter is called,
 * so a reader should check the fields the sender filled.
 */
package com.galtator.filedialog.bean;

import java.util.List;

public class InstallMessageEvent {

    private List<ImprotBean> listData;

    private int type;

    private ImprotBean data;

    private boolean isInstall;

    private String fileNameInstall;

    public List<ImprotBean> getListData() {
        return listData;
    }

    public void setListData(List<ImprotBean> listData) {
        this.listData = listData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ImprotBean getData() {
        return data;
    }

    public void setData(ImprotBean data) {
        this.data = data;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    public String getFileNameInstall() {
        return fileNameInstall;
    }

    public void setFileNameInstall(String fileNameInstall) {
        this.fileNameInstall = fileNameInstall;
    }
}
