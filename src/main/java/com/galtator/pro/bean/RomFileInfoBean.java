/*
 * Groups FileBean lists by kind (app, apk, image, mp3 and mp4), each with its own getter and
 * setter.
 */
package com.galtator.pro.bean;

import com.galtator.filedialog.bean.FileBean;

import java.util.List;

public class RomFileInfoBean {
    private List<FileBean> appInfoList;
    private List<FileBean> apkInfoList;
    /**
     * This field starts with a capital letter, unlike the others, and setImgInfoList can assign it
     * without this because the parameter name differs in case.
     */
    private List<FileBean> ImgInfoList;
    private List<FileBean> mp3InfoList;
    private List<FileBean> mp4InfoList;

    /**
     * Getters return the stored list reference itself, or null when the matching setter was never
     * called.
     */
    public List<FileBean> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(List<FileBean> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public List<FileBean> getApkInfoList() {
        return apkInfoList;
    }

    public void setApkInfoList(List<FileBean> apkInfoList) {
        this.apkInfoList = apkInfoList;
    }

    public List<FileBean> getImgInfoList() {
        return ImgInfoList;
    }

    public void setImgInfoList(List<FileBean> imgInfoList) {
        ImgInfoList = imgInfoList;
    }

    public List<FileBean> getMp3InfoList() {
        return mp3InfoList;
    }

    public void setMp3InfoList(List<FileBean> mp3InfoList) {
        this.mp3InfoList = mp3InfoList;
    }

    public List<FileBean> getMp4InfoList() {
        return mp4InfoList;
    }

    public void setMp4InfoList(List<FileBean> mp4InfoList) {
        this.mp4InfoList = mp4InfoList;
    }
}
