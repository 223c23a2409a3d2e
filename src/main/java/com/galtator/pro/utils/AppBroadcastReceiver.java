package com.galtator.pro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The receiver MainActivity registers while it lives, with the filter this class gives. The code
 * names no action or handling for it, so its filter holds no action and it receives nothing.
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

    public IntentFilter getIntentFilter() {
        return new IntentFilter();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
