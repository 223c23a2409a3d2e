/*
 * A process-wide instance owns the backup and recovery dialog fragments, shows them on a host
 * activity, and passes host-side operations on to a RecoveryManagerInit callback.
 * setAppCompatActivity must be called before any dialog is shown or the services are started. The
 * delegating methods return only their fallback values until setRecoveryManagerInit is called.
 * Most show methods first remove a cached fragment that is still added, then reuse or create the
 * instance and show it under a fixed tag. Dialogs that take fresh arguments are rebuilt on every
 * call. closeAllDialog dismisses whatever instances are cached.
 */
package com.galtator.recoverylib;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.galtator.recoverylib.backupsDialog.BackupsErrorDialog;
import com.galtator.recoverylib.backupsDialog.BackupsSelectDialog;
import com.galtator.recoverylib.backupsDialog.SelectAppBackupsDialog;
import com.galtator.recoverylib.backupsDialog.StartBackupsDialog;
import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.EventbusBackupsMsgBean;
import com.galtator.recoverylib.bean.FilePathBean;
import com.galtator.recoverylib.listener.RecoveryManagerInit;
import com.galtator.recoverylib.recoveryDialog.RecoveryDataDialog;
import com.galtator.recoverylib.recoveryDialog.RecoveryDataSelectDialog;
import com.galtator.recoverylib.recoveryDialog.StartRecoveryDialog;
import com.galtator.recoverylib.service.BackupsService;
import com.galtator.recoverylib.service.RecoveryService;
import com.galtator.recoverylib.service.UninstallAppBack;
import com.galtator.recoverylib.utils.InstallCallBack;
import com.galtator.recoverylib.utils.UserBehaviorUtil;
import unnamed.BackupsCallback;

import java.util.List;

public class RecoveryManagerDialogUtils {
    private static final String TAG = "RecoveryManagerDialogUtils";
    /**
     * Supplies the fragment manager and the context for starting services. Because it lives in the
     * shared instance, it stays referenced until it is replaced.
     */
    private AppCompatActivity mActivity;
    /**
     * While this is null, every delegating method below does nothing or returns its fallback.
     */
    private RecoveryManagerInit recoveryManagerInit;

    private RecoveryDialog recoveryDialog;
    private BackupsSelectDialog backupsSelectDialog;
    private SelectAppBackupsDialog selectAppBackupsDialog;
    private StartBackupsDialog startBackupsDialog;
    private BackupsErrorDialog backupsErrorDialog;
    private RecoveryDataDialog recoveryDataDialog;
    private RecoveryDataSelectDialog recoveryDataSelectDialog;
    private StartRecoveryDialog startRecoveryDialog;
    /**
     * This value is only stored and returned here; nothing in this class reads its contents.
     */
    private EventbusBackupsMsgBean eventbusBackupsMsgBean;

    /**
     * The constructor is public, so instances other than the getInstance one can exist, each with
     * its own dialogs and activity.
     */
    public RecoveryManagerDialogUtils() {

    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization guarantees it is created only once, even across threads.
     */
    private static class SingletonClassInstance {
        private static final RecoveryManagerDialogUtils manage = new RecoveryManagerDialogUtils();
    }

    public static RecoveryManagerDialogUtils getInstance() {
        return SingletonClassInstance.manage;
    }

    public void setAppCompatActivity(AppCompatActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Dismissal allows state loss so it still works after the activity has saved its state. The
     * fields are not cleared, so later show calls reuse the same instances.
     */
    public void closeAllDialog() {
        try {
            if (recoveryDialog != null) {
                dismissDialog(recoveryDialog);
            }
            if (backupsSelectDialog != null) {
                dismissDialog(backupsSelectDialog);
            }
            if (selectAppBackupsDialog != null) {
                dismissDialog(selectAppBackupsDialog);
            }
            if (startBackupsDialog != null) {
                dismissDialog(startBackupsDialog);
            }
            if (backupsErrorDialog != null) {
                dismissDialog(backupsErrorDialog);
            }
            if (recoveryDataDialog != null) {
                dismissDialog(recoveryDataDialog);
            }
            if (recoveryDataSelectDialog != null) {
                dismissDialog(recoveryDataSelectDialog);
            }
            if (startRecoveryDialog != null) {
                dismissDialog(startRecoveryDialog);
            }
        } catch (Exception e) {

        }
    }

    private void dismissDialog(DialogFragment dialogFragment) {
        try {
            dialogFragment.dismissAllowingStateLoss();
        } catch (Exception e) {
            Log.w(TAG, "dismiss failed", e);
        }
    }

    /**
     * 移除已添加到Activity的dialog
     */
    private void removeDialog(DialogFragment dialogFragment) {
        // Only a fragment that is currently added is removed. Showing the same instance again
        // while it is still added would throw. The removal commit is queued ahead of the
        // transaction that show commits. A show still queued (a click and a service progress
        // message both showing one dialog) runs first, so that it counts as added.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        if (dialogFragment != null && dialogFragment.isAdded()) {
            mActivity.getSupportFragmentManager().beginTransaction().remove(dialogFragment).commit();
        }
    }

    public void showRecoveryDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Both services are started every time the main dialog is shown, before it appears.
            startBackupsService();
            removeDialog(recoveryDialog);
            if (recoveryDialog == null) {
                recoveryDialog = RecoveryDialog.newInstance();
            }
            recoveryDialog.show(mActivity.getSupportFragmentManager(), TAG + "main");
        }
    }

    public boolean isShowRecoveryDialog() {
        if (recoveryDialog != null) {
            // Returns false when the dialog was never created; otherwise it reports whether its
            // inner dialog is currently showing.
            return recoveryDialog.dialog.isShowing();
        }
        return false;
    }

    /***
     * 保存eventbus传递过来的MSG 实例
     */
    public void setEventbusBackupsMsgBean(EventbusBackupsMsgBean eventbusBackupsMsgBean) {
        this.eventbusBackupsMsgBean = eventbusBackupsMsgBean;
    }

    public EventbusBackupsMsgBean getEventbusBackupsMsgBean() {
        return eventbusBackupsMsgBean;
    }

    /***
     * The backup selection box
     */
    public void showBackupsSelectDialog() {
        // Uses type 0 by default.
        showBackupsSelectDialog(0);
    }

    public void showBackupsSelectDialog(int type) {
        if (mActivity != null && !mActivity.isFinishing()) {
            removeDialog(backupsSelectDialog);
            if (backupsSelectDialog == null) {
                backupsSelectDialog = BackupsSelectDialog.newInstance();
            }
            // The type is set on the reused instance before each show, so it always reflects the
            // latest call.
            backupsSelectDialog.setCacheMode(type);
            backupsSelectDialog.show(mActivity.getSupportFragmentManager(), TAG + "selectBackups");
        }
    }

    public boolean isShowBackupsSelectDialog() {
        if (backupsSelectDialog != null) {
            return backupsSelectDialog.dialog.isShowing();
        }
        return false;
    }

    public void showSelectAppBackupsDialog(BackupsBean backupsBean, BackupsCallback onDialogResult) {
        if (mActivity != null && !mActivity.isFinishing()) {
            // A new instance is built on every call with the given bean and callback, and it
            // replaces the cached reference.
            selectAppBackupsDialog = SelectAppBackupsDialog.newInstance(backupsBean, onDialogResult);
            selectAppBackupsDialog.show(mActivity.getSupportFragmentManager(), TAG + "selectBackupsApp");
        }
    }

    public void closeSelectAppBackupsDialog() {
        // This acts on backupsSelectDialog, and only while its dialog is showing. It uses a plain
        // dismiss rather than allowing state loss.
        if (backupsSelectDialog != null && backupsSelectDialog.dialog.isShowing()) {
            backupsSelectDialog.dismiss();
        }
    }

    /***
     * The progress bar shows the boot backup
     */
    public void showStartBackupsDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // A fresh instance is built on every call, with no removal step first.
            startBackupsDialog = StartBackupsDialog.newInstance();
            startBackupsDialog.show(mActivity.getSupportFragmentManager(), TAG + "startBackups");
        }
    }

    /**
     * If the image fails to be backed up
     */
    public void showBackupsErrorDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            removeDialog(backupsErrorDialog);
            if (backupsErrorDialog == null) {
                backupsErrorDialog = BackupsErrorDialog.newInstance();
            }
            backupsErrorDialog.show(mActivity.getSupportFragmentManager(), TAG + "errorBackups");
        }
    }

    /* -- Recovery -- */

    /***
     * The recovery prompt box
     */
    public void showRecoveryDataDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            removeDialog(recoveryDataDialog);
            if (recoveryDataDialog == null) {
                recoveryDataDialog = RecoveryDataDialog.newInstance();
            }
            recoveryDataDialog.show(mActivity.getSupportFragmentManager(), TAG + "recovery");
        }
    }

    /***
     * The recovery selection box
     */
    public void showRecoveryDataSelectDialog(BackupsData backupsData) {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Rebuilt on every call so it carries the given backup data.
            recoveryDataSelectDialog = RecoveryDataSelectDialog.newInstance(backupsData);
            recoveryDataSelectDialog.show(mActivity.getSupportFragmentManager(), TAG + "recoverySelect");
        }
    }

    /***
     * The recovery progress box
     */
    public void showStartRecoveryDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            removeDialog(startRecoveryDialog);
            if (startRecoveryDialog == null) {
                startRecoveryDialog = StartRecoveryDialog.newInstance();
            }
            startRecoveryDialog.show(mActivity.getSupportFragmentManager(), TAG + "recoveryStart");
        }
    }

    /***
     * Recovery manager init
     */
    public void setRecoveryManagerInit(RecoveryManagerInit recoveryManagerInit) {
        this.recoveryManagerInit = recoveryManagerInit;
        // The callback is also handed to UserBehaviorUtil, and the current activity is passed to
        // AppRunCount, so the activity should be set first.
        UserBehaviorUtil.getInstance().setRecoveryManagerInit(recoveryManagerInit);
        UserBehaviorUtil.getInstance().AppRunCount(mActivity);
    }

    public void startBackupsService() {
        //开启备份服务
        Intent intent = new Intent(mActivity, BackupsService.class);
        // From API 26 on, services started from the background must use startForegroundService.
        // Each service must then call startForeground soon, or the system stops it with an error.
        // Older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mActivity.startForegroundService(intent);
        } else {
            mActivity.startService(intent);
        }

        Intent intentStart = new Intent(mActivity, RecoveryService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mActivity.startForegroundService(intentStart);
        } else {
            mActivity.startService(intentStart);
        }
    }

    public void sendBackupsData(Handler handler) {
        if (recoveryManagerInit != null) {
            recoveryManagerInit.sendBackupsData(handler);
        }
    }

    public int getVmosSDKCode() {
        if (recoveryManagerInit != null) {
            // Returns 0 when no callback is set.
            return recoveryManagerInit.getVmosSDKCode();
        }
        return 0;
    }

    public String APPLICATION_ID() {
        if (recoveryManagerInit != null) {
            // Returns an empty string when no callback is set.
            return recoveryManagerInit.APPLICATION_ID();
        }
        return "";
    }

    public Context getContext() {
        if (recoveryManagerInit != null) {
            // Returns null without a callback, so callers must check the result.
            return recoveryManagerInit.getContext();
        }
        return null;
    }

    public FilePathBean getFilePathBean() {
        if (recoveryManagerInit != null) {
            return recoveryManagerInit.getFilePath();
        }
        // Returns an empty bean rather than null when no callback is set.
        return new FilePathBean();
    }

    public void sendMediaFileData(String url) {
        if (recoveryManagerInit != null) {
            recoveryManagerInit.sendMediaFileData(url);
        }
    }

    public void vmosAppClose(String packageName) {
        if (recoveryManagerInit != null) {
            recoveryManagerInit.vmosAppClose(packageName);
        }
    }

    public void apkInstall(List<String> path, InstallCallBack installCallBack) {
        if (recoveryManagerInit != null) {
            recoveryManagerInit.apkInstall(path, installCallBack);
        }
    }

    public void uninstallApp(String packageName, UninstallAppBack uninstallAppBack) {
        if (recoveryManagerInit != null) {
            recoveryManagerInit.uninstallApp(packageName, uninstallAppBack);
        }
    }

    /**
     * Delegates to closeVm on the callback and does nothing if none is set.
     */
    public void VMClose() {
        if (recoveryManagerInit != null) {
            recoveryManagerInit.closeVm();
        }
    }
}
