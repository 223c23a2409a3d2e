/*
 * Provides a one-shot app shutdown and a reflective read of Android system properties. existApp
 * runs the shutdown on a new thread, so the caller returns at once. A static flag makes later
 * calls return without starting another thread.
 */
package com.galtator.pro.utils;

import android.app.Activity;
import android.content.Context;

import com.galtator.core.utils.NativeUtil;
import com.galtator.pro.MyApp;
import com.galtator.utillibrary.Log;

import java.lang.reflect.Method;

public class GeneralUtil {
    private static boolean isStartExistApp;

    public static void existApp() {
        existApp(null);
    }

    /**
     * The activity may be null. When one is given, it is finished one second after closeService,
     * and before the service kill, the native killuid call with the pid, killProcess and
     * System.exit.
     */
    public static void existApp(final Activity activity) {
        synchronized (GeneralUtil.class) {
            if (isStartExistApp) {
                return;
            }
            isStartExistApp = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the thread starts and is never reset, because the process
                // ends right after.
                closeService(MyApp.getInstance());
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (activity != null){
                    activity.finish();
                }
                KillAllService(MyApp.getInstance());
                NativeUtil.killuid(android.os.Process.myPid());
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }).start();
    }

    public static void KillAllService(Context context){
    }

    public static void closeService(Context context){
    }


    /**
     * Calls the hidden android.os.SystemProperties.get(key, def) through reflection and returns
     * def if the class or method can't be reached. Both the error and the final value are logged
     * at error level.
     */
    public static String getSystemProperty(String key, String def) {
        String ret = def;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class, String.class);
            ret = (String) get.invoke(SystemProperties, key, def);
        } catch (Exception ex) {
            Log.e("getSystemProperty","key = " + key + ", error = " + ex.getMessage());
        }
        Log.e("getSystemProperty",key + " = " + ret);
        return ret;
    }
}
