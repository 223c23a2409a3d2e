package com.galtator.core.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Handles VibratorManagerUtil's messages on its "gsm_thread": obj holds the guest's vibration
 * time in milliseconds; a request coming within 100 ms of the last one played is dropped.
 */
class VibrateCallback implements Handler.Callback {
    private long lastTime = 0;

    @Override
    public boolean handleMessage(Message msg) {
        String str = (String) msg.obj;
        if (str == null || VibratorManagerUtil.vibrator == null) {
            return false;
        }
        long time = Long.parseLong(str.trim());
        long now = System.currentTimeMillis();
        if (time > 0 && (lastTime == 0 || now - lastTime > 100)) {
            lastTime = now;
            VibratorManagerUtil.vibrator.vibrate(time);
        }
        return false;
    }
}
