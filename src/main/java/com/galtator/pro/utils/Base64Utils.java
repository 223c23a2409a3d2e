/*
 * Encodes byte arrays as single-line Base64 text (NO_WRAP adds no line breaks) through Android's
 * Base64 class, in a class that only offers static helpers.
 */
package com.galtator.pro.utils;

import android.util.Base64;

public class Base64Utils {

    private Base64Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * Base64 编码
     *
     * @param input 数据
     * @return Base64 编码结果
     */
    public static String encodeBase64(byte[] input) {
        // Null and empty input both return an empty string without calling the encoder.
        if (input == null || input.length == 0) {
            return "";
        }
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
