/*
 * Runs the overlay (draw-over-other-apps) permission flow for one Activity. start() stores the
 * activity, asks needsFloatPermission() whether anything is needed, and then follows either the
 * VivoFloatUtils path or a generic path through FloatingPermissionCompat; both end by scheduling a
 * ShowFloatTipsActivity hint. The hint's timing depends on the RomDetector result and the exact
 * Build.MODEL string. It is either a fixed delay posted on the main handler or a poll of the top
 * running task until a known settings activity appears. Every posted runnable reads the shared
 * activity field when it runs, not when it was posted.
 */
package com.galtator.pro.activities.renderer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galtator.pro.MyApp;
import com.galtator.pro.activities.permission.ShowFloatTipsActivity;
import com.galtator.pro.ui.floatview.FloatingPermissionCompat;
import com.galtator.pro.ui.permission.VivoFloatUtils;
import com.galtator.utillibrary.LogUtils;

import java.util.List;

import unnamed.CompatPermissionHelper;
import unnamed.RomDetector;

public class FloatPermissionManager {
    private String tag = FloatPermissionManager.class.getSimpleName();
    /**
     * Computed once, when the singleton is created, and reused for every later call.
     */
    private boolean isVivo = VivoFloatUtils.checkVivoBelowOs4();
    /**
     * The polling loops compare the top running activity's class name against this value, and only
     * an exact match ends them.
     */
    private String overlaySettingsClassName = "com.android.settings.Settings$AppDrawOverlaySettingsActivity";
    /**
     * Set by start() and never cleared here, so the singleton keeps referencing it. Pending
     * runnables use whichever activity start() stored most recently.
     */
    private Activity activity;
    /**
     * Delay in ms for most posted hints; the model-specific branches pass their own values
     * instead.
     */
    private long defaultDelay = 300L;

    private FloatPermissionManager() {
    }

    public final static FloatPermissionManager getInstance() {
        // Holder idiom: the instance is built on the first call, and class initialization
        // guarantees a single construction even across threads.
        return SingletonHolder.instance;
    }

    /**
     * Must run before the other instance methods, because they all read activity. Nothing else
     * happens when needsFloatPermission() returns false.
     */
    public void start(Activity activity) {
        this.activity = activity;
        boolean need = needsFloatPermission();
        if (need) {
            applyFloatPermission();
        }
    }

    private void applyFloatPermission() {
        LogUtils.error("permode", "applyFloatPermission 00000000");
        // Below API 23 an already granted permission ends the flow here. On API 23 and above this
        // check is skipped and the flow always continues.
        if (Build.VERSION.SDK_INT < 23) {
            boolean overlayPermission = CompatPermissionHelper.getInstance().checkOverlayPermission(activity);
            if (overlayPermission) {
                return;
            }
        }
        LogUtils.error("permode", "applyFloatPermission 222222222222");
        if (isVivo) { //vivo 的权限跟其他的不一样，需要分开适配
            LogUtils.error("permode", "isVivo =" + isVivo);
            // The request is issued first; the model-specific hint is scheduled right after it.
            VivoFloatUtils.goIntentSetting(activity);
            showVivoFloatPermissionTips();
        } else {
            try {
                LogUtils.error("permode", "applyFloatPermission 3333333333");
                // The hint below is scheduled whatever hasOverlayPermission returns, because
                // fallback() takes no action.
                if (
                        !FloatingPermissionCompat.get()
                                .apply(
                                        activity
                                )
                ) {
                    fallback();
                }
                LogUtils.error("permode", "applyFloatPermission 11111111111");
                showFloatPermissionTips();
            } catch (Exception exception) {
                // Any exception from the generic path lands here. On API 23 and above, the system
                // overlay settings screen for this package opens if something resolves it, and the
                // method returns before fallback().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent fallbackIntent =
                            new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activity.getPackageName())
                            );
                    if (canHandleIntent(activity, fallbackIntent)) {
                        activity.startActivity(fallbackIntent);
                        return;
                    }
                }
                fallback();
            }
        }
    }

    /**
     * Returns true when at least one activity matches the intent: one resolver gives a list size
     * of 1, so true, and an empty list gives false. It guards startActivity against an intent that
     * nothing can handle.
     */
    public boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    // No fallback action is taken.
    private void fallback() {
    }


    /**
     * The branches are checked in order. Below M, the result is the negation of canDrawOverlays.
     * With isVivo up to API 29, state 1 means a request is needed. Every other case returns the
     * negation of shouldRequestOverlay. A device with isVivo set that runs below M therefore takes
     * the first branch.
     */
    private boolean needsFloatPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
                    !CompatPermissionHelper.getInstance().canDrawOverlays(
                            activity
                    );
        }

        if (isVivo && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return VivoFloatUtils.getFloatPermissionStatus(activity) == 1;
        }

        return !FloatingPermissionCompat.get().check(activity);
    }


    private void showVivoFloatPermissionTips() {
        LogUtils.error("permode", "showVivoFloatPermissionTips。。。。。。。。。。。。");
        LogUtils.error("MODEL", "android.os.Build.MODEL=" + android.os.Build.MODEL);
        scheduleVivoTipsByModel(Build.MODEL);
    }

    private void scheduleVivoTipsByModel(String model) {
        // Matching is exact and case-sensitive. "vivo Y66" waits 200 ms, "vivo Y75s" and "vivo
        // Y85A" 150 ms, "vivo NEX S" 100 ms, and any other model 300 ms. "V1824BA" instead waits
        // for the permission detail activity and then 50 ms.
        switch (model) {
            case "vivo Y66":
                scheduleShowTips(200L);
                break;
            case "vivo Y75s":
            case "vivo Y85A":
                scheduleShowTips(150L);
                break;
            case "vivo NEX S":
                scheduleShowTips(100L);
                break;
            case "V1824BA":
                waitForVivoDetailPage(50);
                break;
            default:
                scheduleShowTips(300L);
                break;
        }
    }

    /**
     * The runnable calls show(activity, true) on the main thread after delayMillis. The activity
     * is read at run time.
     */
    private void scheduleShowTips(long delayMillis) {
        LogUtils.error("permode", "dealyTime=" + delayMillis);
        MyApp.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowFloatTipsActivity.show(activity, true);
            }
        }, delayMillis);
    }

    private void showFloatPermissionTips() {
        LogUtils.error("permode", "showFloatPermissionTips。。。。。。。。。。。。");
        // The RomDetector checks run in this order, and the first match wins. Three branches post
        // the same false-flag hint after defaultDelay.
        if (RomDetector.isHuawei()) {
            MyApp.getApp().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        ShowFloatTipsActivity.show(activity, false);
                    }

                }
            }, defaultDelay);
        } else if (RomDetector.isXiaomi()) {
            LogUtils.error("permode", "showFloatPermissionTips xiaomi 。。。。。。。。。。。。");
            LogUtils.error("MODEL", "android.os.Build.MODEL=" + android.os.Build.MODEL);
            scheduleXiaomiTipsByModel(android.os.Build.MODEL);
        } else if (RomDetector.isMeizu()) {
            MyApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        ShowFloatTipsActivity.show(activity, false);
                    }
                }
            }, defaultDelay);
        } else if (RomDetector.isSamsung()) {
            MyApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        ShowFloatTipsActivity.show(activity, false);
                    }
                }
            }, defaultDelay);
        } else {
            LogUtils.debug("DevUser", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
            // On API 30 and above no polling happens; the hint is posted after defaultDelay, and
            // the method returns.
            if (Build.VERSION.SDK_INT >= 30) {
                MyApp.getApp().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            ShowFloatTipsActivity.show(activity, false);
                        }
                    }
                }, defaultDelay);
                return;
            }
            // Each check queries only the top task. Polling ends once that task's top activity
            // class equals overlaySettingsClassName, and then shows the true-flag hint at once. If
            // that activity never comes to the top, the check repeats every defaultDelay ms.
            pollTopActivity(overlaySettingsClassName, new Runnable() {
                @Override
                public void run() {
                    ShowFloatTipsActivity.show(activity, true);
                }
            });
        }
    }

    /**
     * Polls the same way but waits for the permission detail activity. It then posts the true-flag
     * hint after delayMillis, which is 50 from its only caller.
     */
    private void waitForVivoDetailPage(int delayMillis) {
        pollTopActivity("com.vivo.permissionmanager.activity.SoftPermissionDetailActivity", new Runnable() {
            @Override
            public void run() {
                showTipsAfterDelay(delayMillis);
            }
        });
    }

    private void scheduleXiaomiTipsByModel(String model) {
        // "MI 5" and "MI 8" post the false-flag hint after 400 ms, and "MI 8 Lite" after 300 ms.
        // "Redmi 5 Plus" posts the true-flag hint after 300 ms. All other models wait for the
        // settings activity with their own delay, 200 ms by default.
        switch (model) {
            case "MI 5":
            case "MI 8":
                showSecondaryTipsAfterDelay(400);
                break;
            case "MI 8 Lite":
                showSecondaryTipsAfterDelay(300);
                break;
            case "Redmi 5 Plus":
                showTipsAfterDelay(300);
                break;
            case "Redmi Note 7":
                waitForTopActivityThenShow(300);
                break;
            case "Redmi 5A":
                LogUtils.error("Redmi 5A", "Redmi 5A");
                waitForTopActivityThenShow(250);
                break;
            case "MI PLAY":
                LogUtils.error("MI PLAY", "MI PLAY 100");
                waitForTopActivityThenShow(300);
                break;
            default:
                waitForTopActivityThenShow(200);
                break;
        }
    }

    /**
     * Differs from showSecondaryTipsAfterDelay only in passing true to show().
     */
    private void showTipsAfterDelay(int delayMillis) {
        MyApp.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowFloatTipsActivity.show(activity, true);
            }
        }, delayMillis);
    }

    private void showSecondaryTipsAfterDelay(int delayMillis) {
        MyApp.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowFloatTipsActivity.show(activity, false);
            }
        }, delayMillis);
    }

    /**
     * On API 30 and above, delayMillis is ignored and defaultDelay is used with the false flag.
     * Otherwise the method polls like the loops above and then posts the true-flag hint. For
     * example, "Redmi 5A" on API 29 shows it 250 ms after the settings activity reaches the top.
     */
    private void waitForTopActivityThenShow(int delayMillis) {
        if (Build.VERSION.SDK_INT >= 30) {
            MyApp.getApp().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        ShowFloatTipsActivity.show(activity, false);
                    }
                }
            }, defaultDelay);
            return;
        }
        pollTopActivity(overlaySettingsClassName, new Runnable() {
            @Override
            public void run() {
                showTipsAfterDelay(delayMillis);
            }
        });
    }

    private void pollTopActivity(final String targetClassName, final Runnable onTop) {
        ActivityManager am = (ActivityManager) MyApp.getApp().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (runningTasks != null && runningTasks.size() > 0) {
            String className = runningTasks.get(0).topActivity.getClassName();
            LogUtils.error("permode", "className=" + className);
            if (targetClassName.equals(className)) {
                onTop.run();
                return;
            }
        }
        MyApp.getApp().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pollTopActivity(targetClassName, onTop);
            }
        }, defaultDelay);
    }

    /**
     * Static, and uses the application context rather than the stored activity, so it works before
     * start() has been called. When VivoFloatUtils.checkVivoBelowOs4() is true, state 0 counts as granted, with
     * no API-level check. Otherwise the shouldRequestOverlay result is returned as is.
     */
    public static boolean isFloatPermissionGranted() {
        if (VivoFloatUtils.checkVivoBelowOs4()) {
            return VivoFloatUtils.getFloatPermissionStatus(MyApp.getApp().getApplicationContext()) == 0;
        }
        return FloatingPermissionCompat.get().check(MyApp.getApp()
                                                                                  .getApplicationContext());
    }

    private static class SingletonHolder {
        private final static FloatPermissionManager instance = new FloatPermissionManager();
    }

}
