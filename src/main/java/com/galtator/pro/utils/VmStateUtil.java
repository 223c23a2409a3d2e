/*
 * Keeps per-VM state in app preferences, keyed by VM id: orientation, which VM's window is full or
 * shown, shutdown mode, and the app's last exit time. It also writes each VM's session start to a
 * JSON file. uploadUseTime later combines that record with the exit time and shutdown mode to
 * report the session length, then resets both so a session is reported only once. The activity
 * helpers check the renderer activity to tell whether a VM screen is in the background.
 */
package com.galtator.pro.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.galtator.pro.MyApp;
import com.galtator.pro.activities.renderer.RendererActivity;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.bean.rom.RomUseInfo;
import unnamed.ReqSendRomUserTime;
import com.galtator.pro.network.EventReporter;
import com.galtator.utillibrary.AppInfoPreferencesUtil;
import com.galtator.utillibrary.GsonUtil;
import com.galtator.utillibrary.base.ActivityTracker;
import com.galtator.utillibrary.base.BaseActivityLifecycle;

import java.io.File;

/**
 * 保存虚拟机的状态信息
 **/

public class VmStateUtil {

    /**
     * Stored under the VM_ROATE_STATUS key plus the VM id; a VM with no saved value reads as
     * portrait.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    /**
     * uploadUseTime only tells DEFAULT apart from the other modes, sending shutdown type 2 for
     * DEFAULT and 1 for the others.
     */
    public static final int SHUTDOWN_MODE_DEFAULT = 0;
    public static final int SHUTDOWN_MODE_FLOAT_WINDOW = 1;
    public static final int SHUTDOWN_MODE_CONTROL_PANEL = 2;
    public static void setVmRotate(int vmID, int orientation) {
        //0 竖屏  //1 横屏
        AppInfoPreferencesUtil.get().saveParam("VM_ROATE_STATUS" + vmID, orientation);
    }

    public static int getVmRotate(int vmID) {
        return AppInfoPreferencesUtil.get().getParam("VM_ROATE_STATUS" + vmID, ORIENTATION_PORTRAIT);
    }

    public static boolean vmIsHorizontal(int vmID) {
        return AppInfoPreferencesUtil.get().getParam("VM_ROATE_STATUS" + vmID, ORIENTATION_PORTRAIT) == ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns false when no renderer activity is registered for this id, so a missing screen
     * counts as not in the background.
     */
    public static boolean isActivityBackground(int vmID) {
        Activity activity = BaseActivityLifecycle.get().getRendererActivity(vmID);
        if (activity != null && activity instanceof RendererActivity) {
            RendererActivity renderActivity = (RendererActivity) activity;
            boolean result = renderActivity.isPaused();
            return result;
        }
        return false;
    }

    /**
     * Checks whatever is on top rather than a given VM. An application context or any other
     * activity yields false.
     */
    public static boolean isActivityBackground() {

        Context context = ActivityTracker.getInstance().getCurActivity();
        if (context != null && context instanceof RendererActivity) {
            RendererActivity renderActivity = (RendererActivity) context;
            boolean result = renderActivity.isPaused();
            return result;
        }
        return false;
    }




    /**
     * -1 means no VM holds the slot. The key stores a single id, so only one VM can be recorded at
     * a time.
     */
    public static int getVmIdFromWindowFull() {
        return AppInfoPreferencesUtil.get().getParam("VM_IS_WINDOW_FULL_SHOW_", -1);
    }

    public static int getVmIdFromWindowIsShow() {
        return AppInfoPreferencesUtil.get().getParam("VM_IS_WINDOW_SHOW", -1);
    }

    /**
     * Reads the VM id from the suffix of the top activity's class name, so MultiVmSupport$RA3
     * gives 3. Any other class, or a suffix that is not a number, gives -1.
     */
    public static int getFrontVmIdFromActivity() {
        String className = getFrntVmIdFromAct();

        if (className.contains("com.galtator.pro.vmsupport.MultiVmSupport$RA")) {
            String vmIdStr = className.replace("com.galtator.pro.vmsupport.MultiVmSupport$RA", "");
            try {
                int vmId = Integer.valueOf(vmIdStr);
                return vmId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static String getFrntVmIdFromAct() {
        ActivityManager manager = (ActivityManager) MyApp.get().getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first running task. An empty task list would throw rather than return.
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        return runningTaskInfo.topActivity.getClassName();
    }

    /**
     * Passing false stores -1 whatever vmID is, which clears the slot for whichever VM held it.
     */
    public static void setVmWindowFull(int vmID, boolean reulst) {

        AppInfoPreferencesUtil.get().saveParam("VM_IS_WINDOW_FULL_SHOW_", !reulst ? -1 : vmID);

    }

    public static void setVmWindowIsShow(int vmID, boolean reulst) {

        AppInfoPreferencesUtil.get().saveParam("VM_IS_WINDOW_SHOW", !reulst ? -1 : vmID);

    }


    public static boolean isVmWindowFull(int vmID) {

        int fullvmID = getVmIdFromWindowFull();
        if (fullvmID != -1 && vmID == fullvmID) {
            return true;
        }
        return false;

    }


    /**
     * If the ROM info or its inner info is null, the version and system id are left unset.
     * uploadUseTime calls this with start time 0 to mark a session as already sent.
     */
    public static void setRomUserInfo(int vmId, long startTime, RomInfo mRomInfo) {
        RomUseInfo mRomUserInfo = new RomUseInfo();
        mRomUserInfo.setVmID(vmId);
        mRomUserInfo.setStartTime(startTime);
        if (mRomInfo != null && mRomInfo.getRomVersionInfo() != null) {
            mRomUserInfo.setRomVersion(mRomInfo.getRomVersionInfo().getVersionCode());
            mRomUserInfo.setRomSystemID(mRomInfo.getRomVersionInfo().getSystemId());
        }
        GsonUtil.objToFile(getFile("ROM_USE_INFO" + vmId), mRomUserInfo);
    }

    public static RomUseInfo getRomUseInfo(int vmId) {
        return GsonUtil.toClassBean(getFile("ROM_USE_INFO" + vmId), RomUseInfo.class);
    }

    public static File getFile(String path) {
        File file;
        // Above Marshmallow the file goes in the app data directory; otherwise it goes in the
        // external files "config" directory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            file = new File(MyApp.getInstance().getDataDir().toString(), path);
        } else {
            file = new File(MyApp.getInstance().getExternalFilesDir("config").toString(), path);
        }
        return file;
    }


    public static void setAppExitTime() {
        AppInfoPreferencesUtil.get().saveParam("APPLICATION_LAST_EXIT", System.currentTimeMillis());
    }

    public static long getAppExitTime() {
        return AppInfoPreferencesUtil.get().getParam("APPLICATION_LAST_EXIT", (long) 0);
    }


    public static void uploadAllRomUseTime() {
        // Covers local ids 0 through 6 inclusive, so seven slots.
        for (int i = 0; i <= 6; i++) {
            uploadUseTime(i);
        }
    }

    public static void uploadUseTime(int vmLocalId) {
        // With no exit time saved there is no session end to measure, so nothing is sent.
        if (getAppExitTime() == 0) {
            return;
        }
        ReqSendRomUserTime mReq = new ReqSendRomUserTime();
        RomUseInfo mRomUserInfo = getRomUseInfo(vmLocalId);
        if (mRomUserInfo == null) {
            return;
        }
        // Skips a record whose stored id does not match this slot.
        if (mRomUserInfo.getVmID() == vmLocalId) {
            mReq.setRomSystemId(mRomUserInfo.getRomSystemID());
            mReq.setRomVersion(mRomUserInfo.getRomVersion());

            mReq.setShutdownType(getShutdownMode(vmLocalId) == SHUTDOWN_MODE_DEFAULT ? 2 : 1);

            // Seconds from session start to last exit: a start of 1,000,000 ms and an exit of
            // 1,061,500 ms give 61.
            int userTime = (int) ((getAppExitTime() - mRomUserInfo.getStartTime()) / 1000);

            // A start time of 0 marks a record that was already reset after an upload, so it is
            // not sent again.
            if (userTime == 0 || mRomUserInfo.getStartTime() == 0) {
                return;
            }
            mReq.setUseTime(userTime);

            EventReporter.submitRequest(mReq);
            // Resetting after the send, first the mode and then the record with start 0, makes the
            // next call stop at the start-time check above.
            clearShutdownMode(vmLocalId);
            setRomUserInfo(vmLocalId, 0, new RomInfo());
        }
    }


    public static void setShutdownMode(int shutdownMode, int vmLocalId) {
        AppInfoPreferencesUtil.get().saveParam("SHUTDOWN_MODE" + vmLocalId, shutdownMode);
    }

    public static int getShutdownMode(int localId) {
        return AppInfoPreferencesUtil.get().getParam("SHUTDOWN_MODE" + localId, SHUTDOWN_MODE_DEFAULT);
    }

    public static void clearShutdownMode(int localId) {
        // Writes DEFAULT instead of removing the key, so later reads see DEFAULT either way.
        AppInfoPreferencesUtil.get().saveParam("SHUTDOWN_MODE" + localId, SHUTDOWN_MODE_DEFAULT);
    }





}
