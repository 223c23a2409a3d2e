package com.galtator.exsocket;

import android.os.Parcel;
import android.os.Parcelable;

public class ArgsParcel implements Parcelable {
    public static final Parcelable.Creator<ArgsParcel> CREATOR = new Parcelable.Creator<ArgsParcel>() {
        @Override
        public ArgsParcel createFromParcel(Parcel parcel) {
            return createArgs(parcel);
        }

        @Override
        public ArgsParcel[] newArray(int i) {
            return createArray(i);
        }

        public ArgsParcel createArgs(Parcel parcel) {
            return new ArgsParcel(parcel);
        }

        public ArgsParcel[] createArray(int size) {
            return new ArgsParcel[size];
        }
    };
    public String desc;
    public int event;
    public int flags;
    public int num;
    public ArgsParcel(int event, int num, String desc) {
        this.num = num;
        this.desc = desc;
        this.event = event;
    }

    public ArgsParcel(Parcel parcel) {
        this.num = parcel.readInt();
        this.desc = parcel.readString();
        this.event = parcel.readInt();
        this.flags = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "ArgsParcel{mEvent=" + this.event + ", mNum=" + this.num + "" + this.flags + ", mDesc='" + this.desc + '\'' + '}';
    }

    public ArgsParcel(int num, String desc) {
        this.num = num;
        this.desc = desc;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.num);
        parcel.writeString(this.desc);
        parcel.writeInt(this.event);
        parcel.writeInt(this.flags);
    }
}
