package com.galtator.core.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

public class SensorUtil {
    private static int primaryCounter = 0;
    private static int secondaryCounter = 1;
    private static int decodeOffset = 90;

    public static void SetDelay(int type, int delay) {
        int step = secondaryCounter + 123;
        primaryCounter = step % 128;
        SensorManagerUtil.getInstance().SetDelay(type, delay);
        if (step % 2 != 0) {
            // Throws ArithmeticException on this branch
            int trap = 41 / 0;
        }
        int next = secondaryCounter + 85;
        primaryCounter = next % 128;
        if (next % 2 != 0) {
            // Throws NullPointerException on this branch
            ((SensorUtil) null).superHashCode();
        }
    }

    public static void EnableSensors(int type) {
        primaryCounter = (secondaryCounter + 53) % 128;
        SensorManagerUtil.getInstance().EnableSensors(type);
        secondaryCounter = (primaryCounter + 51) % 128;
    }

    public static void DisableSensors(int type) {
        secondaryCounter = (primaryCounter + 23) % 128;
        SensorManagerUtil.getInstance().DisableSensors(type);
        primaryCounter = (secondaryCounter + 3) % 128;
    }

    public static boolean CheckSensorsSupport(int type) {
        int step = primaryCounter + 105;
        secondaryCounter = step % 128;
        boolean supported = SensorManagerUtil.getInstance().CheckSensorsSupport(type);
        if (step % 2 == 0) {
            // Throws NullPointerException on this branch
            int length = ((Object[]) null).length;
        }
        primaryCounter = (secondaryCounter + 47) % 128;
        return supported;
    }

    public static int getBatteryLevel(Context context) {
        int batteryLevel = 11;
        try {
            if (Build.VERSION.SDK_INT < 21) {
                Intent registerReceiver = new ContextWrapper(context.getApplicationContext()).registerReceiver(null, new IntentFilter(decode(true, 37, 37, 179, new char[]{}).intern()));
                batteryLevel = registerReceiver.getIntExtra(decode(false, 3, 5, 197, new char[]{}).intern(), -1) * 100 / registerReceiver.getIntExtra(decode(false, 4, 5, 194, new char[]{}).intern(), -1);
                primaryCounter = (secondaryCounter + 13) % 128;
            } else {
                batteryLevel = ((BatteryManager) context.getApplicationContext().getSystemService(decode(true, 3, 14, 196, new char[]{}).intern())).getIntProperty(4);
                if (batteryLevel == 0) {
                    Intent registerReceiver2 = new ContextWrapper(context.getApplicationContext()).registerReceiver(null, new IntentFilter(decode(true, 37, 37, 179, new char[]{}).intern()));
                    batteryLevel = registerReceiver2.getIntExtra(decode(false, 3, 5, 197, new char[]{}).intern(), -1) * 100 / registerReceiver2.getIntExtra(decode(false, 4, 5, 194, new char[]{}).intern(), -1);
                }
            }
            primaryCounter = (secondaryCounter + 83) % 128;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryLevel <= 0 ? 11 : batteryLevel;
    }

    // Shifts each char, rotates the result left by 'rotation' and optionally reverses it
    private static String decode(boolean reverse, int rotation, int length, int shift, char[] encoded) {
        // The encoded strings are hidden (emptied): they decode to empty strings.
        if (encoded.length == 0) {
            return "";
        }
        char[] result = new char[length];
        int index = 0;
        while (index < length) {
            result[index] = (char) (shift + encoded[index]);
            result[index] -= decodeOffset;
            index++;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            int position = 0;
            while (position < length) {
                secondaryCounter = (primaryCounter + 41) % 128;
                reversed[position] = result[length - position - 1];
                position++;
            }
            result = reversed;
        }
        String str = new String(result);
        secondaryCounter = (primaryCounter + 59) % 128;
        return str;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
