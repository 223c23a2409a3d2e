/*
 * Stand-in for PictureSelector's mime type constants (com.luck.picture.lib.config), written from
 * the app's calls.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
