/*
 * Receives every forwarded activity result together with the activity that got it.
 */
package com.galtator.mvplibrary;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

public interface ActivityResultListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data);
}
