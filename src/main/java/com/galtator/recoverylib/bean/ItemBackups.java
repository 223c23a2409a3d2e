/*
 * Parcelable state of one backed-up item: index, size, file name and path, progress and a state
 * code. writeToParcel and the protected Parcel constructor share the order index, size, fileName,
 * filePath, progress, state. fileName has only a setter and filePath has no accessor at all, so
 * both change only through that setter or through parcelling.
 */
package com.galtator.recoverylib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemBackups implements Parcelable {
    private String filePath; //文件路径
    private String fileName;//备份文件名称
    private int index;//条目索引
    private long size;//大小
    private int progress;//进度
    private int state;//备份状态
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ItemBackups() {
    }

    /**
     * Protected, so other classes obtain instances from a Parcel through CREATOR.
     */
    protected ItemBackups(Parcel in) {
        index = in.readInt();
        size = in.readLong();
        fileName = in.readString();
        filePath = in.readString();
        progress = in.readInt();
        state = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeLong(size);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeInt(progress);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.readList in BackupsData uses this field to rebuild each entry.
     */
    public static final Creator<ItemBackups> CREATOR = new Creator<ItemBackups>() {
        @Override
        public ItemBackups createFromParcel(Parcel in) {
            return new ItemBackups(in);
        }

        @Override
        public ItemBackups[] newArray(int size) {
            return new ItemBackups[size];
        }
    };
}
