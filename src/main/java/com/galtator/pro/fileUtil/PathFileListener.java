/*
 * Supplies the file-manager dialog library with what it needs about the VM: context, per-VM
 * directory paths, ABI, running state, float permission, and hooks for media scanning and event
 * reporting. It is a lazily created singleton. setPathFileListenerData must be called first,
 * because getFilePathBean returns an empty bean while mContext is null and export paths depend on
 * sdPath. The ROM id is fixed at 1, so every path and query targets that VM. The reporting hooks
 * only log.
 */
package com.galtator.pro.fileUtil;

import android.content.Context;
import android.os.Environment;

import com.galtator.api.multi.MultiVMsManager;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.filedialog.bean.FilePathBean;
import com.galtator.filedialog.listener.FileManagerInit;
import com.galtator.filedialog.observable.AppObservableManager;
import com.galtator.filedialog.util.LogUtil;
import com.galtator.pro.activities.renderer.FloatPermissionHelper;

import java.io.File;
import java.util.List;

public class PathFileListener implements FileManagerInit {
    private static final String TAG = PathFileListener.class.getSimpleName();
    private String sdPath;
    private Context mContext;
    private FilePathBean pathBean;

    /**
     * The instance is created once, when the holder class is first loaded by the first call here.
     */
    public static PathFileListener getInstance() {
        return SingletonClassInstance.manage;
    }

    private static class SingletonClassInstance {
        private static final PathFileListener manage = new PathFileListener();
    }

    private void log(String msg) {
        LogUtil.e(TAG, msg);
    }

    /**
     * 设置 Path
     */
    public void setPathFileListenerData(Context context) {
        mContext = context;
        // Captured once here; export and backup paths below are built from this value.
        sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        PathSwitcho();
    }


    /**
     * 切换Path
     */
    public void PathSwitcho() {
        // getRomId is fixed at 1, so this always yields the directory "ot01".
        int localId = getRomId();
        pathBean = getFilePathBean(getVmPathDir(localId));  //设置当前Vm的临时路径和备份路径
    }

    private String getVmPathDir(int localId) {
        // Local id formatted as at least two lowercase hex digits: 1 gives "ot01", 26 gives
        // "ot1a", 300 gives "ot12c".
        return String.format("ot%02x", localId);
    }

    private FilePathBean getFilePathBean(String dirName) {
        if (mContext == null) return new FilePathBean();
        // Every VM-internal path hangs off <app data dir>/osimg/r/<dirName>/, for example
        // ".../osimg/r/ot01/".
        String path = mContext.getApplicationInfo().dataDir + "/osimg/r/" + dirName + File.separator;
        FilePathBean pathBean = new FilePathBean();
        pathBean.setAppInfoDir(path + "sdcard/appIcoCache/");
        pathBean.setDataDir(path);
        // Export goes to shared external storage while import goes into the VM's own sdcard. The
        // backups directory is derived from the export path, so it must be set after it.
        pathBean.setExportPath(sdPath + "/VMOSfiletransferstation/");
        pathBean.setImportPath(path + "sdcard/VMOSfiletransferstation/");
        pathBean.setVmos_Backups_Dir(pathBean.getExportPath() + "Vmos_Backups/");
        pathBean.setVmos_obb_dir(path + "sdcard/Android/obb/");
        pathBean.setVmos_Recovery_Dir(path + "sdcard/recovery/");
        pathBean.setObb_dir(path + "sdcard/Android/obb/");
        return pathBean;
    }

    @Override
    public String APPLICATION_ID() {
        return "com.galtator.ggp";
    }

    /**
     * Returns "64" when the settings for ROM id 1 report 64-bit support, otherwise "32".
     */
    @Override
    public String getVmInfoAbi() {
        //返回当前Vm的abi
        return MultiVMsManager.getSingleton().getSettings(getContext(), getRomId()).isSupport64bit() ? "64" : "32";
    }

    @Override
    public int getRomId() {
        return 1;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean isFloatPermission() {
        return FloatPermissionHelper.hasfloatPermission();
    }

    @Override
    public boolean isVmStatus() {
        return MultiVMsManager.getSingleton().getVmPersistState(getRomId(), getContext()) == 10;
    }

    @Override
    public void mediaScannerScanFile(String path) {
        //通知底层更新此路径图片到相册
        log("通知ROM扫描此文件：：" + path);
        // Forwarded to the engine for ROM id 1 so the VM indexes the file.
        EngineController.getInstance().sendSignalArgsCode10(getRomId(), path);
    }

    @Override
    public FilePathBean getFilePath() {
        // Never returns null: before setPathFileListenerData runs, callers get a fresh empty bean.
        return pathBean != null ? pathBean : new FilePathBean();
    }

    @Override
    public void postStartupFailure(String vmCode, int type) {
        log("postStartupFailure:::" + vmCode);
    }


    @Override
    public void sendAppEventKafkaMessage(int isImport, String packName, String appName) {
        String.valueOf(isImport == 1 ? 4 : 5);
        log("sendAppEventKafkaMessage:::" + appName);
    }


    @Override
    public void postAppActive(List<AppObservableManager.PackageBean> infoList) {
        // Only the list size is logged; a null list is logged as 0.
        if (infoList != null) {
            log("postAppActive:::" + infoList.size());
        } else {
            log("postAppActive:::" + 0);
        }
    }
}
