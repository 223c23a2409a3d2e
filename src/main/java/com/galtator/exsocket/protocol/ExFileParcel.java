/*
 * Carries a single file path across Android Parcel boundaries: writeToParcel writes the path as
 * one string, and CREATOR rebuilds an instance by reading that string back through the Parcel
 * constructor.
 */
package com.galtator.exsocket.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class ExFileParcel implements Parcelable {
    public String filePath;

    public ExFileParcel (String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "ExFileParcel{" +
                 "filePath='" + filePath + '\'' +
                 '}';
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so adding a field means changing
     * both methods together.
     */
    public ExFileParcel (Parcel in) {
        filePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(filePath);
    }

    public static final Creator<ExFileParcel> CREATOR = new Creator<ExFileParcel>() {
        @Override
        public ExFileParcel createFromParcel (Parcel in) {
            return new ExFileParcel(in);
        }

        @Override
        public ExFileParcel[] newArray (int size) {
            return new ExFileParcel[size];
        }
    };
}
