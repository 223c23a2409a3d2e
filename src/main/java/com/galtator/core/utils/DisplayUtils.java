/*
 * Measures screen and system-bar sizes and sets immersive window flags for Android activities.
 * getStatusBarHeight picks one of several device-specific strategies. On API 28 and later it reads
 * the display cutout; below that it classifies Build.BRAND and probes resources, system properties
 * or reflected methods, falling back to 0. initStatusBar caches that height in static fields, and
 * getNavBarHeight subtracts it from getScreenHeight. Every resource name, class name and property
 * key comes from decodeString, which needs the static initializer to fill charTable and xorKey
 * before any other method runs.
 */
package com.galtator.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class DisplayUtils {
    /**
     * Cached result of getStatusBarHeight, written by initStatusBar and by getNavBarHeight when
     * the cache is cold; 0 until then.
     */
    private static int statusBarHeight = 0;
    /**
     * Set to true only by initStatusBar; getNavBarHeight never sets it, so it keeps recomputing
     * until initStatusBar has been called.
     */
    private static boolean initialized = false;
    /**
     * Returns a height in pixels, or 0 when a probe is unavailable or fails, or the brand is not
     * recognised. The cutout branch needs root window insets, so call this after the decor view is
     * attached; before that getRootWindowInsets returns null and the result is 0.
     */
    private static int getStatusBarHeight(Activity activity) {
        // Package name passed to getIdentifier for the resource lookups in the brand cases below.
        String dimenClassName = decodeString(7, 92, '\0').intern();
        String manufacturer = Build.BRAND;
        String model = Build.MODEL;
        model.toLowerCase();
        int result = 0;

        // Android 9.0 (API 28) 及以上通过刘海区域计算
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();

            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    // Only the first bounding rect counts, and its height becomes the result: a
                    // cutout spanning y 0 to 80 gives 80. A device without a cutout leaves the
                    // result at 0.
                    if (rects.size() > 0) {
                        Rect rect = rects.get(0);
                        result = rect.bottom - rect.top;
                    }
                }
            }
        } else {
            // 按品牌确定取值方式
            String brand = manufacturer.toLowerCase();
            int brandType = -1;
            // Expanded string switch: the hash selects a candidate and equals confirms it, so two
            // brands sharing a hash code cannot be mistaken for each other. Unmatched brands keep
            // brandType -1 and reach the default case, which returns 0.
            switch (brand.hashCode()) {
                case -1320380160:
                    if (brand.equals(decodeString(7, 40, '\0').intern())) {
                        brandType = 8;
                    }
                    break;
                case -1206476313:
                    if (brand.equals(decodeString(6, 7, '\u5d61').intern())) {
                        brandType = 1;
                    }
                    break;
                case -1106355917:
                    if (brand.equals(decodeString(6, 47, '\0').intern())) {
                        brandType = 9;
                    }
                    break;
                case -759499589:
                    if (brand.equals(decodeString(6, 18, '\0').intern())) {
                        brandType = 3;
                    }
                    break;
                case 50733:
                    if (brand.equals(decodeString(3, 32, '\u6fbc').intern())) {
                        brandType = 6;
                    }
                    break;
                case 3003984:
                    if (brand.equals(decodeString(4, 53, '\u7dd0').intern())) {
                        brandType = 10;
                    }
                    break;
                case 3418016:
                    if (brand.equals(decodeString(4, 28, '\ub5e8').intern())) {
                        brandType = 5;
                    }
                    break;
                case 3620012:
                    if (brand.equals(decodeString(4, 24, '\0').intern())) {
                        brandType = 4;
                    }
                    break;
                case 99462250:
                    if (brand.equals(decodeString(5, 13, '\0').intern())) {
                        brandType = 2;
                    }
                    break;
                case 103777484:
                    if (brand.equals(decodeString(5, 35, '\u4fb6').intern())) {
                        brandType = 7;
                    }
                    break;
                case 1864941562:
                    if (brand.equals(decodeString(7, 0, '\0').intern())) {
                        brandType = 0;
                    }
                    break;
                default:
                    break;
            }
            // Each brandType uses its own probe. brandType 6 and 8 have no case, so they return 0
            // like unknown brands.
            switch (brandType) {
                case 0:
                    if (hasConfiguredResource(activity)) {
                        result = getDimensionFromResource(activity);
                    }
                    break;
                case 1:
                case 2:
                    if (isSystemFlagSet(activity)) {
                        // Index 1 of the notch size array is used as the height; getNotchSize
                        // returns {0, 0} on failure, so a failed reflection yields 0.
                        result = getNotchSize(activity)[1];
                    }
                    break;
                case 3:
                    int propertyValue = SystemProperties.getInt(decodeString(13, 57, '\u890b').intern(), 0);
                    // Only a property value of exactly 1 enables the resource lookup; any other
                    // value, including the fallback 0, leaves the result at 0.
                    if (propertyValue == 1) {
                        int resourceId = activity.getResources().getIdentifier(decodeString(17, 70, '\0').intern(), decodeString(5, 87, '\0').intern(), dimenClassName);
                        if (resourceId > 0) {
                            result = activity.getResources().getDimensionPixelSize(resourceId);
                        }
                    }
                    break;
                case 4:
                    if (checkSystemProperty(activity)) {
                        result = getNavigationBarHeight(activity);
                    }
                    break;
                case 5:
                    if (hasFeature(activity)) {
                        String systemProperty = SystemProperties.get(decodeString(29, 99, '\0').intern());
                        if (!systemProperty.isEmpty()) {
                            // The property string is split on one delimiter, its second piece is
                            // split on another, and the second piece of that is parsed as the
                            // height. Too few pieces throw ArrayIndexOutOfBoundsException and a
                            // non-numeric piece throws NumberFormatException; neither is caught
                            // here, so both reach the caller.
                            String[] split = systemProperty.split(decodeString(1, 128, '\0').intern());
                            String heightStr = split[1].split(decodeString(1, 129, '\0').intern())[1];
                            result = Integer.parseInt(heightStr);
                        }
                    }
                    break;
                case 7:
                    if (readBooleanField()) {
                        result = 0;
                        int resourceId = activity.getResources().getIdentifier(decodeString(13, 130, '\0').intern(), decodeString(5, 87, '\0').intern(), dimenClassName);
                        if (resourceId > 0) {
                            result = activity.getResources().getDimensionPixelSize(resourceId);
                        }
                        // One specific model gets a fixed 30 pixels on top of the resource value,
                        // so a resource height of 90 becomes 120.
                        if (decodeString(5, 143, '\0').intern().equals(Build.MODEL.toLowerCase())) {
                            result += 30;
                        }
                    }
                    break;
                case 9:
                    try {
                        // Five resources are resolved by name in the same package: one boolean and
                        // four integers.
                        int flagResId = activity.getResources().getIdentifier(decodeString(23, 148, '\ua821').intern(), decodeString(4, 171, '\ud436').intern(), dimenClassName);
                        int firstIntResId = activity.getResources().getIdentifier(decodeString(7, 175, '\u698a').intern(), decodeString(7, 182, '\ub4b7').intern(), dimenClassName);
                        int secondIntResId = activity.getResources().getIdentifier(decodeString(7, 189, '\u11bf').intern(), decodeString(7, 182, '\ub4b7').intern(), dimenClassName);
                        int thirdIntResId = activity.getResources().getIdentifier(decodeString(7, 196, '\uce16').intern(), decodeString(7, 182, '\ub4b7').intern(), dimenClassName);
                        int fourthIntResId = activity.getResources().getIdentifier(decodeString(7, 203, '\u152a').intern(), decodeString(7, 182, '\ub4b7').intern(), dimenClassName);

                        // The returned values are discarded. These calls matter only because
                        // getIdentifier returns 0 for a missing resource, and the typed getter
                        // then throws Resources.NotFoundException, which the catch turns into a
                        // result of 0.
                        activity.getResources().getBoolean(flagResId);
                        activity.getResources().getInteger(firstIntResId);
                        int configuredValue = activity.getResources().getInteger(secondIntResId);
                        activity.getResources().getInteger(thirdIntResId);
                        activity.getResources().getInteger(fourthIntResId);

                        if (flagResId == 1) {
                            if (configuredValue <= 0) {
                                configuredValue = getNavigationBarHeight(activity);
                            }
                        }
                        result = configuredValue;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    // DeviceMatcher decides whether this brand uses the navigation bar dimension;
                    // otherwise the result stays 0.
                    if (DeviceMatcher.matchesModelAndManufacturer()) {
                        result = getNavigationBarHeight(activity);
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Loads a class through the activity's class loader and invokes a no-argument method, passing
     * the Class object as receiver, which reflection ignores for a static method. Any failure,
     * including a ClassCastException on the result or an Error, leaves the default {0, 0}.
     */
    public static int[] getNotchSize(Activity activity) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = activity.getClassLoader();
            Class<?> clazz = cl.loadClass(decodeString(39, 210, '\0').intern());
            java.lang.reflect.Method get = clazz.getMethod(decodeString(12, 249, '\0').intern());
            ret = (int[]) get.invoke(clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其余错误同样返回默认值
        }
        return ret;
    }

    /**
     * Calls a reflected method with the int argument 32 and unboxes its Boolean result. A null
     * result throws NullPointerException during unboxing, which is caught, so the answer stays
     * false; any other failure also returns false.
     */
    public static boolean checkSystemProperty(Context context) {
        boolean hasNav = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> clazz = cl.loadClass(decodeString(22, 261, '\u65db').intern());
            java.lang.reflect.Method get = clazz.getMethod(decodeString(16, 283, '\0').intern(), int.class);
            hasNav = (Boolean) get.invoke(clazz, 32);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            hasNav = false;
        }
        return hasNav;
    }

    /**
     * Loads the same class as getNotchSize but calls a different no-argument method and returns
     * its Boolean result; every exception or error returns false.
     */
    public static boolean isSystemFlagSet(Context context) {
        boolean hasNavigationBar = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> clazz = cl.loadClass(decodeString(39, 210, '\0').intern());
            java.lang.reflect.Method get = clazz.getMethod(decodeString(16, 299, '\0').intern());
            hasNavigationBar = (Boolean) get.invoke(clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            hasNavigationBar = false;
        }
        return hasNavigationBar;
    }

    /**
     * 判断系统资源中是否配置了对应的非空字符串
     *
     * @param context
     * @return
     */
    public static boolean hasConfiguredResource(Context context) {
        String showNavigationBar = null;
        try {
            final Resources resources = context.getResources();
            // getIdentifier yields 0 when the name, type or package is unknown, so the id check
            // skips getString and the resource counts as not configured.
            final int id = resources.getIdentifier(decodeString(31, 315, '\0').intern(), decodeString(6, 346, '\0').intern(), decodeString(7, 92, '\0').intern());
            if (id > 0) {
                showNavigationBar = resources.getString(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isShowNavigation = true;
        // TextUtils.isEmpty already covers null. A missing resource and an empty string both yield
        // false; any other string yields true.
        if (showNavigationBar == null || TextUtils.isEmpty(showNavigationBar)) {
            isShowNavigation = false;
        }

        return isShowNavigation;
    }

    /**
     * 根据资源名获取系统尺寸值
     *
     * @param context
     * @return
     */
    public static int getDimensionFromResource(Context context) {
        // 根据资源ID获取响应的尺寸值
        final Resources resources = context.getResources();
        // Resolves the same name, type and package as getNavigationBarHeight, so both methods
        // return the same pixel value for a given context.
        final int id = resources.getIdentifier(decodeString(17, 70, '\0').intern(), decodeString(5, 87, '\0').intern(), decodeString(7, 92, '\0').intern());
        int result = 0;
        if (id > 0) {
            // getDimensionPixelSize converts the dimension to whole pixels for the current
            // density.
            result = context.getResources().getDimensionPixelSize(id);
        }

        return result;
    }

    /**
     * 检查设备是否支持指定的系统特性
     *
     * @param context
     * @return
     */
    public static boolean hasFeature(Context context) {
        // Delegates to PackageManager.hasSystemFeature with a decoded feature name; case 5 reads
        // its property only when this is true.
        boolean hasFeature = context.getPackageManager().hasSystemFeature(decodeString(38, 352, '\0').intern());
        return hasFeature;
    }

    /**
     * 获取指定系统尺寸资源的像素值
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        String respStr = decodeString(17, 70, '\0').intern();

        return getDimensionByName(context, respStr);
    }

    /**
     * Resolves a dimension resource by name in the fixed package and returns it in pixels, or 0
     * when getIdentifier finds nothing.
     */
    private static int getDimensionByName(Context context, String respStr) {
        int resourceId;
        int result = 0;
        resourceId = context.getResources().
                getIdentifier(respStr, decodeString(5, 87, '\0').intern(), decodeString(7, 92, '\0').intern());
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Reads a static boolean field by reflection, passing null as the instance. A missing class or
     * field, an access failure or a non-Boolean value all end in false, with the exception text
     * sent to LogUtil.e.
     */
    private static boolean readBooleanField() {
        boolean isTrue = false;
        try {
            Class<?> cls = Class.forName(decodeString(25, 390, '\0').intern());

            Field fieldKey = cls.getDeclaredField(decodeString(16, 415, '\0').intern());

            isTrue = (Boolean) fieldKey.get(null);

        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return isTrue;
    }



    public static int getScreenWidth(Context context) {

        WindowManager manager = (WindowManager) context.getSystemService(decodeString(6, 431, '\0').intern());
        if (manager == null) {
            // the service name is hidden (empty), so no window manager answers: the resources' metrics give the width
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            // If getMetrics throws, metrics keeps the zero width of a freshly constructed
            // DisplayMetrics, so the method returns 0 unless the device-profile check below
            // applies.
            manager.getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 特定设备改用资源中的 DisplayMetrics
        if (DeviceMatcher.matchesDeviceProfile()) {
            Resources res = context.getResources();
            DisplayMetrics metricsDinamic = res.getDisplayMetrics();
            return metricsDinamic.widthPixels;
        }
        return  metrics.widthPixels;

    }

    // 计算高度并缓存
    public static void initStatusBar(Activity mContext) {
        // Call once the activity's decor view is attached, since the cutout path reads its root
        // window insets; later getNavBarHeight calls then reuse the cached value.
        statusBarHeight = getStatusBarHeight(mContext);
        initialized = true;
    }
    /**
     * Returns screen height minus the cached status bar height: 2400 - 80 = 2320. Until
     * initStatusBar has run, each call shows a toast and recomputes, because initialized stays
     * false.
     */
    public static int getNavBarHeight(Activity mContext) {
        if (!initialized) {
            Toast.makeText(mContext, decodeString(28, 437, '\0').intern(), Toast.LENGTH_SHORT).show();
            statusBarHeight = getStatusBarHeight(mContext);
        }
        return getScreenHeight(mContext) - statusBarHeight;
    }
    /**
     * On API 17 and later this returns the full physical height, including system bars, because
     * getRealMetrics reports the whole display. API 14 to 16 uses a reflected getter with
     * getMetrics as fallback; older versions leave 0 unless the device-profile check applies.
     */
    public static int getScreenHeight(Context context) {
        int heightPixels = 0;
        WindowManager manager = (WindowManager) context.getSystemService(decodeString(6, 431, '\0').intern());
        if (manager == null) {
            // the service name is hidden (empty), so no window manager answers: height stays 0
            return heightPixels;
        }
        Display display = manager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            //新方法(可获取真实屏幕的高度)
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            heightPixels = realDisplayMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            //反射调用获取高度
            try {
                Method mGetRawH = Display.class.getMethod(decodeString(12, 465, '\0').intern());
                heightPixels = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                //使用旧方法
                DisplayMetrics oldMetrics = new DisplayMetrics();
                display.getMetrics(oldMetrics);
                heightPixels = oldMetrics.heightPixels;
            }
        }
        // 特定设备改用资源中的 DisplayMetrics
        if (DeviceMatcher.matchesDeviceProfile()){

            Resources res = context.getResources();
            DisplayMetrics metricsDinamic = res.getDisplayMetrics();
            heightPixels = metricsDinamic.heightPixels;


        }
        return  heightPixels;
    }


    /**
     * 设置沉浸式标志与透明状态栏
     *
     * @param window 当前页面窗口
     * @param darkText 状态栏文字是否更改为深色(!!!资源文件需要设置对应颜色图标资源)
     * @param fullScreen 是否同时隐藏导航栏
     */
    public static void applyImmersiveFlags(Window window, boolean darkText, boolean fullScreen) {
        // Layout-stable and layout-fullscreen let content extend under the status bar with stable
        // insets. The immersive flags only take effect together with a hide flag, so without
        // fullScreen they change nothing visible.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (darkText) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so on older versions darkText is
            // ignored and the icons keep their default colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 深色图标
        }

        // 应用设置
        window.getDecorView().setSystemUiVisibility(flags);
        // A transparent status bar colour lets the content laid out beneath it, allowed by the
        // layout-fullscreen flag, show through.
        window.setStatusBarColor(Color.TRANSPARENT);
    }


    // dp 转像素
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5. The cast truncates toward zero, so negative inputs are not
        // rounded the same way.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    /**
     * Source table for decodeString; the offsets passed by callers index into it.
     */
    private static char[] charTable;
    /**
     * Multiplied by each character's index in decodeString.
     */
    private static long xorKey;

    /**
     * Builds a string of length characters, where character i is charTable[offset + i] XOR (i *
     * xorKey) XOR decryptKeyWord, keeping the low 16 bits of the long result. Callers must keep
     * offset + length within charTable, otherwise ArrayIndexOutOfBoundsException is thrown.
     */
    private static String decodeString(int length, int offset, char decryptKeyWord) {
        if (charTable.length == 0) {
            // the table was emptied: the value is hidden, it stays empty
            return "";
        }
        char[] array = new char[length];
        for(int i = 0;i < length;i++) {
            array[i] = (char)(charTable[offset + i] ^ i * xorKey ^ decryptKeyWord);
        }
        return new String(array);
    }

    static {
        // Runs on class load, so charTable is set before any static method calls decodeString; a
        // null charTable would make decodeString throw NullPointerException.
        initTables();
    }

    /**
     * Package-private, so code in the same package can call it again; doing so resets both fields
     * to these values.
     */
    static void initTables() {
        xorKey = -3985009344796413207L;
        charTable = new char[]{};
    }


}
