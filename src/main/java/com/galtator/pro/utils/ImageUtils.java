/*
 * Image helpers for picked and captured pictures: decoding a file at a bounded size, reading and
 * applying its EXIF rotation, a file for the camera to write into, Base64 of an image file for
 * posts, and a small bitmap from an image file for a shortcut icon.
 */
package com.galtator.pro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class ImageUtils {

    /** Longest side, in pixels, of a decoded picture. */
    private static final int MAX_SIDE = 1080;
    /** Longest side, in pixels, of a shortcut icon. */
    private static final int ICON_SIDE = 192;

    private ImageUtils() {
    }

    public static Bitmap decodeSampledBitmap(String path) {
        return decodeSampled(path, MAX_SIDE);
    }

    /** The image at path scaled down to icon size, or null when it cannot be decoded. */
    public static Bitmap compressFileToLimit(String path) {
        Bitmap bitmap = decodeSampled(path, ICON_SIDE);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) ICON_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    private static Bitmap decodeSampled(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The clockwise rotation in degrees that the picture's EXIF data asks for, 0 when none. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** An empty file in the app's pictures folder for the camera to write into; null on failure. */
    public static File createImageFile(Context context) {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        try {
            dir.mkdirs();
            return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }

    /** Base64 (no line breaks) of the file's bytes, or "" when it cannot be read. */
    public static String encodeImageToBase64(String path) {
        try {
            return Base64Utils.encodeBase64(Files.readAllBytes(new File(path).toPath()));
        } catch (Exception e) {
            return "";
        }
    }
}
