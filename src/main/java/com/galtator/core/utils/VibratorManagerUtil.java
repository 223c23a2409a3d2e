/*
 * Routes vibration requests to a background HandlerThread. InitVibrator fetches the Vibrator
 * service and starts the thread, and RefVibrator forwards one field of a colon-separated string to
 * it, where VibrateCallback handles the message.
 */
package com.galtator.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;

public class VibratorManagerUtil {

    @SuppressLint("StaticFieldLeak")
    public static Vibrator vibrator;
    public static final String TAG = "VMOS_VibratorManager";
    public static Handler handler = null;

    public static void InitVibrator(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        HandlerThread handlerThread = new HandlerThread("gsm_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new VibrateCallback());
    }

    /**
     * Sends the text between the first and second ':' as the message obj with what 0. A string
     * without ':' throws ArrayIndexOutOfBoundsException, and calls made before InitVibrator send
     * nothing.
     */
    public static void RefVibrator(String vibratorStr) {
        if (vibratorStr != null) {
            String[] strings = vibratorStr.split(":");
            if (strings[1] != null && VibratorManagerUtil.handler != null) {
                Message message = new Message();
                message.obj = strings[1];
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * The holder class delays creating the instance until getInstance is first called; the static
     * methods never need it.
     */
    private static class SingletonClassInstance {
        public static final VibratorManagerUtil INSTANCE = new VibratorManagerUtil();
    }

    public static VibratorManagerUtil getInstance() {
        return SingletonClassInstance.INSTANCE;
    }
}
