/*
 * Parcelable list entry for a file, holding a selection flag, type, name, size, hash, extension,
 * path and a progress value. The Parcel order type, name, size, path, extension, progress, hash,
 * selected must match between writeToParcel and the Parcel constructor.
 */
package com.galtator.recoverylib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择列表的bean
 */
public class FileBean implements Parcelable {
    /**
     * Parcel.readList in BackupsBean looks up this field to rebuild each entry.
     */
    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };
    private boolean selected;
    private int type;
    private String name;
    private long size;
    private String hash;
    /**
     * Defaults to an empty string, but unparcelling replaces it with whatever was written,
     * including null.
     */
    private String extension = "";
    private String path;
    private int progress = 0;

    public boolean isSelected() {
        return selected;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getExtension() {
        return extension;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getHash() {
        return hash;
    }

    public String getPath() {
        return path;
    }

    public FileBean(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.size = in.readLong();
        this.path = in.readString();
        this.extension = in.readString();
        this.progress = in.readInt();
        this.hash = in.readString();
        // The flag travels as an int, 1 for selected and 0 otherwise; any value other than 1 reads
        // as not selected.
        this.selected = in.readInt() == 1;
    }

    public FileBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeString(this.path);
        dest.writeString(this.extension);
        dest.writeInt(this.progress);
        dest.writeString(this.hash);
        dest.writeInt(this.selected ? 1 : 0);
    }

}
