/*
 * Helpers that query the system through the application context from BaseApplication. They find
 * the task holding a given activity, check whether a package can be launched, and check for or
 * request this app's exemption from battery optimizations.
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

import com.galtator.utillibrary.base.BaseApplication;

import java.util.List;

public class AppUtil {


  /**
   * Returns the id of the first running task whose top or base activity class name equals cls's
   * name, or -1 when none matches.
   */
  public static int getRunningActivityTaskId(Class<?> cls) {
    int taskId = -1;
    ActivityManager manager = (ActivityManager) BaseApplication.get().getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(Integer.MAX_VALUE);
    for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
      String topClsName = runningTaskInfo.topActivity.getClassName();
      String baseClsName = runningTaskInfo.baseActivity.getClassName();
      if (TextUtils.equals(topClsName, cls.getName()) || TextUtils.equals(baseClsName, cls.getName())) {
        taskId = runningTaskInfo.id;
        break;
      }
    }
    return taskId;
  }

  /**
   * True only when the package has a launch intent, so an installed package with no launchable
   * activity also gives false.
   */
  public static boolean isAppInstalled(String uri) {
    return BaseApplication.get().getPackageManager().getLaunchIntentForPackage(uri) != null;
  }

  //region 忽略电池优化
  public static boolean requestIgnoreBatteryOptIfNeed() {
    // Returns true only when the system request screen was started. Below Android M, when the app
    // is already exempt, or when starting the screen throws, nothing is shown and the result is
    // false.
    boolean requested = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      isIgnoringBatteryOptimizations();
      if (!isIgnoringBatteryOptimizations()) {
        try {
          Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
          // NEW_TASK is required because the activity is started from the application context
          // rather than from an activity.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          // The package: URI names this app, so the request concerns this app only.
          intent.setData(Uri.parse("package:" + BaseApplication.get().getPackageName()));
          BaseApplication.get().startActivity(intent);
          requested = true;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return requested;
  }

  /**
   * 判断是否已经处于忽略电池优化
   */
  public static boolean isIgnoringBatteryOptimizations() {
    boolean isIgnoring = false;
    PowerManager powerManager = (PowerManager) BaseApplication.get().getSystemService(Context.POWER_SERVICE);
    if (powerManager != null) {
      try {
        // NoSuchMethodError is caught so a platform lacking the method yields false instead of
        // crashing.
        isIgnoring = powerManager.isIgnoringBatteryOptimizations(BaseApplication.get().getPackageName());
      } catch (NoSuchMethodError e) {
        e.printStackTrace();
      }
    }
    return isIgnoring;
  }

}
