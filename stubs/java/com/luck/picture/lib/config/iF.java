/*
 * Stand-in for PictureSelector's mime type constants under the name some callers use (iF),
 * written from those callers; the same values as PictureMimeType.
 */
package com.luck.picture.lib.config;

public final class iF {
    /** ofImage() */
    public static int ˎ() {
        return PictureMimeType.ˎ();
    }
}
