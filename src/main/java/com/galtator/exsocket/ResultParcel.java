package com.galtator.exsocket;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One engine result as ExEngineService hands it to its callbacks: the rom it came from, the
 * response (event) code, its status, the media type and mask of a query, the listed items and a
 * text value (the apk file, status or property string).
 */
public class ResultParcel implements Parcelable {
    public int romId;
    public int response;
    public int status;
    public int err;
    public int mediaType;
    public int mask;
    public List list;
    public String mApkFile;

    public ResultParcel(int romId, int response, int status, int mediaType, int mask, List list, String apkFile) {
        this.romId = romId;
        this.response = response;
        this.status = status;
        this.mediaType = mediaType;
        this.mask = mask;
        this.list = list;
        this.mApkFile = apkFile;
    }

    protected ResultParcel(Parcel in) {
        romId = in.readInt();
        response = in.readInt();
        status = in.readInt();
        err = in.readInt();
        mediaType = in.readInt();
        mask = in.readInt();
        list = in.readArrayList(getClass().getClassLoader());
        mApkFile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(romId);
        dest.writeInt(response);
        dest.writeInt(status);
        dest.writeInt(err);
        dest.writeInt(mediaType);
        dest.writeInt(mask);
        dest.writeList(list);
        dest.writeString(mApkFile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultParcel> CREATOR = new Creator<ResultParcel>() {
        @Override
        public ResultParcel createFromParcel(Parcel in) {
            return new ResultParcel(in);
        }

        @Override
        public ResultParcel[] newArray(int size) {
            return new ResultParcel[size];
        }
    };

    @Override
    public String toString() {
        return "ResultParcel{romId=" + romId + ", response=" + response + ", status=" + status
                + ", err=" + err + ", mediaType=" + mediaType + ", mask=" + mask
                + ", list=" + list + ", mApkFile='" + mApkFile + "'}";
    }
}
