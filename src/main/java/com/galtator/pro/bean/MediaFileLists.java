package com.galtator.pro.bean;

import java.util.List;

import unnamed.FileItem2;

/**
 * Groups scanned files by kind. Each list stays null until its setter is called, so callers must
 * handle null as well as empty.
 */
public class MediaFileLists {
    private List<FileItem2> appInfoList;
    private List<FileItem2> apkInfoList;
    /**
     * The field name starts with a capital letter, so the setter assigns it without using "this".
     */
    private List<FileItem2> ImgInfoList;
    private List<FileItem2> mp3InfoList;
    private List<FileItem2> mp4InfoList;

    public List<FileItem2> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(List<FileItem2> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public List<FileItem2> getApkInfoList() {
        return apkInfoList;
    }

    public void setApkInfoList(List<FileItem2> apkInfoList) {
        this.apkInfoList = apkInfoList;
    }

    public List<FileItem2> getImgInfoList() {
        return ImgInfoList;
    }

    public void setImgInfoList(List<FileItem2> imgInfoList) {
        ImgInfoList = imgInfoList;
    }

    public List<FileItem2> getMp3InfoList() {
        return mp3InfoList;
    }

    public void setMp3InfoList(List<FileItem2> mp3InfoList) {
        this.mp3InfoList = mp3InfoList;
    }

    public List<FileItem2> getMp4InfoList() {
        return mp4InfoList;
    }

    public void setMp4InfoList(List<FileItem2> mp4InfoList) {
        this.mp4InfoList = mp4InfoList;
    }

}
