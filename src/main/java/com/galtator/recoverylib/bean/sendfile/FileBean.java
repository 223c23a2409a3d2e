/*
 * Describes one file or folder entry with its name, real path and VMOS target path, size, child
 * count, select and dir markers, id, state text and backup info, all as mutable fields. Only
 * getters, setters and toString act on them, and no setter validates its input.
 */
package com.galtator.recoverylib.bean.sendfile;

public class FileBean {
    private String drawable;
    /**
     * isSelect and isDir are ints, not booleans, so any int value fits; an unset one reads 0.
     */
    private int isSelect; //是否选中
    private int imageId;
    private String name; //文件名称
    private String path; //文件实际路径
    private int childCount; //文件夹包含文件个数
    /**
     * size is a long, so totals past 2 GiB fit, while childCount stays an int.
     */
    private long size; // 文件总大小
    private int holderType;
    private String vmosPath; //VMOS目标路径
    /**
     * fileState is a String here, while FileState and FileStateSelect keep state as an int, so
     * moving a value between them needs a conversion.
     */
    private String fileState;
    private long fileID;
    private int isDir;
    //备份信息
    private String backupsInfo;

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

    public long getFileID() {
        return fileID;
    }

    public void setFileID(long fileID) {
        this.fileID = fileID;
    }

    public String getFileState() {
        return fileState;
    }

    public void setFileState(String fileState) {
        this.fileState = fileState;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public String getVmosPath() {
        return vmosPath;
    }

    public void setVmosPath(String vmosPath) {
        this.vmosPath = vmosPath;
    }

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

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getHolderType() {
        return holderType;
    }

    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }

    @Override
    public String toString() {
        // The output omits fileState, fileID, isDir and backupsInfo, so two beans differing only
        // in those print the same; unset string fields print as null inside quotes, e.g.
        // name='null'.
        return "FileBean{" +
                "drawable='" + drawable + '\'' +
                ", isSelect=" + isSelect +
                ", imageId=" + imageId +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", childCount=" + childCount +
                ", size=" + size +
                ", holderType=" + holderType +
                ", vmosPath='" + vmosPath + '\'' +
                '}';
    }
}
