package com.galtator.recoverylib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsResult;
import com.galtator.recoverylib.bean.FilePathBean;
import com.galtator.recoverylib.service.BackupsService;
import com.galtator.recoverylib.service.RecoveryService;
import unnamed.BackupsCallback;

import java.io.File;

/**
 * What the backup and recovery library's dialogs and services ask of one place: the folders of the
 * current VM (from the host's FilePathBean, through RecoveryManagerDialogUtils), the number of the
 * backup subfolder (the VM's SDK code), the backup selection kept between dialogs, and the dialogs
 * themselves, which RecoveryManagerDialogUtils shows.
 */
public class RecoveryManager {
    private static final RecoveryManager INSTANCE = new RecoveryManager();

    private BackupsResult backupsInfo;
    private String recoveryPath;
    private String backupsPath;

    public static RecoveryManager getInstance() {
        return INSTANCE;
    }

    private RecoveryManagerDialogUtils dialogs() {
        return RecoveryManagerDialogUtils.getInstance();
    }

    public ServiceInfo getServiceInfo() {
        return new ServiceInfo(dialogs().getFilePathBean());
    }

    /** Backups of a VM lie in a subfolder named by its SDK code (22, 27); 0 when none is set. */
    public int getServiceProgress() {
        return dialogs().getVmosSDKCode();
    }

    public BackupsResult getBackupsInfo() {
        return backupsInfo;
    }

    public void setBackupsInfo(BackupsResult backupsInfo) {
        this.backupsInfo = backupsInfo;
    }

    /** The package being packed by the running backup. */
    public void setRecoveryPath(String recoveryPath) {
        this.recoveryPath = recoveryPath;
    }

    public String getRecoveryPath() {
        return recoveryPath;
    }

    /** The file the running restore wrote last. */
    public void setBackupsPath(String backupsPath) {
        this.backupsPath = backupsPath;
    }

    public String getBackupsPath() {
        return backupsPath;
    }

    /** The host answers through the handler with the VM's apps and media (what 1 to 4). */
    public void setServiceHandler(Handler handler) {
        dialogs().sendBackupsData(handler);
    }

    /** Stops both services, which ends a running backup or restore. */
    public void cancelServiceTask() {
        Context context = dialogs().getContext();
        if (null == context) return;
        context.stopService(new Intent(context, BackupsService.class));
        context.stopService(new Intent(context, RecoveryService.class));
    }

    public void dismissAllDialogs() {
        dialogs().closeAllDialog();
    }

    public void dismissBackupsSelectDialog() {
        dialogs().closeSelectAppBackupsDialog();
    }

    public boolean isBackupsSelectDialogShowing() {
        return dialogs().isShowBackupsSelectDialog();
    }

    public boolean isRecoveryDialogShowing() {
        return dialogs().isShowRecoveryDialog();
    }

    public void showRecoveryDialog() {
        dialogs().showRecoveryDialog();
    }

    public void showBackupsSelectDialog(int type) {
        dialogs().showBackupsSelectDialog(type);
    }

    public void showSelectAppBackups(BackupsBean backupsBean, BackupsCallback result) {
        dialogs().showSelectAppBackupsDialog(backupsBean, result);
    }

    public void showStartBackups() {
        dialogs().showStartBackupsDialog();
    }

    public void showBackupsError() {
        dialogs().showBackupsErrorDialog();
    }

    public void showRecoveryDataSelect(BackupsData backupsData) {
        dialogs().showRecoveryDataSelectDialog(backupsData);
    }

    public void showStartRecovery() {
        dialogs().showStartRecoveryDialog();
    }

    /**
     * The folders of one VM. A backup is packed in a work folder under the app cache, then copied
     * into the public backup folder; a restore copies it into the VM's recovery folder and unpacks
     * it from there into the VM.
     */
    public static class ServiceInfo {
        private final FilePathBean paths;

        ServiceInfo(FilePathBean paths) {
            this.paths = paths;
        }

        /** The VM's root: media paths are relative to it. */
        public String getDir() {
            return paths.getDataDir();
        }

        /** The VM's root: APK paths are relative to it. */
        public String getApkPath() {
            return paths.getDataDir();
        }

        /** The VM's /data/data, one folder per package. */
        public String getDataPath() {
            return paths.getInteriorPath();
        }

        /** The VM's sdcard/Android/data. */
        public String getSdPath() {
            return paths.getSDPath();
        }

        /** The VM's sdcard/Android/obb. */
        public String getObbPath() {
            return paths.getObbPath();
        }

        /** The work folder a backup is packed in. */
        public String getBackupDir() {
            return paths.getSDImagePath() + "backups" + File.separator;
        }

        public String getTargetPath() {
            return getBackupDir();
        }

        /** App icons saved while the app list is read. */
        public String getIconDir() {
            return paths.getSDImagePath();
        }

        /** The public folder finished backups are kept in. */
        public String getBackupRoot() {
            return paths.getVmos_Backups_Dir();
        }

        /** Export paths are absolute. */
        public String getExportSourceRoot() {
            return "";
        }

        /** The VM's recovery folder a backup is copied into before it is unpacked. */
        public String getImportRoot() {
            return paths.getRecoveryPath();
        }

        public String getRootPath() {
            return paths.getRecoveryPath();
        }
    }
}
