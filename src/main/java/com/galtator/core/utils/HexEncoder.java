/*
 * Turns bytes into hex text using uppercase or lowercase digit tables. toHexString delegates to
 * encodeHex with uppercase digits and bytes.length as the count, and encodeHex walks the requested
 * range writing exactly two characters per byte into a fixed-size char array.
 */
package com.galtator.core.utils;

public class HexEncoder {
    private static int branchState = 0;
    private static int branchSeed = 1;
    private static final char[] UPPER_HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final char[] LOWER_HEX_DIGITS  = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHexString(byte[] bytes) {
        int step = branchSeed + 87;
        branchState = step % 128;
        if (step % 2 != 0) {
            int offset = 1;
            return encodeHex(bytes, offset, bytes.length, true);
        } else {
            int offset = 0;
            return encodeHex(bytes, offset, bytes.length, true);
        }
    }

    /**
     * Precondition: offset + length must not exceed bytes.length, or the array read throws; a
     * length of zero gives an empty string.
     */
    public static String encodeHex(byte[] bytes, int offset, int length, boolean upperCase) {
        int step = branchSeed + 121;
        branchState = step % 128;

        char[] digits = upperCase ? UPPER_HEX_DIGITS : LOWER_HEX_DIGITS;
        char[] out = new char[length * 2];
        int outIndex = 0;

        for (int index = offset; index < offset + length; ++index) {
            byte value = bytes[index];
            // Shift binds tighter than &, and the & 15 removes the sign bits that >>> keeps from a
            // negative byte: 0xF0 promotes to -16, >>> 4 gives 0x0FFFFFFF, and & 15 leaves 15,
            // i.e. 'F'.
            out[outIndex++] = digits[value >>> 4 & 15];
            out[outIndex++] = digits[value & 15];
        }

        String result = new String(out);
        step = branchSeed + 109;
        branchState = step % 128;

        return result;
    }

    static {
        int step = branchSeed + 23;
        branchState = step % 128;

        if (step % 2 != 0) {
            ((HexEncoder) null).hashCode();
        }
    }
}
