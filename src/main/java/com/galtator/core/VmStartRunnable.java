package com.galtator.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VMOSSettings.CREATOR: rebuilds settings from a parcel through the VMOSSettings(Parcel,
 * VmStartRunnable) constructor.
 */
public class VmStartRunnable implements Parcelable.Creator<VMOSSettings> {
    @Override
    public VMOSSettings createFromParcel(Parcel in) {
        return new VMOSSettings(in, this);
    }

    @Override
    public VMOSSettings[] newArray(int size) {
        return new VMOSSettings[size];
    }
}
