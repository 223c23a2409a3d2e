/*
 * Static helpers for screen and window measurements: status bar height, screen width and height in
 * pixels, dp-to-px conversion, density, and keeping the screen on. Width and height come from the
 * default display's metrics. Both switch to the resources' DisplayMetrics whenever the DeviceUtil
 * check returns true.
 */
package com.galtator.utillibrary;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.galtator.utillibrary.base.BaseApplication;

import java.lang.reflect.Method;

/**
 * description: DisplayUtils  <br/>
 */
public class DisplayUtils {

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // 获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result += context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context){
        WindowManager wm= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return DeviceUtil.isOnePlus6()?context.getResources().getDisplayMetrics().widthPixels:outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int heightPixels = 0;
        // API 17 and up reads the real display size, system decorations included. API 14 to 16
        // calls getRawHeight by reflection and falls back to getMetrics if that throws. Below 14
        // the height stays 0.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            heightPixels = displayMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                heightPixels = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                heightPixels = displayMetrics.heightPixels;
            }
        }
        return DeviceUtil.isOnePlus6()?BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels:heightPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取当前屏幕的密度
     */
    public static int getDensityDpi(){
        // Reads the system resources, so no context is needed and the value is the device's own
        // density.
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static void keepScreenOn(Window win){
        // The flag keeps the screen on only while this window is visible.
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
