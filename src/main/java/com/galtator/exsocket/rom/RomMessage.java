/*
 * The two constructors produce different layouts in parcel: the romId form writes type 0, then
 * romId, then a serial, while the serial/option form writes type 1, then serial, then option, with
 * no romId.
 */
package com.galtator.exsocket.rom;

import android.os.Parcel;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Message whose header fields are written into a Parcel on construction.
 */

public class RomMessage {
    Random random = new Random();
    AtomicInteger serialCounter = new AtomicInteger(0);
    public int messageType = 0;
    public int romId = 0;
    int option;

    public RomMessage (int romId) {
        this.romId = romId;
        parcel = Parcel.obtain();
        parcel.writeInt(messageType);
        parcel.writeInt(this.romId);
        // The counter is per instance and is reseeded from random on every construction, so serial
        // is a random int rather than a sequence across messages.
        serialCounter.set(random.nextInt());
        serial = serialCounter.getAndIncrement();
        parcel.writeInt(serial);
    }

    public RomMessage(int serial, int option) {
        parcel = Parcel.obtain();
        messageType = 1;
        parcel.writeInt(messageType);
        this.serial = serial;
        parcel.writeInt(this.serial);
        this.option = option;
        parcel.writeInt(this.option);
    }

    public int serial;
    public Parcel parcel;
}
