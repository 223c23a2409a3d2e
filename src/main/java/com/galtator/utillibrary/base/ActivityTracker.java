/*
 * Tracks the app's activities through Android lifecycle callbacks, sorting each one by the task
 * affinity its class declares in the package manifest. Activities whose affinity equals a fixed
 * main affinity go into a list and become the current activity. Those whose affinity starts with
 * the package name plus ".renderer" go into a sparse array keyed by the affinity's last character.
 * Resume updates the current activity and clears a paused flag, pause sets the flag, and destroy
 * removes the entry. One lazily created instance holds this state, and its constructor reads the
 * manifest through BaseApplication.getInstance(), which must already return the application.
 */
package com.galtator.utillibrary.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private String logTag = "DEBUG_CXD_" + ActivityTracker.class.getSimpleName();

    private static ActivityTracker instance;

    /**
     * Synchronized, so concurrent first calls still build a single instance, and the manifest
     * lookup in the constructor runs once.
     */
    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Copy-on-write lets callers iterate the list returned by getActivities while lifecycle
     * callbacks add or remove entries.
     */
    private List<Activity> activities = new CopyOnWriteArrayList<>();

    /**
     * Keys are char values widened to int, so an affinity ending in '1' is stored under 49, not 1.
     */
    private SparseArray<Activity> rendererActivities = new SparseArray<>();

    private Activity curActivity;
    /**
     * Starts empty so that if the package lookup fails, every callback loop simply matches
     * nothing.
     */
    private            ActivityInfo[] activityInfos = new ActivityInfo[0];
    private ActivityTracker() {
        try {
            activityInfos = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.info(logTag,"onActivityCreated: " + activity);
        Logger.info(getClass().getSimpleName() + "-onActivityCreated :" + activity.getClass().getSimpleName()+ "-" + activity.hashCode());
        for (ActivityInfo activityInfo :activityInfos){
            // Matches on the fully qualified class name; at most one manifest entry is used per
            // callback because of the break below.
            if (activityInfo.name.equals(activity.getClass().getName())) {
                if (activityInfo.taskAffinity.equals("com.galtator.ggp")) {
                    activities.add(activity);
                    curActivity = activity;
                }else if (activityInfo.taskAffinity.startsWith(BaseApplication.getInstance().getPackageName() + ".renderer")) {
                    // Renderer activities are keyed by the last character of their task affinity
                    rendererActivities.put(activityInfo.taskAffinity.charAt(activityInfo.taskAffinity.length() - 1), activity);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.debug(logTag,"onActivityStarted: " + activity);
        Logger.info(getClass().getSimpleName() + "-onActivityStarted :" + activity.getClass().getSimpleName()+ "-" + activity.hashCode());
    }

    /**
     * Starts true until the first resume; shared by all activities, so a pause of any activity
     * sets it.
     */
    private boolean paused = true;

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils.warn(logTag,"onActivityResumed: " + activity);
        Logger.info(getClass().getSimpleName() + "-onActivityResumed :" + activity.getClass().getSimpleName()+ "-" + activity.hashCode());
        for (ActivityInfo activityInfo :activityInfos){
            if (activityInfo.name.equals(activity.getClass().getName())) {
                if (activityInfo.taskAffinity.equals("com.galtator.ggp")) {
                    // Only main-affinity activities become current here; renderer activities never
                    // replace it on resume.
                    curActivity = activity;
                }
                break;
            }
        }

        // Cleared for every resumed activity, whatever its affinity.
        paused = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils.warn(logTag,"onActivityPaused: " + activity);
        Logger.info(getClass().getSimpleName() + "-onActivityPaused :" + activity.getClass().getSimpleName()+ "-" + activity.hashCode());
        paused = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils.debug(logTag,"onActivityStopped: " + activity);
        Logger.info(getClass().getSimpleName() + "-onActivityStopped :" + activity.getClass().getSimpleName()+ "-" + activity.hashCode());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtils.error(logTag,"onActivitySaveInstanceState: " + activity);
        Logger.info(getClass().getSimpleName() + "-onActivitySaveInstanceState :" + activity.getClass().getSimpleName()+ "-" + activity.hashCode());
    }

    @Override
    public void onActivityPreDestroyed(@NonNull Activity activity) {
        LogUtils.info(logTag, "onActivityPreDestroyed: " + activity);
        Logger.info(getClass().getSimpleName() + "-onActivityPreDestroyed :" + activity.getClass().getSimpleName()+ "-" + activity.hashCode());

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtils.info(logTag,"onActivityDestroyed: " + activity);
        Logger.info(getClass().getSimpleName() + "-onActivityDestroyed :" + activity.getClass().getSimpleName()+ "-" + activity.hashCode());
        for (ActivityInfo activityInfo :activityInfos){
            if (activityInfo.name.equals(activity.getClass().getName())) {
                if (activityInfo.taskAffinity.equals("com.galtator.ggp")) {
                    activities.remove(activity);
                }else if (activityInfo.taskAffinity.startsWith(BaseApplication.getInstance().getPackageName() + ".renderer")) {
                    // Uses the same last-character key as onActivityCreated, so a renderer
                    // registered under '2' is removed from key '2'.
                    rendererActivities.remove(activityInfo.taskAffinity.charAt(activityInfo.taskAffinity.length() - 1));
                }
                break;
            }
        }
        // While other main activities remain, curActivity keeps its last value until the next
        // resume or setCurActivity call.
        if (activities.size() == 0) {
            curActivity = null;
        }
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    /**
     * Takes the character itself, e.g. '2' for an affinity ending in "renderer2".
     */
    public Activity getRendererActivity(char displayNum) {
        return rendererActivities.get(displayNum);
    }

    public Activity getRendererActivity(int displayNum) {
        // Character.forDigit(2, 10) yields '2', matching the char overload; values outside 0 to 9
        // give '\0', whose key only an affinity ending in that character would use.
        return rendererActivities.get(Character.forDigit(displayNum,10));
    }

    public SparseArray<Activity> getRendererActivities() {
            // Returns the live array, so changes made by callers affect the tracker's own state.
            return rendererActivities;
    }
    /**
     * Sets the current activity without any affinity check; the log line below calls getClass on
     * the argument, so it must not be null.
     */
    public void setCurActivity(Activity curActivity) {
        this.curActivity = curActivity;
        Logger.info(getClass().getSimpleName() + "-setCurActivity :" + curActivity.getClass().getSimpleName()+ "-" + curActivity.hashCode() + "  this.hashCode:"+hashCode());
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public boolean isPaused() {
        return paused;
    }

}
