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

    /** selectionMode: 1 single, 2 multiple */
    public PictureSelectionModel ˎ(int mode) {
        selectionMode = mode;
        return this;
    }

    /** theme */
    public PictureSelectionModel ˋ(int styleId) {
        themeId = styleId;
        return this;
    }

    /** imageSpanCount */
    public PictureSelectionModel ˏ(int count) {
        spanCount = count;
        return this;
    }

    /** maxSelectNum */
    public PictureSelectionModel ॱ(int max) {
        maxSelectNum = max;
        return this;
    }

    /** previewImage */
    public PictureSelectionModel ˊ(boolean enable) {
        return this;
    }

    /** isCamera */
    public PictureSelectionModel ˋ(boolean enable) {
        return this;
    }

    /** enableCrop */
    public PictureSelectionModel ˏ(boolean enable) {
        crop = enable;
        return this;
    }

    /** compress */
    public PictureSelectionModel ˎ(boolean enable) {
        return this;
    }

    /** circleDimmedLayer */
    public PictureSelectionModel ॱ(boolean enable) {
        return this;
    }

    /** compressQuality */
    public PictureSelectionModel ʼ(int quality) {
        return this;
    }

    /** minimumCompressSize */
    public PictureSelectionModel ˊ(int kb) {
        return this;
    }

    /** withAspectRatio */
    public PictureSelectionModel ˋ(int x, int y) {
        return this;
    }

    /** cropWH */
    public PictureSelectionModel ॱ(int width, int height) {
        return this;
    }

    /** loadImageEngine */
    public PictureSelectionModel ˊ(ImageEngine imageEngine) {
        engine = imageEngine;
        return this;
    }

    /** forResult: opens the system image chooser; the result reaches the caller's onActivityResult. */
    public void ʻ(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType == PictureMimeType.ˎ() ? "image/*" : "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == MULTIPLE && maxSelectNum > 1);
        selector.startForResult(Intent.createChooser(intent, null), requestCode);
    }
}
