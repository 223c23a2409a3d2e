/*
 * Stand-in for PictureSelector's long-image view state (com.luck.picture.lib.widget.longimage):
 * the scale, the centre and the orientation a long image opens at.
 */
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {
    final float scale;
    final PointF center;
    final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.orientation = orientation;
    }
}
