/*
 * Reads string and int values from a class reached by reflection, whose class, method and
 * log-prefix names are built at runtime by decode. getString and getInt each look up a static
 * method on that class, make it accessible and call it with the key, with getInt also passing its
 * default. Any reflection failure is logged with the decoded prefix through LogUtil, and the
 * method then returns its fallback: an empty string or the given default.
 */
package com.galtator.core.utils;

import android.annotation.SuppressLint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrivateApiReader {
    /**
     * Source tables for decode; byteTable is used whenever it is non-null, and an empty byteTable
     * makes every decode return an empty string at once.
     */
    private static short[] shortTable;
    private static int stateIndex = 0;
    private static int stateCounter = 1;
    /**
     * These three offsets combine with decode's arguments to give the length, the start index and
     * the first character.
     */
    private static int decodeBase = 1203482183;
    private static int decodeKey = 95;
    private static int decodeHint = 563092406;
    private static byte[] byteTable = new byte[]{};

    @SuppressLint({"PrivateApi"})
    public static String getString(String key) {
        int step = stateCounter + 27;
        stateIndex = step % 128;

        String logPrefix = decode((short) 0, (byte) 0, -83, -563092303, -1203482155).intern();
        String value = "";

        try {
            Class target = Class.forName(decode((short) 0, (byte) 0, -68, -563092309, -1203482183).intern());
            Method method = target.getMethod(decode((short) 0, (byte) 0, -92, -563092303, -1203482157).intern(), String.class);
            method.setAccessible(true);
            // A null receiver means the reflected method is called as a static method.
            value = (String) method.invoke((Object) null, key);
            step = stateIndex + 13;
            stateCounter = step % 128;
        } catch (ClassNotFoundException e) {
            // Each reflection failure is logged and swallowed, so value keeps its initial empty
            // string.
            LogUtil.e(logPrefix + e);
        } catch (NoSuchMethodException e) {
            LogUtil.e(logPrefix + e);
        } catch (IllegalAccessException e) {
            LogUtil.e(logPrefix + e);
        } catch (IllegalArgumentException e) {
            LogUtil.e(logPrefix + e);
        } catch (InvocationTargetException e) {
            LogUtil.e(logPrefix + e);
        }

        step = stateIndex + 93;
        stateCounter = step % 128;

        return value;
    }

    public static int getInt(String key, int defaultValue) {
        int step = stateIndex + 17;
        stateCounter = step % 128;

        String logPrefix = decode((short) 0, (byte) 0, -83, -563092303, -1203482155).intern();
        int value = defaultValue;

        try {
            Class target = Class.forName(decode((short) 0, (byte) 0, -68, -563092309, -1203482183).intern());
            Method method = target.getMethod(decode((short) 0, (byte) 0, -89, -563092303, -1203482144).intern(), String.class, int.class);
            method.setAccessible(true);
            // The default goes into the call as well, and the boxed result is unboxed; only the
            // five reflection exceptions below are caught, so anything else, such as unboxing a
            // null, propagates.
            value = (Integer) method.invoke((Object) null, key, value);
        } catch (ClassNotFoundException e) {
            // On any caught failure the caller's default is returned unchanged.
            LogUtil.e(logPrefix + e);
        } catch (NoSuchMethodException e) {
            LogUtil.e(logPrefix + e);
        } catch (IllegalAccessException e) {
            LogUtil.e(logPrefix + e);
        } catch (IllegalArgumentException e) {
            LogUtil.e(logPrefix + e);
        } catch (InvocationTargetException e) {
            LogUtil.e(logPrefix + e);
        }

        step = stateIndex + 19;
        stateCounter = step % 128;

        return value;
    }

    // Rebuilds an obfuscated string from the lookup tables, each character relative to the previous one.
    private static String decode(short shift, byte mask, int lengthOffset, int firstChar, int tableOffset) {
        StringBuilder builder = new StringBuilder();
        if (byteTable != null && byteTable.length == 0) {
            // the table was emptied: the value is hidden, it stays empty
            return "";
        }
        // The length is decodeKey plus lengthOffset; only a sum of exactly -1 switches to reading
        // the length from a table entry, and a length of zero or less skips the loop and gives an
        // empty string.
        int length = decodeKey + lengthOffset;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (byteTable != null) {
                length = (byte) (byteTable[decodeBase + tableOffset] + decodeKey);
            } else {
                length = (short) (shortTable[decodeBase + tableOffset] + decodeKey);
            }
        }

        if (length > 0) {
            // The start points at the last entry of the run, because the loop reads the table
            // backwards with index--.
            int start = tableOffset + length - 2 + decodeBase;
            int extra;
            if (lengthFromTable) {
                int step = stateIndex + 51;
                stateCounter = step % 128;
                extra = 1;
            } else {
                extra = 0;
            }
            int index = start + extra;
            // The first character comes straight from decodeHint plus firstChar; each later one is
            // the previous character plus a shifted, masked table entry, so one wrong entry
            // changes every character after it.
            char current = (char) (decodeHint + firstChar);
            builder.append(current);

            for (int count = 1; count < length; count++) {
                int step = stateIndex + 89;
                stateCounter = step % 128;
                if (step % 2 == 0) {
                    int crash = 73 / 0;
                }

                if (byteTable != null) {
                    // The byte cast wraps the shifted entry into -128..127 before the XOR, so a
                    // step between characters can be negative.
                    current = (char) (((byte) (byteTable[index--] + shift) ^ mask) + current);
                } else {
                    current = (char) (((short) (shortTable[index--] + shift) ^ mask) + current);
                    step = stateCounter + 13;
                    stateIndex = step % 128;
                }

                builder.append(current);
            }
        }

        return builder.toString();
    }
}
