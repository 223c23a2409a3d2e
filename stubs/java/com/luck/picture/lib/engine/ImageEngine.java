/*
 * Stand-in for PictureSelector's image loading hook (com.luck.picture.lib.engine), written from
 * the app's engine: the one call the picker makes to show a picture.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
