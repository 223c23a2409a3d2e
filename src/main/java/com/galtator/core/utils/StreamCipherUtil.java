/*
 * Encrypts or decrypts a byte range in place with RC4: a 256-byte table starts as the identity
 * permutation, is shuffled by the key, then is stepped to make keystream bytes XORed into the
 * buffer, so the same key restores the data.
 */
package com.galtator.core.utils;

public class StreamCipherUtil {
    private static int seed = 0;
    private static int state = 1;

    /**
     * RC4: builds the state from {@code key} and XORs the keystream into
     * {@code buf} from {@code startIndex} up to, but not including, {@code endIndex}.
     */
    public static void rc4Crypt(byte[] key, byte[] buf, int startIndex, int endIndex) {
        int parity = 2 % 2;
        int keyLength;
        // An empty key returns at once and leaves buf unchanged.
        if ((keyLength = key.length) == 0) {
            return;
        }
        byte[] s = new byte[256];
        int i2 = 0;
        while (true) {
            if (i2 < 256) {
                // seed is never written in this class, so step is 31, which is odd, and each index
                // is filled in turn.
                int step = seed + 31;
                state = step % 128;
                if (step % 2 == 0) {
                    s[i2] = (byte) i2;
                    i2 += 98;
                    continue;
                }
                s[i2] = (byte) i2;
                i2++;
                continue;
            } else {
                int j = 0;
                for (int i3 = 0; i3 < 256; i3++) {
                    try {
                        int step = seed + 125;
                        state = step % 128;
                        int stepParity = step % 2;
                    } catch (Exception e) {
                        throw e;
                    }
                    // Bytes are signed, so the sum can be negative, and & 0xff maps it into 0 to
                    // 255; for example, s value -1 (255) plus key byte -128 gives -129, masked to
                    // 127.
                    j = (s[i3] + j + key[i3 % keyLength]) % 256 & 0xff;
                    byte x2 = s[i3];
                    s[i3] = s[j];
                    s[j] = x2;
                }
                int x3 = 0;
                int y = 0;
                while (true) {
                    // Only indexes startIndex to endIndex - 1 change, and nothing changes if
                    // startIndex is not below endIndex.
                    if (!(startIndex < endIndex)) {
                        return;
                    }
                    x3 = (x3 + 1) % 256 & 0xff;
                    y = (s[x3] + y) % 256 & 0xff;
                    byte x4 = s[x3];
                    s[x3] = s[y];
                    s[y] = x4;
                    byte b = s[(s[x3] + s[y]) % 256 & 0xff];
                    buf[startIndex] ^= b;
                    startIndex++;
                }
            }
        }
    }
}
