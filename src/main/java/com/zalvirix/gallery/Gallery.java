/*
 * Opens a single-image picker from a Fragment or an Activity, with the same settings for both:
 * images only, one selection, three columns, no camera entry and Glide for thumbnails. The picked
 * image is returned to the caller's onActivityResult under request code 188.
 */
package com.zalvirix.gallery;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * gallery操作类
 */

public class Gallery {
    public static void openByFmt(Fragment fmt){
        PictureSelector.create(fmt)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)
                .theme(R.style.picturewhitestyle)
                .imageSpanCount(3)
                .isCamera(false)
                .isSingleDirectReturn(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188) ;
    }

    /**
     * Keep this configuration in step with openByFmt so both callers get the same picker and the
     * same request code.
     */
    public static void openByAct(Activity act){
        PictureSelector.create(act)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)
                .theme(R.style.picturewhitestyle)
                .imageSpanCount(3)
                .isCamera(false)
                .isSingleDirectReturn(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188) ;
    }

}
