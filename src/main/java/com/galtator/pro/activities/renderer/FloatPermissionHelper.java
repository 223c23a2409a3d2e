/*
 * Checks whether the app may draw overlay windows. If it may not, the helper opens a system
 * settings page and then shows ShowFloatTipsActivity over it. request stores the calling activity
 * in the shared singleton, and every later delayed runnable starts the tips from it, so a newer
 * request replaces that activity. The permission check and the way settings are opened depend on
 * API level and on a Vivo check, and the tips timing depends on vendor and device model. Some
 * paths wait a fixed delay on the main handler; others poll the top running activity until a named
 * settings screen is in front.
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
import com.galtator.pro.ui.floatview.FloatWindowPermissionUtil;
import com.galtator.pro.ui.floatview.FloatingPermissionCompat;
import com.galtator.pro.ui.floatview.Utils;
import com.galtator.pro.ui.permission.VivoFloatUtils;
import com.galtator.utillibrary.Log;

import java.util.List;

public class FloatPermissionHelper {

    /**
     * Set by request and read by every tips runnable; the singleton holds this activity until the
     * next request replaces it.
     */
    private Activity mContext;
    private String TAG = FloatPermissionHelper.class.getSimpleName();
    /**
     * Evaluated once when the singleton is created, so it stays fixed for the life of the process.
     */
    private boolean isVivo = VivoFloatUtils.checkVivoBelowOs4();
    /**
     * Activity class name that the top-activity poll waits for on the default and Xiaomi paths
     * below API 30.
     */
    private String floatpermissionGrantActivityName="com.android.settings.Settings$AppDrawOverlaySettingsActivity";
    /**
     * Milliseconds, used both as the poll interval in showTipsWhenOnTop and as the fixed delay
     * before tips on several vendor paths.
     */
    private long dealy_time =300;
    private FloatPermissionHelper() {
    }

    /**
     * The holder class is initialized on the first call, which the JVM makes thread-safe, so every
     * caller shares one instance.
     */
    public static final FloatPermissionHelper getInstance() {
        return FloatPermissionHelper.SingletonHolder.INSTANCE;
    }

    /**
     * The activity is stored before the check because the check itself reads mContext; when
     * permission is already granted nothing else happens.
     */
    public void request(Activity ctx) {
        mContext = ctx;
        if (isFloatingPermissionNotGrant()) {
            applyFloatPermission();
        }
    }

    private void applyFloatPermission() {
        Log.e("permode","applyFloatPermission 00000000");
        // Below API 23 the legacy utility gets the first attempt; a true result ends the method,
        // and otherwise the flow continues into the paths below.
        if (Build.VERSION.SDK_INT < 23) {
            if (FloatWindowPermissionUtil.getInstance().applyPermission(mContext)) {
                return;
            }
        }
        Log.e("permode","applyFloatPermission 222222222222");
        // On the Vivo path the settings intent is sent first, and the tips follow after a delay
        // chosen by device model.
        if (isVivo) {
            Log.e("permode","isVivo ="+isVivo);

            VivoFloatUtils.goIntentSetting(mContext);
            showVivoFloatPermissionTips();
        } else {

            try {
                Log.e("permode","applyFloatPermission 3333333333");
                //Android 6.0申请悬浮窗权限
                if (!FloatingPermissionCompat.get().apply(mContext)) {
                    noFloatingPermission();
                }
                Log.e("permode","applyFloatPermission 11111111111");
                showFloatPermissionTips();

            } catch (Exception e) {
                if (Build.VERSION.SDK_INT >= 23) {
                    //6.0以上的手机
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
                    if (isIntentAvaileble(mContext, intent)) {
                        mContext.startActivity(intent);
                        return;
                    }
                }
                noFloatingPermission();
            }
        }
    }
    /**
     * True when at least one activity resolves the intent, which lets the caller avoid
     * startActivity throwing on an unresolvable intent.
     */
    public boolean isIntentAvaileble(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    private void noFloatingPermission() {
    }

    /**
     * Returns true when permission is missing. Below API 23 it negates the legacy check, Vivo up
     * to API 29 uses the Vivo status, and everything else negates the compat check.
     */
    private boolean isFloatingPermissionNotGrant() {
        //6.0以下直接获取吧
        if (Build.VERSION.SDK_INT < 23) {
            return !FloatWindowPermissionUtil.getInstance().checkPermission(mContext);
        }

        //vivo有专门的方法判断悬浮窗权限
        if (isVivo&&Build.VERSION.SDK_INT<=29) {
            // Only status 1 counts as not granted here, while hasfloatPermission counts only 0 as
            // granted, so any other status value is read differently by the two.
            return VivoFloatUtils.getFloatPermissionStatus(mContext) == 1;
        } else {
            return !FloatingPermissionCompat.get().check(mContext);
        }
    }



    private void showVivoFloatPermissionTips() {
        Log.e("permode", "showVivoFloatPermissionTips。。。。。。。。。。。。");
        Log.e("MODEL","android.os.Build.MODEL="+Build.MODEL);
        vivoStartWays(Build.MODEL);
    }

    /**
     * Known model strings pick the delay before the tips. V1824BA instead polls for Vivo's
     * permission detail screen and then waits 50 ms, and unknown models wait 300 ms.
     */
    private void vivoStartWays(String model) {
        switch (model){
            case "vivo Y66":
                vivoStartWays_one(200);
                break;
            case "vivo Y85A":
            case "vivo Y75s":
                vivoStartWays_one(150);
                break;
            case "vivo NEX S":
                vivoStartWays_one(100);
                break;
            case "V1824BA":
                vivoStartWay_three(50);
                break;
            default:
                vivoStartWays_one(300);
        }
    }
    /**
     * Starts the tips with the true flag after the given delay; the true flag is also what the
     * polling path uses.
     */
    private void vivoStartWays_one(long dealyTime){
        Log.e("permode","dealyTime="+dealyTime);
        MyApp.get().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowFloatTipsActivity.start(mContext,true);
            }
        }, dealyTime);
    }

    /**
     * OPPO, MIUI, Meizu and Realme are tested in that order, so a device that matches several
     * takes the first branch. Every branch except MIUI waits dealy_time and starts the tips with
     * the false flag.
     */
    private void showFloatPermissionTips() {
        Log.e("permode", "showFloatPermissionTips。。。。。。。。。。。。");
        if(Utils.isOPPO()){   //oppo
            MyApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mContext!=null){
                        ShowFloatTipsActivity.start(mContext,false);
                    }
                }
            }, dealy_time);
        }else if(Utils.isMiui()){//xiaomi
            Log.e("permode", "showFloatPermissionTips xiaomi 。。。。。。。。。。。。");
            Log.e("MODEL","android.os.Build.MODEL="+Build.MODEL);
            xiaomiStartWays(Build.MODEL);
        }else if(Utils.isMeizu()){  //meizu
            MyApp.get().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mContext!=null){
                        ShowFloatTipsActivity.start(mContext,false);
                    }
                }
            }, dealy_time);
        }else if (Utils.isRealme()) {
            MyApp.get().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mContext!=null){
                        ShowFloatTipsActivity.start(mContext,false);
                    }
                }
            }, dealy_time);
        } else{
            Log.d("DebugLog", "Build.VERSION.SDK_INT = "+Build.VERSION.SDK_INT);
            // From API 30 the tips follow a fixed delay. Below it, the poll waits for the overlay
            // settings activity and then shows the tips with no extra delay.
            if (Build.VERSION.SDK_INT>=30) {
                MyApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mContext!=null){
                            ShowFloatTipsActivity.start(mContext,false);
                        }
                    }
                }, dealy_time);
            }else {
                showTipsWhenOnTop(floatpermissionGrantActivityName, 0);
            }
        }
    }
    private void vivoStartWay_three(int delaytime){
        showTipsWhenOnTop("com.vivo.permissionmanager.activity.SoftPermissionDetailActivity", delaytime);

    }

    /**
     * Known Xiaomi models pick one of three ways and a delay; unknown models use startWay_three
     * with 200 ms.
     */
    private void xiaomiStartWays(String model) {
        switch (model) {
            case "MI 5":
            case "MI 8":
                xiaomiStartWay_two(400);
                break;
            case "MI 8 Lite":
                xiaomiStartWay_two(300);
                break;
            case "Redmi 5 Plus":
                xiaomiStartWay_one(300);
                break;
            case "Redmi Note 7":
                startWay_three(300);
                break;
            case "Redmi 5A":
                Log.e("Redmi 5A","Redmi 5A");
                startWay_three(250);
                break;
            case "MI PLAY":
                Log.e("MI PLAY","MI PLAY 100");
                startWay_three(300);
                break;
            default:
                startWay_three(200);

        }
    }

    /**
     * Same as the Vivo way: tips start with the true flag after the delay.
     */
    private void xiaomiStartWay_one(int delaytime) {
        MyApp.get().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowFloatTipsActivity.start(mContext,true);
            }
        }, delaytime);
    }
    /**
     * Tips start with the false flag after the given delay, without polling.
     */
    private void xiaomiStartWay_two(int delaytime){
        MyApp.get().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ShowFloatTipsActivity.start(mContext,false);
            }
        }, delaytime);

    }

    private void startWay_three(int delaytime){

        // From API 30 the delaytime argument is not used and dealy_time applies instead.
        if (Build.VERSION.SDK_INT>=30) {
            MyApp.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mContext!=null){
                        ShowFloatTipsActivity.start(mContext,false);
                    }
                }
            }, dealy_time);
        }else {
            showTipsWhenOnTop(floatpermissionGrantActivityName, delaytime);
        }
    }


    /**
     * Looks at the top activity on the main thread every dealy_time ms until it is the given one,
     * then shows the tips (true flag) after delaytime ms.
     */
    private void showTipsWhenOnTop(final String activityName, final long delaytime) {
        // The first check is posted rather than run inline, so it happens on a later pass of the
        // main loop.
        MyApp.get().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) MyApp.get()
                        .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                // Asks only for the front task; since Android 5.0 this call mostly reports the
                // caller's own tasks.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                        .getRunningTasks(1);
                if(runningTaskInfos!=null &&runningTaskInfos.size()>0){
                    String className = runningTaskInfos.get(0).topActivity.getClassName();
                    Log.e("permode","className="+className);
                    if(activityName.equals(className)){
                        MyApp.get().getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ShowFloatTipsActivity.start(mContext,true);
                            }
                        }, delaytime);
                        return;
                    }
                }
                // With no task info or no match, this same runnable is posted again, so polling
                // continues with no limit until the named activity is on top.
                MyApp.get().getMainHandler().postDelayed(this, dealy_time);
            }
        });
    }


    /**
     * Static check on the application context that does not read mContext. When checkVivoBelowOs4
     * is true, only status 0 counts as granted, at any API level; otherwise the compat check is
     * used, never the pre-23 legacy check.
     */
    public static boolean hasfloatPermission(){
        boolean p=false;
        if(VivoFloatUtils.checkVivoBelowOs4()){
            if(VivoFloatUtils.getFloatPermissionStatus(MyApp.getInstance().getApplicationContext())==0){
                p=true;
            }
        }else {
            p= FloatingPermissionCompat.get().check(MyApp.getInstance().getApplicationContext());
        }
        return p;
    }

    private static class SingletonHolder {
        private static final FloatPermissionHelper INSTANCE = new FloatPermissionHelper();

        private SingletonHolder() {
        }
    }

}
