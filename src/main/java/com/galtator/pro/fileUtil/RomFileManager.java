/*
 * Implements ImportTaskHost by answering its queries from the current VM's VmInfo and from a
 * FilePathConfig of folders inside that VM's data directory. init must run before updateVmInfo can
 * build real paths, because without a Context createPathConfig returns an empty FilePathConfig.
 * The methods that read vmInfo need updateVmInfo to have received a non-null VmInfo first;
 * otherwise vmInfo is null when they dereference it.
 */
package com.galtator.pro.fileUtil;

import android.content.Context;
import android.os.Environment;

import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.filedialog.listener.ImportTaskHost;
import com.galtator.pro.activities.renderer.FloatPermissionManager;
import com.galtator.pro.bean.VmInfo;
import com.galtator.utillibrary.LogUtils;

import java.io.File;
import java.util.List;

import unnamed.CacheManager;
import unnamed.FilePathConfig;
import unnamed.Logger;

public class RomFileManager implements ImportTaskHost {

    private static final String TAG = RomFileManager.class.getSimpleName();
    private String storageRoot;
    private Context context;
    private FilePathConfig pathConfig;

    public static RomFileManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void log(String msg) {
        Logger.log(TAG, msg);
    }

    public void init(Context context, VmInfo vmInfo) {
        this.context = context;
        this.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (null != vmInfo) {
            this.updateVmInfo(vmInfo);
        }
    }

    private VmInfo vmInfo;

    /**
     * A null VmInfo is ignored, and the previous one and its paths stay. A new one rebuilds the
     * path config; for example, localId 10 gives folder ot0a.
     */
    public void updateVmInfo(VmInfo vmInfo) {
        if (null == vmInfo) {
            return;
        }
        this.vmInfo = vmInfo;
        int localId = this.vmInfo.getLocalId();
        log(localId +"当前系统版本：---"+vmInfo.getRomInfo().getSystemVersion());
        pathConfig = createPathConfig(romDirName(localId));
    }

    /**
     * Lowercase hex padded to at least two digits: 10 gives ot0a, 255 gives otff, and 256 gives
     * ot100.
     */
    private String romDirName(int localId) {
        return String.format("ot%02x", localId);
    }

    private FilePathConfig createPathConfig(String dir) {
        if (null == context) {
            return new FilePathConfig();
        }
        // Every VM-side path hangs off <dataDir>/osimg/r/<dir>/, the same osimg/r root that
        // RomBackupManager zips from, while the host transfer folder is on external storage. The
        // backup path is derived from the transfer path, so it must be set after it.
        String appDataPath = context.getApplicationInfo().dataDir + "/osimg/r/" + dir + File.separator;
        FilePathConfig filePathConfig = new FilePathConfig();
        filePathConfig.setAppIconCachePath(appDataPath + "sdcard/appIcoCache/");
        filePathConfig.setRootPath(appDataPath);
        filePathConfig.setHostTransferPath(storageRoot + "/VMOSfiletransferstation/");
        filePathConfig.setTransferPath(appDataPath + "sdcard/VMOSfiletransferstation/");
        filePathConfig.setBackupPath(filePathConfig.getTransferPath() + "Vmos_Backups/");
        filePathConfig.setObbPath(appDataPath + "sdcard/Android/obb/");
        filePathConfig.setRecoveryPath(appDataPath + "sdcard/recovery/");
        filePathConfig.setObbTargetPath(appDataPath + "sdcard/Android/obb/");
        return filePathConfig;
    }

    @Override
    public String getTaskPath() {
        // Returns the ROM's supported ABI string as the ROM version result reports it.
        String path = vmInfo.getRomInfo().getRomVersionResult().getSupportAbis();
        LogUtils.error(TAG, "当前系统支持：" + path);
        return path;
    }

    @Override
    public boolean isRunning() {
        return FloatPermissionManager.isFloatPermissionGranted();
    }

    @Override
    public void setTaskPath(String ipAddress) {
        log("通知ROM扫描此文件：：" + ipAddress);
        // Forwards the given string, together with this VM's local id, to the EngineController as
        // a code 10 signal.
        EngineController.getInstance().sendSignalArgsCode10(vmInfo.getLocalId(), ipAddress);
    }

    @Override
    public boolean isFinished() {
        // True only when the VM status equals 3.
        return vmInfo.getVmStatus() == 3;
    }

    @Override
    public int getVmId() {
        return vmInfo.getLocalId();
    }

    @Override
    public void updateTaskStatus(int count, String progress, String status) {
        String finishStatus = String.valueOf((count == 1) ? 4 : 5);
        log("sendAppEventKafkaMessage:::" + status);
    }

    @Override
    public void setTaskList(List<CacheManager.AppItem> data) {
        log("postAppActive:::" + (null != data ? data.size() : 0));
    }

    @Override
    public void addTaskEntry(String ipAddress, int port) {
        log("postStartupFailure:::" + ipAddress);
    }

    /**
     * Falls back to a fresh, uncached FilePathConfig when updateVmInfo has not built one.
     */
    @Override
    public FilePathConfig getTaskInfo() {
        if (null != pathConfig) {
            return pathConfig;
        }
        return new FilePathConfig();
    }

    @Override
    public String getTaskId() {
        return "com.galtator.ggp";
    }

    @Override
    public Context getContext() {
        return context;
    }

    private static class InstanceHolder {
        private static final RomFileManager INSTANCE = new RomFileManager();
    }
}
