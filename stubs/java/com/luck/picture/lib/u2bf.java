/*
 * Stand-in for PictureSelector's entry class under the name some callers use (u2bf): the same
 * create and result calls as PictureSelector, written from those callers.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class u2bf {
    /** create(activity) */
    public static PictureSelector ॱ(Activity activity) {
        return PictureSelector.create(activity);
    }

    /** obtainMultipleResult(data) */
    public static List<LocalMedia> ˎ(Intent data) {
        return PictureSelector.obtainMultipleResult(data);
    }
}
