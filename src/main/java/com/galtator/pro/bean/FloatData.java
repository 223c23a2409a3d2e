/*
 * Static helpers that read and write boolean flags in PreferencesUtil under fixed keys, plus a
 * check for the floating-window permission. Each getter and setter pair shares one key string, so
 * a key renamed on one side breaks the round trip. Getters cast the stored value to boolean and
 * fall back to a default for each key.
 */
package com.galtator.pro.bean;

import android.os.Build;

import com.galtator.pro.MyApp;
import com.galtator.pro.ui.floatview.FloatingPermissionCompat;
import com.galtator.pro.ui.permission.VivoFloatUtils;
import com.galtator.utillibrary.PreferencesUtil;

public class FloatData {

    /**
     * [name: 存储弹窗开启状态]
     *
     * @param flag
     */
    public static void savedScreenStatus(boolean flag) {
        PreferencesUtil.get().saveParam("screenStatus", flag);
    }

    /**
     * [name: 获取弹窗开启状态]
     *
     * @return 是否返回开启状态
     */
    public static boolean getScreenStatus() {
        // Returns the stored flag, or false when nothing has been saved yet.
        if ((boolean) PreferencesUtil.get().getParam("screenStatus", false)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean getdbCreateisSuccess() {
        return (boolean)
                PreferencesUtil.get().getParam("dbCreateisSuccess", false);
    }

    public static void savedbCreateisSuccess(boolean flag) {
        PreferencesUtil.get().saveParam("dbCreateisSuccess",
                flag);
    }

    /**
     * 获取浮窗权限
     */
    public static boolean getfloatPermission() {
        // On devices where checkVivoBelowOs4 holds and the API level is 29 or lower, the
        // VivoFloatUtils status code decides: 0 means granted and any other value means not
        // granted. All other devices use FloatingPermissionCompat.
        if (VivoFloatUtils.checkVivoBelowOs4() && Build.VERSION.SDK_INT <= 29) {
            int permissionStatus = VivoFloatUtils.getFloatPermissionStatus(MyApp.getInstance().getApplicationContext());
            if (permissionStatus == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return FloatingPermissionCompat.get().check(MyApp.getInstance().getApplicationContext());
        }
    }

    public static void saveHengping(boolean flag) {
        // The key is spelled hengpin both here and in getHengping, and the two must match.
        PreferencesUtil.get().saveParam("hengpin", flag);
    }

    public static boolean getHengping() {
        return (boolean)
                PreferencesUtil.get().getParam("hengpin", false);
    }

    public static void savePhone(boolean flag) {
        PreferencesUtil.get().saveParam("phone", flag);
    }

    public static boolean getPhone() {
        // Unlike screenStatus, dbCreateisSuccess and hengpin, the phone, lupin and voiceControl
        // flags default to true when unset.
        return (boolean)
                PreferencesUtil.get().getParam("phone", true);
    }

    public static void setLupin(boolean flag) {
        PreferencesUtil.get().saveParam("lupin"
                , flag);
    }

    public static boolean getLupin() {
        return (boolean)
                PreferencesUtil.get().getParam("lupin", true);
    }

    public static void setVoiceControl(boolean flag) {
        PreferencesUtil.get().saveParam("voiceControl", flag);
    }

    public static boolean getVoiceControl() {
        return (boolean)
                PreferencesUtil.get().getParam("voiceControl", true);
    }

}
