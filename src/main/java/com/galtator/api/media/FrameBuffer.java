/*
 * Holds one ring slot: frame bytes wrapped in a ByteBuffer, their width and height, a frame id,
 * and a status read and written under the object's own lock.
 */
package com.galtator.api.media;

import java.nio.ByteBuffer;

public class FrameBuffer {

    public static long nextId = 0; // 计数Id
    public final static long MAX_ID = 100;

    public static final int STATUS_INIT = 1; //创建
    public static final int STATUS_WAIT_DEQUEUE = 2; //入队
    public int mstatus = STATUS_INIT; // 状态值

    /**
     * Counts from 1 to MAX_ID and then wraps, so with nextId at 100 the next call returns 1.
     */
    public static long generateNextId() {
        nextId = nextId + 1;
        if (nextId > MAX_ID) nextId = 1;
        return nextId;
    }

    public int getStatus() {
        synchronized (this) {
            return mstatus;
        }
    }

    public void setStatus(int status) {
        synchronized (this) {
            this.mstatus = status;
        }
    }

    public long frameId = 0;

    public ByteBuffer frame;
    public int width;
    public int height;
}
