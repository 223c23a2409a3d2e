/*
 * Reads screen and system-bar sizes in pixels and converts between dp and px. Bar heights come
 * from platform dimension resources looked up by name, falling back to 0 when absent. Widths and
 * heights come from the default display, and a device-specific branch substitutes resource metrics
 * instead. getNarBarHeight reads BaseApplication's resources, so the application must be
 * initialized before it is called.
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

public class ScreenUtil
{
    public static int getStatusBarHeight(Context context)
    {
        int result = 0;
        // getIdentifier returns 0 for an unknown name, which is why only a positive id is
        // resolved.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getWidth(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics reports the area available to apps, which can exclude system decorations,
        // unlike getRealMetrics in getRealWidth.
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // On a matching device, the passed context's resource metrics replace the display
        // measurement.
        if (ManufacturerMatchUtil.isOnePlusA6())
        {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return displayMetrics.widthPixels;
    }

    public static int getRealWidth(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);

        Log.d("FullScreen", "displayMetrics.widthPixels = " + displayMetrics.widthPixels);
        if (ManufacturerMatchUtil.isOnePlusA6())
        {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return displayMetrics.widthPixels;
    }

    public static int getHeight(Context context)
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int realHeight = 0;

        // From API 17 on, getRealMetrics gives the full physical height. On 14–16 the non-public
        // getRawHeight is invoked reflectively, falling back to getMetrics if that fails. Below
        // 14, realHeight stays 0.
        if (Build.VERSION.SDK_INT >= 17)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            realHeight = metrics.heightPixels;

        }
        else if (Build.VERSION.SDK_INT >= 14)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            try
            {
                realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            }
            catch (Exception e)
            {
                display.getMetrics(metrics);
                realHeight = metrics.heightPixels;
            }

        }

        // This check runs after measuring, so on a matching device the measured height is
        // discarded.
        if (ManufacturerMatchUtil.isOnePlusA6())
        {
            return BaseApplication.get().getResources().getDisplayMetrics().heightPixels;
        }
        return realHeight;
    }


    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) ( dpValue * scale + 0.5f );
    }


    public static int getNarBarHeight()
    {
        Resources resources = BaseApplication.get().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        if (resourceId > 0)
        {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 返回当前屏幕 1英寸对应的点数
     */
    public static int getScreenDensityDpi()
    {
        // Uses the system resources, so any configuration of an app context is ignored.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.densityDpi;
    }


    public static int px2dip(Context ctx, int px)
    {
        if (ctx == null)
        {
            return 0;
        }
        final float scale = ctx.getResources().getDisplayMetrics().densityDpi;
        // densityDpi / 160 is the density scale and the cast truncates. For example, 100 px at 440
        // dpi gives 100 / 2.75 = 36.36, returned as 36.
        return (int) ( px / ( scale / 160 ) );
    }

    public static void keepScreenOn(Window window)
    {
        // The flag keeps the screen on only while this window is visible, and nothing here ever
        // clears it.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
