/*
 * Static helpers that read the app's running state through system services taken from the
 * BaseApplication instance: they find the id of a task that holds a given activity class, and
 * check for or request exemption from battery optimization. The request method asks the check
 * method whether the exemption is already held, and only if not does it launch the system dialog.
 */
package com.galtator.utillibrary;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.galtator.utillibrary.base.BaseApplication;

import java.util.List;

/**
 * description: AppRunUtils  <br/>
 */
public class AppRunUtils {

    /**
     * 查看taskId
     */
    public static int getTaskId(Class<?> cls) {
        // Scans the running tasks for one whose top or base activity class name equals
        // cls.getName(). The first match wins, and -1 means no task matched. From API 21 the
        // platform lists only the caller's own tasks.
        ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(Integer.MAX_VALUE);
        int taskId = -1;
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            String topName = taskInfo.topActivity.getClassName();
            String baseClassName = taskInfo.baseActivity.getClassName();
            if (TextUtils.equals(topName, cls.getName())
                    || TextUtils.equals(baseClassName, cls.getName())) {
                taskId = taskInfo.id;
                break;
            }
        }
        return taskId;
    }

    /**
     * 若有后台执行限制，则请求忽略电池优化
     */
    public static boolean requestIgnoreBatteryOptimization() {
        // Returns true only when the settings dialog was started. It returns false below API 23,
        // when the exemption is already held, or when the launch throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isIgnoringBatteryOptimizations();
            if (!isIgnoringBatteryOptimizations()) {
                try {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
                    BaseApplication.getInstance().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations() {
        // Stays false when the PowerManager is missing or when the method is absent at run time
        // (NoSuchMethodError), so a failed check reads as not exempt.
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) BaseApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            try {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(BaseApplication.getInstance().getPackageName());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }

        }
        return isIgnoring;
    }
}
