package unnamed;

import java.nio.charset.Charset;

final class ByteUtils {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private ByteUtils() {
    }

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing the two values is negative when either one is, so both are checked in one test.
        // Comparing size - offset avoids overflowing offset + byteCount. With size 10 and offset
        // 4, byteCount may be at most 6.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
                    size, offset, byteCount));
        }
    }

    /**
     * Returns {@code s} with its bytes reversed.
     */
    public static short reverseBytesShort(short s) {
        // Masking to 16 bits stops sign extension: 0x1234 becomes 0x3412.
        int i = s & 0xffff;
        int reversed = (i & 0xff00) >>> 8
                | (i & 0x00ff) << 8;
        return (short) reversed;
    }

    /**
     * Returns {@code i} with its bytes reversed.
     */
    public static int reverseBytesInt(int i) {
        // >>> shifts in zeros rather than the sign bit: 0x12345678 becomes 0x78563412.
        return (i & 0xff000000) >>> 24
                | (i & 0x00ff0000) >>> 8
                | (i & 0x0000ff00) << 8
                | (i & 0x000000ff) << 24;
    }

    /**
     * Throws {@code t} without it having to be declared.
     */
    public static void sneakyRethrow(Throwable t) {
        // T is erased at runtime, so any checked Throwable passes through without being declared
        // or wrapped.
        ByteUtils.<Error>sneakyThrow2(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow2(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns true if arrays {@code a} from {@code aOffset} includes all of the bytes in {@code b}
     * from {@code bOffset}. That is, if the bytes listed [{@code aOffset}..{@code aOffset +
     * byteCount}) start with the bytes listed [{@code bOffset}..{@code bOffset + byteCount}).
     */
    public static boolean arrayRangeEquals(
            byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        // There is no bounds check, so indexes outside either array throw. A byteCount of 0 or
        // less returns true.
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }
}
