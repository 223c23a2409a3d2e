/*
 * Groups file-dialog items into five lists: apps, APKs, images, MP3 and MP4 files. Each getter and
 * setter passes the list reference straight through, so callers share and can change the stored
 * list, and each list stays null until its setter runs.
 */
package com.galtator.pro.bean;

import java.util.List;

import unnamed.FileDialogItem;

public class MediaFileLists {
    private List<FileDialogItem> appInfoList;
    private List<FileDialogItem> apkInfoList;
    private List<FileDialogItem> ImgInfoList;
    private List<FileDialogItem> mp3InfoList;
    private List<FileDialogItem> mp4InfoList;

    public List<FileDialogItem> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(List<FileDialogItem> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public List<FileDialogItem> getApkInfoList() {
        return apkInfoList;
    }

    public void setApkInfoList(List<FileDialogItem> apkInfoList) {
        this.apkInfoList = apkInfoList;
    }

    public List<FileDialogItem> getImgInfoList() {
        return ImgInfoList;
    }

    /**
     * The field name starts with a capital I, unlike the others, so the assignment needs no this.
     * qualifier.
     */
    public void setImgInfoList(List<FileDialogItem> imgInfoList) {
        ImgInfoList = imgInfoList;
    }

    public List<FileDialogItem> getMp3InfoList() {
        return mp3InfoList;
    }

    public void setMp3InfoList(List<FileDialogItem> mp3InfoList) {
        this.mp3InfoList = mp3InfoList;
    }

    public List<FileDialogItem> getMp4InfoList() {
        return mp4InfoList;
    }

    public void setMp4InfoList(List<FileDialogItem> mp4InfoList) {
        this.mp4InfoList = mp4InfoList;
    }

}
