/*
 * Stand-in for PictureSelector's long-image source (com.luck.picture.lib.widget.longimage),
 * written from the app's one call: a picture given as a bitmap.
 */
package com.luck.picture.lib.widget.longimage;

import android.graphics.Bitmap;

public final class ImageSource {
    final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(bitmap);
    }
}
