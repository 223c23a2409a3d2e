/*
 * Process-wide singleton that opens and closes the import/export dialog fragments on the activity
 * passed to setActivity, and relays calls between dialog code and the ImportTaskHost given to
 * register. setActivity must come before register, which initializes CacheManager and
 * TransferRecordManager with that activity. It must also come before any show method, which does
 * nothing without an activity or while it is finishing. The remaining methods forward to the host
 * and return false, 0, an empty string or null when none is registered.
 */
package com.galtator.filedialog;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.galtator.filedialog.Service.ImportExportService;

import java.util.List;

import unnamed.CacheManager;
import unnamed.TransferRecordManager;
import unnamed.FilePathConfig;

public class FileDialogManager {

    private final static String TAG = FileDialogManager.class.getSimpleName();
    private FragmentActivity activity;
    private FileDialog fileDialog;
    private RecordDialog recordDialog;
    private FileSelectDialog fileSelectDialog;

    private int dialogType = 0;
    private com.galtator.filedialog.listener.ImportTaskHost callback;

    /**
     * Holder idiom: the single instance is built when getInstance first loads Holder, and JVM
     * class initialization makes that happen once even across threads.
     */
    private static class Holder{
        private final static FileDialogManager instance = new FileDialogManager();
    }

    public static FileDialogManager getInstance() {
        return Holder.instance;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public int getDialogType() {
        return this.dialogType;
    }

    public void setFileDialog(FileDialog dialog) {
        this.fileDialog = dialog;
    }

    public void setRecordDialog(RecordDialog dialog) {
        this.recordDialog = dialog;
    }

    public void setFileSelectDialog(FileSelectDialog dialog) {
        this.fileSelectDialog = dialog;
    }

    /**
     * 显示导入导出主界面
     */
    public void showFileDialog() {
        if (null == activity) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        // Every tracked dialog is closed and its field cleared first, so after this call only the
        // new main dialog is tracked.
        dismissDialogs();

        fileDialog = FileDialog.newInstance();
        fileDialog.show(activity.getSupportFragmentManager(), TAG + "main");
    }

    public void dismissDialogs() {
        // Each dismissal has its own try, so an exception from one still lets the others run and
        // the three fields are cleared regardless; dismissAllowingStateLoss also works after the
        // activity has saved its state.
        try {
            if (null != fileDialog) {
                fileDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {

        }
        try {
            if (null != recordDialog) {
                recordDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {

        }
        try {
            if (null != fileSelectDialog) {
                fileSelectDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {

        }
        fileDialog = null;
        recordDialog = null;
        fileSelectDialog = null;
    }

    /**
     * 显示记录界面
     */
    public void showRecordDialog() {
        showRecordDialog(0);
    }

    /**
     * 显示列表界面
     */
    public void showRecordDialog(int index) {
        if (null == activity) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        // Only a previous record dialog is replaced here; the main and selection dialogs stay open
        // and tracked.
        if (recordDialog != null) {
            recordDialog.dismissAllowingStateLoss();
        }

        recordDialog = RecordDialog.newInstance(index);
        recordDialog.show(activity.getSupportFragmentManager(), TAG + "record");
    }

    /**
     * 显示文件选择界面
     */
    public void showFileSelectDialog(int index, int type) {
        if (null == activity) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        // Unlike the other show methods, an existing selection dialog is not dismissed before a
        // new one is created.
        // The transfers chosen here are carried out by ImportExportService, which must be running
        // before the first request is posted (the record dialog starts it only after the commit).
        activity.startService(new Intent(activity, ImportExportService.class));
        fileSelectDialog = FileSelectDialog.newInstance(index);
        fileSelectDialog.setMode(type);
        fileSelectDialog.show(activity.getSupportFragmentManager(), TAG + "select");
    }

    /**
     * Tears down the two managers set up in register; the host reference stays set, so the
     * forwarding methods below still reach it.
     */
    public void unregister() {
        CacheManager.getInstance().destroy();
        TransferRecordManager.getInstance().quit();
    }

    public void register(@NonNull com.galtator.filedialog.listener.ImportTaskHost callback) {
        // The host is stored first because getFileConfig reads it for the cache config; the
        // activity from setActivity goes to both managers, so setActivity must be called earlier.
        this.callback = callback;
        CacheManager.getInstance().init(activity, getFileConfig().getCacheConfig());
        TransferRecordManager.getInstance().init(activity);
    }

    public void sendPath(String path) {
        if (null != callback) {
            callback.setTaskPath(path);
        }
    }

    /**
     * Gives the host's isFinished result, or false without a host; ImportExportService reads it in
     * its state 222 auto-install step.
     */
    public boolean isMultiSelect() {
        if (null != callback) {
            return callback.isFinished();
        }
        return false;
    }

    public int getVmId() {
        if (null != callback) {
            return callback.getVmId();
        }
        return 0;
    }

    public String getStoragePath() {
        if (null != callback) {
            return callback.getTaskPath();
        }
        return "";
    }

    /**
     * Null without a host, which register avoids by storing the host before calling this.
     */
    public FilePathConfig getFileConfig() {
        if (null != callback) {
            return callback.getTaskInfo();
        }
        return null;
    }

    public String getCurrentPath() {
        if (null != callback) {
            return callback.getTaskId();
        }
        return "";
    }

    public Context getContext() {
        if (null != callback) {
            return callback.getContext();
        }
        return null;
    }

    public void notifyFile(String path, int type) {
        if (null != callback) {
            callback.addTaskEntry(path, type);
        }
    }

    public void notifyStatus(int errMsg, String msg, String msg2) {
        if (null != callback) {
            callback.updateTaskStatus(errMsg, msg, msg2);
        }
    }

    public void onFilesSelected(List<CacheManager.AppItem> files) {
        if (null != callback) {
            callback.setTaskList(files);
        }
    }

    public boolean isSingleSelect() {
        if (null != callback) {
            return callback.isRunning();
        }
        return false;
    }
}
