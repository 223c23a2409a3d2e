/*
 * A process-wide singleton that opens and closes the file manager's three dialog fragments on a
 * host activity, and passes host-side queries and reports to a FileManagerInit callback.
 * setAppCompatActivity must come before any show call and before setFileManagerInit.
 * setFileManagerInit starts the app observer and the import handler with that activity and the
 * app-info directory. closeFileManager stops them again. Until the callback is set, every
 * forwarding method returns a fixed default: false, 0, an empty string or null.
 */
package com.galtator.filedialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.galtator.filedialog.bean.FilePathBean;
import com.galtator.filedialog.listener.FileManagerInit;
import com.galtator.filedialog.observable.AppObservableManager;
import com.galtator.filedialog.util.ImprothandleUtils;

import java.util.List;

public class FileManagerDialogUtils {
    private RecordDialog recordDialog;
    private FileSelectDialog selectDialog;
    private FragmentActivity mActivity;
    private FileDialog fileDialog;
    private static final String TAG = "FileManagerDialogUtils";
    private int mCurVmLocalId = 0;
    /**
     * Lazy holder idiom: the instance is built the first time SingletonClassInstance is touched,
     * and the JVM's class initialisation rules make that thread-safe.
     */
    public static FileManagerDialogUtils getInstance() {
        return FileManagerDialogUtils.SingletonClassInstance.manage;
    }
    public void setAppCompatActivity(AppCompatActivity appCompatActivity){
        mActivity = appCompatActivity;
    }
    public void setCurVmLocalId(int id){
        this.mCurVmLocalId = id;
    }
    public int getCurVmLocalId(){
        return this.mCurVmLocalId;
    }
    public void setFileDialog(FileDialog fileDialog){
        this.fileDialog = fileDialog;
    }
    public void setRecordDialog(RecordDialog recordDialog){
        this.recordDialog = recordDialog;
    }
    public void setSelectDialog(FileSelectDialog selectDialog){
        this.selectDialog = selectDialog;
    }
    public void showFileDialog() {
        // Returns without showing anything if no activity is set or the activity is finishing.
        if (mActivity == null || mActivity.isFinishing()){
            return;
        }
        // Closes the record and select dialogs as well, so the new main dialog is the only one
        // left open.
        closeAllDialog();
        fileDialog = FileDialog.newInstance();
        fileDialog.show(mActivity.getSupportFragmentManager(),TAG + "main");
    }

    /**
     * Dismissing with state loss allowed lets this run after the activity has saved its state. Any
     * exception is swallowed, and all three references are cleared either way, so later show calls
     * start fresh.
     */
    public void closeAllDialog(){
        try {
            if (fileDialog != null){
                fileDialog.dismissAllowingStateLoss();
            }
        }catch (Exception e){}
        try {
            if (recordDialog != null){
                recordDialog.dismissAllowingStateLoss();
            }
        }catch (Exception e){}
        try {
            if (selectDialog != null){
                selectDialog.dismissAllowingStateLoss();
            }
        }catch (Exception e){}
        fileDialog = null;
        recordDialog = null;
        selectDialog = null;
    }

    public void showRecordDialog() {
        // Uses local type 0 as the default.
        showRecordDialog(0);
    }

    public void showRecordDialog(int localType) {
        if (mActivity == null || mActivity.isFinishing()){
            return;
        }
        // Only an earlier record dialog is dismissed first; the main and select dialogs stay open.
        if (recordDialog != null){
            recordDialog.dismissAllowingStateLoss();
        }
        recordDialog = RecordDialog.newInstance(localType);
        recordDialog.show(mActivity.getSupportFragmentManager(), TAG + "record");
    }

    public void showFileSelectDialog(int localType, int showDefaultPage) {
        if (mActivity == null || mActivity.isFinishing()){
            return;
        }
        // Any earlier select dialog is not dismissed here; only the reference is replaced with the
        // new one.
        selectDialog = FileSelectDialog.newInstance(localType);
        selectDialog.setMode(showDefaultPage);
        selectDialog.show(mActivity.getSupportFragmentManager(), TAG + "select");
    }
    /**
     * Stops the two background workers started in setFileManagerInit; open dialogs are not closed
     * by this call.
     */
    public void closeFileManager(){
        AppObservableManager.getInstance().stopRun();
        ImprothandleUtils.getInstance().stop();
    }

    private FileManagerInit mFileManagerInit;
    public void setFileManagerInit(FileManagerInit fileManagerInit){
        this.mFileManagerInit = fileManagerInit;
        // getFilePath reads through the callback assigned on the line above, so that assignment
        // must come first. mActivity should already be set, because it is handed to both workers.
        AppObservableManager.getInstance().startRun(mActivity,getFilePath().getAppInfoDir());
        ImprothandleUtils.getInstance().start(mActivity);
    }
    public void mediaScannerScanFile(String filePath){
        if (mFileManagerInit != null){
            mFileManagerInit.mediaScannerScanFile(filePath);
        }
    }
    public boolean isVmStatus(){
        if (mFileManagerInit != null){
            return mFileManagerInit.isVmStatus();
        }
        return false;
    }
    public int getRomId(){
        if (mFileManagerInit != null){
           return mFileManagerInit.getRomId();
        }
        return 0;
    }
    public String getVMABI(){
        if (mFileManagerInit != null){
            return mFileManagerInit.getVmInfoAbi();
        }
        return "";
    }
    /**
     * Returns null when no callback is set, so callers must check the result before reading paths
     * from it.
     */
    public FilePathBean getFilePath(){
        if (mFileManagerInit != null){
           return mFileManagerInit.getFilePath();
        }
        return null;
    }
    public String APPLICATION_ID(){
        if (mFileManagerInit != null){
            return mFileManagerInit.APPLICATION_ID();
        }

        return "";
    }
    public Context getContext(){
        if (mFileManagerInit != null){
          return mFileManagerInit.getContext();
        }
        return null;
    }

    /**
     *
     * @param erroMsg 错误信息
     * @param type 失败类型
     */
    public void postStartupFailure(final String erroMsg, final int type){
        if (mFileManagerInit != null){
            mFileManagerInit.postStartupFailure(erroMsg,type);
        }

    }

    /**
     * 记录导入或者导出的消息
     */

    public void sendAppEventKafkaMessage(int isImport ,String packName,String appName){
        if (mFileManagerInit!= null){
            mFileManagerInit.sendAppEventKafkaMessage(isImport,packName,appName);
        }

    }

    /**
     * 上报app 列表
     */
    public void postAppActive(List<AppObservableManager.PackageBean> mAppActiceList){
        if (mFileManagerInit != null){
            mFileManagerInit.postAppActive(mAppActiceList);
        }
    }

    /**
     * 检测悬浮窗权限
     */
    public boolean isFloatPermission(){
       // Returns false when no callback is set, the same as a denied permission.
       if ( mFileManagerInit != null){
           return mFileManagerInit.isFloatPermission();
       }
       return false;
    }

    private static class SingletonClassInstance {
        private static final FileManagerDialogUtils manage = new FileManagerDialogUtils();
    }
}
