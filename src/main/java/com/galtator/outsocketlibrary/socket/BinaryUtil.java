package com.galtator.outsocketlibrary.socket;

/**
 * Byte helpers for the socket frames: ints go out big-endian, the order DataInputStream.readInt
 * reads them in on the other side.
 */
public class BinaryUtil {
    public static byte[] intToByteArray(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value};
    }
}
