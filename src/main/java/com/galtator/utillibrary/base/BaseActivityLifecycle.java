/*
 * Tracks which activities of this app are alive and which one is current, by matching each
 * lifecycle callback's activity class against the activities declared in the app's own package
 * info. A single shared instance must be registered as the application's lifecycle callbacks, and
 * its state is then filled in as activities are created, resumed, paused and destroyed. Activities
 * whose task affinity equals "com.galtator.ggp" go into a main list. Those whose affinity starts with
 * the package name plus ".renderer" go into a map keyed by the affinity's last character. Other
 * activities are only logged.
 */
package com.galtator.utillibrary.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import com.galtator.utillibrary.DBLogUtil;
import com.galtator.utillibrary.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @brief activity生命周期监听，监听游戏和虚拟机页面生命周期
 * @detail 记录主任务栈和虚拟机任务栈中的activity
 */
public class BaseActivityLifecycle implements Application.ActivityLifecycleCallbacks {
  private String TAG = "DEBUG_CXD_" + BaseActivityLifecycle.class.getSimpleName();
  private static BaseActivityLifecycle instance;
  /**
   * A copy-on-write list, so callers iterating the list returned by getMainTaskActivities do not
   * fail when a callback adds or removes an entry at the same time.
   */
  private List<Activity> mainTaskActivities = new CopyOnWriteArrayList<>();
  /**
   * Keyed by a char widened to int, so an affinity ending in '3' is stored under 51. A second
   * activity with the same last character replaces the first.
   */
  private SparseArray<Activity> rendererTaskActivities = new SparseArray<>();
  private Activity curActivity;
  /**
   * Starts as an empty array, so if the package lookup fails every loop over it is skipped and
   * nothing is recorded.
   */
  private ActivityInfo[] actInfo = new ActivityInfo[0];
  private boolean isAppBackground = true;

  private BaseActivityLifecycle() {
    try {
      // Reads the declared activities once at construction, so activities matched later only by
      // class name must appear here to be tracked.
      actInfo = BaseApplication.get().getPackageManager().getPackageInfo(BaseApplication.get().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Lazily creates the one shared instance. The method is synchronized so concurrent first calls
   * cannot build two instances.
   */
  public static synchronized BaseActivityLifecycle get() {
    if (instance == null) {
      instance = new BaseActivityLifecycle();
    }
    return instance;
  }

  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    Log.i(TAG, "onActivityCreated: " + activity);
    DBLogUtil.e(this.getClass().getSimpleName() + "-onActivityCreated :" + activity.getClass().getSimpleName() + "-" + activity.hashCode());
    // The loop stops at the first declared activity whose name equals the runtime class name, and
    // the affinity test then decides which collection receives it.
    for (ActivityInfo info : actInfo) {
      //只记录游戏和虚拟机任务栈
      if (info.name.equals(activity.getClass().getName())) {
        if (info.taskAffinity.equals("com.galtator.ggp")) {
          mainTaskActivities.add(activity);
          curActivity = activity;
        } else if (info.taskAffinity.startsWith(BaseApplication.get().getPackageName() + ".renderer")) {
          // 虚拟机任务栈以taskAffinity的最后一个字符为键
          rendererTaskActivities.put(info.taskAffinity.charAt(info.taskAffinity.length() - 1), activity);
        }
        break;
      }
    }
  }

  @Override public void onActivityStarted(Activity activity) {
    Log.d(TAG, "onActivityStarted: " + activity);
    DBLogUtil.e(this.getClass().getSimpleName() + "-onActivityStarted :" + activity.getClass().getSimpleName() + "-" + activity.hashCode());
  }

  @Override public void onActivityResumed(Activity activity) {
    Log.w(TAG, "onActivityResumed: " + activity);
    DBLogUtil.e(this.getClass().getSimpleName() + "-onActivityResumed :" + activity.getClass().getSimpleName() + "-" + activity.hashCode());
    // Only a main-task activity becomes current here. Renderer activities keep whatever was
    // current before.
    for (ActivityInfo info : actInfo) {
      if (info.name.equals(activity.getClass().getName())) {
        if (info.taskAffinity.equals("com.galtator.ggp")) {
          curActivity = activity;
        }
        break;
      }
    }
    // Any resumed activity marks the app as foreground, including ones not found in actInfo.
    isAppBackground = false;
  }

  @Override public void onActivityPaused(Activity activity) {
    Log.w(TAG, "onActivityPaused: " + activity);
    DBLogUtil.e(this.getClass().getSimpleName() + "-onActivityPaused :" + activity.getClass().getSimpleName() + "-" + activity.hashCode());
    // Set on every pause. It flips back to false only when the next activity resumes, so it stays
    // true after the last visible activity pauses.
    isAppBackground = true;
  }

  @Override public void onActivityStopped(Activity activity) {
    Log.d(TAG, "onActivityStopped: " + activity);
    DBLogUtil.e(this.getClass().getSimpleName() + "-onActivityStopped :" + activity.getClass().getSimpleName() + "-" + activity.hashCode());
  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    Log.e(TAG, "onActivitySaveInstanceState: " + activity);
    DBLogUtil.e(this.getClass().getSimpleName() + "-onActivitySaveInstanceState :" + activity.getClass().getSimpleName() + "-" + activity.hashCode());
  }

  @Override public void onActivityPreDestroyed(Activity activity) {
    Log.i(TAG, "onActivityPreDestroyed: " + activity);
    DBLogUtil.e(this.getClass().getSimpleName() + "-onActivityPreDestroyed :" + activity.getClass().getSimpleName() + "-" + activity.hashCode());
  }

  @Override public void onActivityDestroyed(Activity activity) {
    Log.i(TAG, "onActivityDestroyed: " + activity);
    DBLogUtil.e(this.getClass().getSimpleName() + "-onActivityDestroyed :" + activity.getClass().getSimpleName() + "-" + activity.hashCode());
    for (ActivityInfo info : actInfo) {
      if (info.name.equals(activity.getClass().getName())) {
        if (info.taskAffinity.equals("com.galtator.ggp")) {
          mainTaskActivities.remove(activity);
        } else if (info.taskAffinity.startsWith(BaseApplication.get().getPackageName() + ".renderer")) {
          // Removes by the same last-character key used when the activity was stored, only while that
          // key still holds this activity.
          int key = info.taskAffinity.charAt(info.taskAffinity.length() - 1);
          if (rendererTaskActivities.get(key) == activity) rendererTaskActivities.remove(key);
        }
        break;
      }
    }
    // The current activity is cleared only once no main-task activity remains.
    if (mainTaskActivities.size() == 0) curActivity = null;
  }

  public Activity getCurActivity() {
    return curActivity;
  }

  public Activity getRendererActivity(char activityMark) {
    return rendererTaskActivities.get(activityMark);
  }

  public Activity getRendererActivity(int index) {
    // Maps 0 to 9 onto '0' to '9', so index 3 finds the entry stored under '3'. Character.forDigit
    // returns '\0' for an index outside 0 to 9, which looks up key 0.
    return rendererTaskActivities.get(Character.forDigit(index, 10));
  }

  public SparseArray<Activity> getRendererTaskActivities() {
    // Returns the live map itself, so later callbacks change what the caller sees.
    return rendererTaskActivities;
  }

  public void setCurActivity(Activity activity) {
    this.curActivity = activity;
    // The activity must not be null, because getClass is called on it for the log entry.
    DBLogUtil.e(this.getClass().getSimpleName() + "-setCurActivity :" + activity.getClass().getSimpleName() + "-" + activity.hashCode() + "  this.hashCode:" + this.hashCode());
  }

  public List<Activity> getMainTaskActivities() {
    return mainTaskActivities;
  }

  public boolean isAppBackground() {
    return isAppBackground;
  }

  /**
   * @return 后台进程返回true
   * @Function 判断程序是否在后台运行
   */
  public static boolean isBackground(Context context) {
    // Queries the system's running-process list instead of using the callback-driven
    // isAppBackground flag.
    ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      if (appProcess.processName.equals(context.getPackageName())) {
        Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
        // Any importance other than IMPORTANCE_FOREGROUND, such as visible or service, counts as
        // background.
        if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
          Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
          return true;
        } else {
          Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
          return false;
        }
      }
    }
    // Reached when no process with the package name is listed, and the app is then reported as not
    // in the background.
    return false;
  }
}
