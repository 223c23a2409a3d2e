/*
 * Stand-in for PictureSelector's photo view tap callback (com.luck.picture.lib.photoview), written
 * from the app's listeners.
 */
package com.luck.picture.lib.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
