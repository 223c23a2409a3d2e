/*
 * Holds one entry of the import list: its id, name and paths, its type, size, child count, state
 * text and code, selection mark, copy progress and the details needed to install an APK. The file
 * type is kept twice, as a FileType value and as an int code from 1 to 8. setFileType and
 * setFileTypeInt each write both, so the two stay matched when values go through either setter.
 * clone gives a field-by-field copy, so an entry can be changed without touching the one it came
 * from.
 */
package com.galtator.filedialog.bean;

public class ImprotBean implements Cloneable {
    private long file_id;//id

    /**
     * Starts true, so a new entry installs automatically unless a caller turns this off.
     */
    private boolean isAutomaticInstall=true;//是否自动安装

    private String picture;//US图片

    private String name;//导入列表名称

    private String path;//导入列表路径

    private FileType fileType;//导入类型

    /**
     * Int twin of fileType; only the two type setters write it, and they keep it matched with the
     * enum.
     */
    private int fileTypeInt;//导入类型

    private int childCount;//如果是文件夹

    private long size;//文件大小

    private int holderType;//列表样式


    private String fileState;//文件状态

    private int fileStateCode;//文件状态码

    private int isSelect=2;//是否被选中 0代表、中间选中 1代表反选中 2代表未选中

    private String vmosPath;//US中安装地址

    private long dbDate;//更新时间

    private long fileProgress;//如果正在复制,文件复制进度


    //安装apk相关
    private String apkPackageName;//安装包名

    private String apkName;//安装文件名称

    private int isDir;//是否是文件夹   0不是  1是文件夹


    public int getRomId() {
        return romId;
    }

    public void setRomId(int romId) {
        this.romId = romId;
    }

    private int romId;//本地安装地址romId


    public int getIsDir() {
        return isDir;
    }

    public void setIsDir(int isDir) {
        this.isDir = isDir;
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


    public long getFileProgress() {
        return fileProgress;
    }

    public void setFileProgress(long fileProgress) {
        this.fileProgress = fileProgress;
    }


    public long getDbDate() {
        return dbDate;
    }

    public void setDbDate(long dbDate) {
        this.dbDate = dbDate;
    }

    public int getFileStateCode() {
        return fileStateCode;
    }

    public void setFileStateCode(int fileStateCode) {
        this.fileStateCode = fileStateCode;
    }

    public boolean isAutomaticInstall() {
        return isAutomaticInstall;
    }

    public void setAutomaticInstall(boolean automaticInstall) {
        isAutomaticInstall = automaticInstall;
    }

    public String getVmosPath() {
        return vmosPath;
    }

    public void setVmosPath(String vmosPath) {
        this.vmosPath = vmosPath;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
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

    public FileType getFileType() {
        return fileType;
    }

    /**
     * Stores the enum and derives the int code from a fixed chain, e.g. FileType.apk gives 7 and
     * FileType.directory gives 1. If the argument is null or matches none of the branches,
     * fileType is still replaced but fileTypeInt keeps its previous value.
     */
    public void setFileType(FileType fileType) {
        this.fileType = fileType;
        if (fileType == FileType.directory) {
            fileTypeInt = 1;
        } else if (fileType == FileType.txt) {
            fileTypeInt = 2;
        } else if (fileType == FileType.zip) {
            fileTypeInt = 3;
        } else if (fileType == FileType.video) {
            fileTypeInt = 4;
        } else if (fileType == FileType.music) {
            fileTypeInt = 5;
        } else if (fileType == FileType.image) {
            fileTypeInt = 6;
        } else if (fileType == FileType.apk) {
            fileTypeInt = 7;
        } else if (fileType == FileType.other) {
            fileTypeInt = 8;
        }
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

    public String getFileState() {
        return fileState;
    }

    public void setFileState(String fileState) {
        this.fileState = fileState;
    }

    public long getFile_id() {
        return file_id;
    }

    public void setFile_id(long file_id) {
        this.file_id = file_id;
    }

    public int getFileTypeInt() {
        return fileTypeInt;
    }

    /**
     * Reverse of setFileType: maps the code back to its FileType, e.g. 3 gives FileType.zip. A
     * code outside 1 to 8 matches no case, so fileType keeps its old value while the new int is
     * still stored. With 0 or 9, for example, the enum and the code no longer agree.
     */
    public void setFileTypeInt(int fileType) {
        switch (fileType) {
            case 1:
                this.fileType = FileType.directory;
                break;
            case 2:
                this.fileType = FileType.txt;
                break;
            case 3:
                this.fileType = FileType.zip;
                break;
            case 4:
                this.fileType = FileType.video;
                break;
            case 5:
                this.fileType = FileType.music;
                break;
            case 6:
                this.fileType = FileType.image;
                break;
            case 7:
                this.fileType = FileType.apk;
                break;
            case 8:
                this.fileType = FileType.other;
                break;
            default:
                break;
        }
        // Done after the switch, so the raw argument is kept even when no case matched.
        this.fileTypeInt = fileType;
    }

    /**
     * Builds one line of text from the fields for logging; romId is not part of it.
     */
    @Override
    public String toString() {
        return "ImprotBean{" +
                "file_id=" + file_id +
                ", isAutomaticInstall=" + isAutomaticInstall +
                ", picture='" + picture + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", fileType=" + fileType +
                ", fileTypeInt=" + fileTypeInt +
                ", childCount=" + childCount +
                ", size=" + size +
                ", holderType=" + holderType +
                ", fileState='" + fileState + '\'' +
                ", fileStateCode=" + fileStateCode +
                ", isSelect=" + isSelect +
                ", vmosPath='" + vmosPath + '\'' +
                ", dbDate=" + dbDate +
                ", fileProgress=" + fileProgress +
                ", apkPackageName='" + apkPackageName + '\'' +
                ", apkName='" + apkName + '\'' +
                ", isDir=" + isDir +
                '}';
    }

    /**
     * Object.clone copies every field as it stands. The fields here are primitives, Strings and a
     * FileType reference, so the copy holds the same references as the original.
     */
    @Override
    public ImprotBean clone() {
        // Starts as null so there is still a value to return if super.clone throws; because the
        // class implements Cloneable, Object.clone does not throw here.
        ImprotBean improtBean=null;
        try {
            improtBean = (ImprotBean)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return improtBean;
    }
}
