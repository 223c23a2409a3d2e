/*
 * Builds one outgoing message by writing a small int header into a Parcel taken from the platform
 * pool. SessionServer creates these, may append a Parcelable to the public parcel, and hands them
 * to a SocketEngine queue; the constructor chosen fixes the header type.
 */
package com.galtator.exsocket.engine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wire header written into a pooled Parcel. The first int is the type: 0 gives [type, sequence, value], 1
 * gives [type, session], and 3 gives [type, session, sequence, parcelable].
 */
public class ExchangeMessage {
    public Parcel parcel;
    int type;
    int value;
    int sequence;
    int sessionId;
    Random random;
    AtomicInteger sessionCounter;

    public ExchangeMessage(int sequence, int value) {
        this.random = new Random();
        this.sessionCounter = new AtomicInteger(0);
        this.type = 0;
        // The header is written straight away, so anything written to parcel afterwards follows
        // it, as in sendParcelable.
        this.parcel = Parcel.obtain();
        this.parcel.writeInt(this.type);
        this.value = value;
        this.sequence = sequence;
        this.parcel.writeInt(this.sequence);
        this.parcel.writeInt(this.value);
    }

    public ExchangeMessage(int session) {
        this.random = new Random();
        this.sessionCounter = new AtomicInteger(0);
        this.type = 1;
        this.sessionId = session;
        this.parcel = Parcel.obtain();
        this.parcel.writeInt(this.type);
        this.parcel.writeInt(this.sessionId);
    }

    public ExchangeMessage(int session, Parcelable parcelable) {
        this.random = new Random();
        this.sessionCounter = new AtomicInteger(0);
        this.type = 3;
        this.sessionId = session;
        this.parcel = Parcel.obtain();
        this.parcel.writeInt(this.type);
        this.parcel.writeInt(this.sessionId);
        // The counter is new for each message and is set to a random int before it is read, so
        // sequence is that random value. For example, nextInt() giving 42 yields sequence 42 and
        // leaves the counter at 43.
        this.sessionCounter.set(this.random.nextInt());
        this.sequence = this.sessionCounter.getAndIncrement();
        this.parcel.writeInt(this.sequence);
        this.parcel.writeParcelable(parcelable, 0);
    }
}
