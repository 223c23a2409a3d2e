/*
 * Forwards a duration string to VibratorController's queued, throttled vibration.
 */
package com.galtator.core.utils;

public class VibratorUtil {
    public static void RefVibrator(String Milliseconds)
    {
        {
            VibratorController.getInstance().postVibration(Milliseconds);
        }
    }
}
