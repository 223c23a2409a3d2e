/*
 * Broadcast receiver in the renderer package; onReceive returns immediately for any intent.
 */
package com.galtator.pro.activities.renderer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OptBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
