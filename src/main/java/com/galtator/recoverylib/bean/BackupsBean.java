/*
 * Parcelable record of a directory count, a file count, a total size, a state code and a list of
 * FileBean entries. writeToParcel and the Parcel constructor must keep the same order (dirCount,
 * fileCount, totalSize, state, files), or values are read into the wrong fields.
 */
package com.galtator.recoverylib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BackupsBean implements Parcelable {
    private int dirCount;//目录
    private int fileCount;//文件
    private long totalSize;//大小
    private int state;
    private List<FileBean> files;//子目录文件

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDirCount() {
        return dirCount;
    }

    public void setDirCount(int dirCount) {
        this.dirCount = dirCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public List<FileBean> getFiles() {
        return files;
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }

    public BackupsBean() {
    }

    public BackupsBean(Parcel in) {
        this.dirCount = in.readInt();
        this.fileCount = in.readInt();
        this.totalSize = in.readLong();
        this.state = in.readInt();
        // After unparcelling, files is always a new list, so it is non-null on the receiving side.
        this.files = new ArrayList<FileBean>();
        // readList needs a class loader to rebuild each FileBean through its CREATOR.
        in.readList(this.files, this.getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dirCount);
        dest.writeInt(this.fileCount);
        dest.writeLong(this.totalSize);
        dest.writeInt(this.state);
        // Each entry is written through its own writeToParcel.
        dest.writeList(this.files);
    }

    /**
     * Android uses this field to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<BackupsBean> CREATOR = new Creator<BackupsBean>() {
        @Override
        public BackupsBean createFromParcel(Parcel in) {
            return new BackupsBean(in);
        }

        @Override
        public BackupsBean[] newArray(int size) {
            return new BackupsBean[size];
        }
    };
}
