/*
 * Encodes a Bitmap into a byte array in the caller's chosen format, returning null when the bitmap
 * is null.
 */
package com.galtator.pro.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 压缩Bitmap
     */
    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat bitmapFormat) {
        if (bitmap == null) {
            return null;
        }
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest setting; lossless formats such as PNG ignore the value.
        bitmap.compress(bitmapFormat, 100, stream);
        return stream.toByteArray();
    }

}
