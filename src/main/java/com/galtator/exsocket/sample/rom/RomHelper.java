package com.galtator.exsocket.sample.rom;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import com.galtator.exsocket.protocol.ExFileParcel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RomHelper {

    public static List listUserAppPaths(Context context) {
        List dateList = new ArrayList();
        Iterator<ApplicationInfo> i = context.getPackageManager().getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES).iterator();
        while (i.hasNext()) {
            ApplicationInfo app = i.next();
            //判断是否为非系统应用
            if(isSystemApp(context,app.packageName)){
                i.remove(); continue;
            }
            dateList.add(new ExFileParcel(app.sourceDir));
        }
        return dateList;
    }

    public static boolean isSystemApp(Context context, String pckName){
        // 获取packagemanager
        final PackageManager packageManager =context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // 获取packageinfo
            packageInfo = packageManager.getPackageInfo(pckName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return packageInfo != null
                && packageInfo.applicationInfo != null
                && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) !=0;
    }

    public static void expandStatusBar(Context context) {
        Object service = context.getSystemService("statusbar");
        if (null == service)
            return;
        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method expand;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                expand = statusbarManager.getDeclaredMethod("expand");
            } else {
                expand = statusbarManager.getDeclaredMethod("expandNotificationsPanel");
            }
            expand.setAccessible(true);
            expand.invoke(service);
        } catch (Exception ignored) {
        }
    }

    public static String getAppLabel(String packageName, PackageManager pm) {
        String appLabel = packageName;
        try {
            ApplicationInfo packageInfo = pm.getApplicationInfo(packageName, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageInfo != null)
                appLabel = String.valueOf(pm.getApplicationLabel(packageInfo));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return appLabel;
    }

    /**
     * 判断activity是否为Home程序
     * @param activityName  要判断的activity
     * @param launcherActivityInfo 当前系统的HOME Activity，为null时自动查找
     * @return 是否为Home程序
     */
    private static boolean isHomeActivity(Context context,ComponentName activityName, ActivityInfo launcherActivityInfo) {
        boolean isHome = false;
        if (launcherActivityInfo ==null){
            final PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            launcherActivityInfo = intent.resolveActivityInfo(pm, 0);
        }
        if (launcherActivityInfo != null && activityName!=null
                && launcherActivityInfo.packageName.equals(activityName.getPackageName())
                && launcherActivityInfo.name.equals(activityName.getClassName())){
            isHome =true;
        }
        return  isHome;
    }

    // 获取当前栈顶的activity
    private static ComponentName getTopActivity(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
        if (tasks != null && tasks.size() != 0){
            return tasks.get(0).topActivity;
        }
        return null;
    }

    public static boolean isHomeOnTop(Context context){
        return isHomeActivity(context,getTopActivity(context),null);
    }

    public static int launchApp(Context context,String pkg, int monitor) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        //查看应用是否有启动入口
        boolean hasLaunchActivity = false;
        if (launchIntent != null) {
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(launchIntent,0);
            if (list != null && list.size() > 0)
                hasLaunchActivity = true;
        }
        if (monitor == 100) {
            return hasLaunchActivity ? 4 : 3;
        }
        int installState;
        if (hasLaunchActivity) {
            installState = 1;
            //已经安装过apk 直接拉起activity
            try {
                context.startActivity(launchIntent);
            } catch (ActivityNotFoundException e) {
                installState = 2;
                Log.e("exvmosR","Could not start activity",e);
            }
        } else {
            installState = 3;
            Log.e("exvmosR","not exist launch activity");
        }
        return installState;
    }
}
