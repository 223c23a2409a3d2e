package com.galtator.filedialog.bean;

import android.graphics.drawable.Drawable;

/**
 * One host file, image or installed app as the file dialog lists it before import: name, path,
 * size and type, with the app and VM fields the import records take over.
 */
public class FileBean {
    private String name;
    private String path;
    private long size;
    private FileType fileType;
    private int imageId;
    private String apkPackageName;
    private String apkName;
    private Drawable drawable;
    private int holderType;
    private int childCount;
    private String vmosPath;
    private int romId;
    private long fileID;
    private int isSelect;
    private long fileAmendDate;
    private boolean install;
    private String backupsInfo;
    private int isDir;
    private boolean adiSo;
    private String apkIcoPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public int getHolderType() {
        return holderType;
    }

    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getVmosPath() {
        return vmosPath;
    }

    public void setVmosPath(String vmosPath) {
        this.vmosPath = vmosPath;
    }

    public int getRomId() {
        return romId;
    }

    public void setRomId(int romId) {
        this.romId = romId;
    }

    public long getFileID() {
        return fileID;
    }

    public void setFileID(long fileID) {
        this.fileID = fileID;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public long getFileAmendDate() {
        return fileAmendDate;
    }

    public void setFileAmendDate(long fileAmendDate) {
        this.fileAmendDate = fileAmendDate;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public String getBackupsInfo() {
        return backupsInfo;
    }

    public void setBackupsInfo(String backupsInfo) {
        this.backupsInfo = backupsInfo;
    }

    public int getIsDir() {
        return isDir;
    }

    public void setIsDir(int isDir) {
        this.isDir = isDir;
    }

    public boolean isAdiSo() {
        return adiSo;
    }

    public void setAdiSo(boolean adiSo) {
        this.adiSo = adiSo;
    }

    public String getApkIcoPath() {
        return apkIcoPath;
    }

    public void setApkIcoPath(String apkIcoPath) {
        this.apkIcoPath = apkIcoPath;
    }
}
