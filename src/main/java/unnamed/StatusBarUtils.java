package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * desc       : 状态栏文字颜色处理工具类（支持MIUI、FlyMe、Android6.0）
 */
public class StatusBarUtils {

    /**
     * 设置状态栏文字颜色及图标（黑色或白色）
     *
     * @param activity     activity
     * @param isTransparentStatusBar 状态栏的颜色是否为透明色
     * @param isDecorsFitsSystemWindows 是否为沉浸式状态栏
     * @param isUseNewFlag 是否使用新的 Flags
     * @param isDarkMode true = 黑色文字图标, false = 白色文字图标
     */
    public static void setStatusBarMode(Activity activity, boolean isTransparentStatusBar , boolean isDecorsFitsSystemWindows , boolean isUseNewFlag,boolean isDarkMode) {


        // ROM type 1 and 2 get vendor paths, type 3 the platform path; any other value leaves the
        // status bar untouched.
        switch (RomVersionChecker.getRomType()) {
            //小米
            case 1:
                //较新版本使用原生写法
                if (RomVersionChecker.getRomVersion()>=7) {
                    // From ROM version 7 the platform light-status-bar flag is used instead of the
                    // vendor extra flag.
                    setDefaultStatusBarDarkMode(activity , isTransparentStatusBar , isDecorsFitsSystemWindows, isUseNewFlag , isDarkMode);
                }  else {
                    setMiuiStatusBarDarkMode(activity , isTransparentStatusBar , isDecorsFitsSystemWindows, isUseNewFlag , isDarkMode);
                }
                break;
            //魅族
            case 2:
                setMeizuStatusBarDarkMode(activity , isTransparentStatusBar , isDecorsFitsSystemWindows, isUseNewFlag , isDarkMode);
                break;
            case 3:
                // Only the platform flags are set here; no vendor reflection is attempted.
                setDefaultStatusBarDarkMode(activity , isTransparentStatusBar , isDecorsFitsSystemWindows, isUseNewFlag ,  isDarkMode);
                break;
            default:
                break;
        }
    }

    /**
     * 设置小米状态栏文字颜色及图标
     */
    private static boolean setMiuiStatusBarDarkMode(Activity activity , boolean isTransparentStatusBar , boolean isDecorsFitsSystemWindows, boolean isUseNewFlag, boolean isDarkMode) {
        // The layout flags are applied first so the vendor call below only changes icon color, not
        // layout.
        setLegacyStatusBarMode(activity , isTransparentStatusBar ,isDecorsFitsSystemWindows);

        Class<? extends Window> clazz = activity.getWindow().getClass();
        boolean result = false;
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            //反射调用
            Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask, so only the dark-mode bit is changed; passing 0 as
            // the value clears it.
            method.invoke(activity.getWindow(), isDarkMode ? darkModeFlag : 0, darkModeFlag);
            result = true;


        } catch (Exception e) {

            // Any reflection failure falls back to the platform flags, but the method still
            // returns false.
            setDefaultStatusBarDarkMode(activity , isTransparentStatusBar , isDecorsFitsSystemWindows,  isUseNewFlag ,  isDarkMode);

        }


        return result;
    }

    /**
     * 设置魅族状态栏文字颜色及图标
     */
    private static boolean setMeizuStatusBarDarkMode(Activity activity , boolean isTransparentStatusBar , boolean isDecorsFitsSystemWindows, boolean isUseNewFlag,  boolean isDarkMode) {
        // Layout flags are set before the activity null check, so a null activity fails here
        // rather than returning false.
        setLegacyStatusBarMode(activity , isTransparentStatusBar  ,isDecorsFitsSystemWindows);
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Both fields are looked up by name at runtime; if either is absent the catch
                // falls back to the platform path.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isDarkMode) {
                    // Sets or clears only the dark-icon bit, keeping any other bits already in the
                    // vendor flag field.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The modified attributes take effect only once written back to the window.
                activity.getWindow().setAttributes(lp);
                result = true;



                // On sub-version 7 or later the platform flag is also applied after the vendor
                // flag succeeds.
                if (RomVersionChecker.getRomSubVersion() >= 7) {
                    setDefaultStatusBarDarkMode(activity , isTransparentStatusBar , isDecorsFitsSystemWindows,  isUseNewFlag ,  isDarkMode);
                }
            } catch (Exception e) {

                setDefaultStatusBarDarkMode(activity , isTransparentStatusBar , isDecorsFitsSystemWindows,  isUseNewFlag ,  isDarkMode);

            }
        }
        return result;

    }

    /**
     * 设置Android6.0默认状态栏文字颜色及图标
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setDefaultStatusBarDarkMode(Activity activity,  boolean isTransparentStatusBar ,  boolean isDecorsFitsSystemWindows, boolean isUseNewFlag , boolean isDarkMode) {
        // Every exception is swallowed, so a failure leaves the status bar as it was with no
        // signal to the caller.
        try {

            if (isUseNewFlag) {

                Window window = activity.getWindow();

                if (Build.VERSION.SDK_INT >= 21) {
                    // The fourth combination, transparent without fitting system windows, sets no
                    // flags at all.
                    if (isTransparentStatusBar && isDecorsFitsSystemWindows) {

                        // 设置深色状态下 StateBar 文字的样式
                        if (isDarkMode && Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
                            // The light-status-bar flag exists only from API 23, so below that
                            // dark mode falls back to the light-text branch.
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR  );
                        }
                        // 设置浅色状态下 StateBar 文字的样式
                        else {
                            window.getDecorView().setSystemUiVisibility(  View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
                        }

                    } else if (!isTransparentStatusBar && !isDecorsFitsSystemWindows) {

                        // 设置深色状态下 StateBar 文字的样式
                        if (isDarkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Layout-fullscreen lets content draw under the status bar.
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
                        }
                        // 设置浅色状态下 StateBar 文字的样式
                        else {
                            window.getDecorView().setSystemUiVisibility(  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE  );
                        }

                    } else if (!isTransparentStatusBar && isDecorsFitsSystemWindows) {

                        // 设置深色状态下 StateBar 文字的样式
                        if (isDarkMode && Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
                            window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
                        }
                        // 设置浅色状态下 StateBar 文字的样式
                        else {
                            window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
                        }

                    }
                }


            } else {
                // Without the new flags, the call replaces all other visibility flags with just
                // the icon-color flag or none.
                View decorView = activity.getWindow().getDecorView();
                if (isDarkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }




    /**
     * Sets layout flags only; icon color is left to the caller. The transparent, not-fitting case
     * sets nothing.
     */
    private static void setLegacyStatusBarMode(Activity activity , boolean isTransparentStatusBar , boolean isDecorsFitsSystemWindows ){

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
            if (isTransparentStatusBar && isDecorsFitsSystemWindows) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            else if (!isTransparentStatusBar && !isDecorsFitsSystemWindows) {

                activity.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            else if (!isTransparentStatusBar && isDecorsFitsSystemWindows) {

                activity.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
            }

        }

    }




}
