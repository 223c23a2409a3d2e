/*
 * Parcelable description of one backup: current and previous directory name, path, total size, a
 * date folder string, an owner id and ItemBackups entries. Only dirName, dirPath, countSize and
 * items cross a Parcel, so lastDirName, dateDir and ownerId come back as null or 0.
 * StartBackupsDialog builds renamed copies of it field by field.
 */
package com.galtator.recoverylib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BackupsData implements Parcelable {
    private String lastDirName;//上一次备份的目录
    private String dirName;//目录名称
    private String dirPath;//备份路径
    private long countSize;//备份大小
    private String dateDir;//备份日期格式
    /**
     * Filled from RecoveryManager's service progress value when the dialog builds a renamed copy.
     */
    private int ownerId;
    private List<ItemBackups> items;


    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getLastDirName() {
        return lastDirName;
    }

    public void setLastDirName(String lastDirName) {
        this.lastDirName = lastDirName;
    }

    public String getDateDir() {
        return dateDir;
    }

    public void setDateDir(String dateDir) {
        this.dateDir = dateDir;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public long getCountSize() {
        return countSize;
    }

    public void setCountSize(long countSize) {
        this.countSize = countSize;
    }

    public List<ItemBackups> getItems() {
        return items;
    }

    public void setItems(List<ItemBackups> items) {
        this.items = items;
    }

    public BackupsData() {
    }

    protected BackupsData(Parcel in) {
        this.dirName = in.readString();
        this.dirPath = in.readString();
        this.countSize = in.readLong();
        // A marker of 1 means an item list follows, and any other marker leaves items null.
        // Example: a null list writes 2 and reads back as null, while an empty list writes 1 and
        // reads back as an empty list.
        if (in.readInt() == 1) {
            this.items = new ArrayList<>();
            // Entries are rebuilt through ItemBackups.CREATOR using this class's loader.
            in.readList(this.items, getClass().getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dirName);
        dest.writeString(dirPath);
        dest.writeLong(countSize);
        if (null != items) {
            dest.writeInt(1);
            dest.writeList(this.items);
        }else{
            dest.writeInt(2);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<BackupsData> CREATOR = new Creator<BackupsData>() {
        @Override
        public BackupsData createFromParcel(Parcel in) {
            return new BackupsData(in);
        }

        @Override
        public BackupsData[] newArray(int size) {
            return new BackupsData[size];
        }
    };


    /**
     * Leaves out ownerId and items.
     */
    @Override
    public String toString() {
        return "BackupsData{" +
                "lastDirName='" + lastDirName + '\'' +
                ", DirName='" + dirName + '\'' +
                ", dirPath='" + dirPath + '\'' +
                ", countSize=" + countSize +
                ", dateDir='" + dateDir + '\'' +
                '}';
    }
}
