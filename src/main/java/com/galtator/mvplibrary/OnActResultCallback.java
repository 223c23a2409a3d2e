/*
 * Listener for an activity result, handed the activity that received it.
 */
package com.galtator.mvplibrary;

import android.app.Activity;
import android.content.Intent;

public interface OnActResultCallback {

    void onActivityResult(Activity act, int requstCode, int resultCode, Intent intent);


}
