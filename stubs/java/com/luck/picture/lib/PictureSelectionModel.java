/*
 * Stand-in for PictureSelector's selection settings (com.luck.picture.lib), written from the
 * app's calls. The settings the system chooser can honour are kept: single or multiple choice and
 * the images-only filter; the rest (theme, grid columns, crop, compression, image engine) have
 * no counterpart in the system chooser and are only recorded.
 */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;

public class PictureSelectionModel {
    /** selectionMode value for picking several images. */
    public static final int MULTIPLE = 2;

    private final PictureSelector selector;
    private final int mimeType;
    private int selectionMode = MULTIPLE;
    private int maxSelectNum = 9;
    int themeId;
    int spanCount;
    boolean crop;
    ImageEngine engine;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    /** 1 single, 2 multiple */
    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel theme(int styleId) {
        themeId = styleId;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        spanCount = count;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        crop = enable;
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel compressQuality(int quality) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel cropWH(int width, int height) {
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine imageEngine) {
        engine = imageEngine;
        return this;
    }

    /** Opens the system image chooser; the result reaches the caller's onActivityResult. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == MULTIPLE && maxSelectNum > 1);
        selector.startForResult(Intent.createChooser(intent, null), requestCode);
    }
}
