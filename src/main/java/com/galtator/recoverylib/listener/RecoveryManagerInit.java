/*
 * Declares what the recovery library asks of its host: installing and uninstalling packages,
 * closing the VM, reporting statistics, startup failures and app events, passing media and backup
 * data, and supplying context, file paths, application id and SDK code; no state or call order is
 * fixed here.
 */
package com.galtator.recoverylib.listener;

import android.content.Context;
import android.os.Handler;

import com.galtator.recoverylib.bean.FilePathBean;
import com.galtator.recoverylib.service.UninstallAppBack;
import com.galtator.recoverylib.utils.InstallCallBack;

import java.util.List;

public interface RecoveryManagerInit {
    void apkInstall(List<String> list, InstallCallBack installCallBack);

    void closeVm();

    Context getContext();

    FilePathBean getFilePath();

    void postEventStatistics(String eventCode);

    void postStartupFailure(String errorMsg, int type);

    void sendMediaFileData(String path);

    void uninstallApp(String packageName, UninstallAppBack uninstallAppBack);

    void vmosAppClose(String packageName);

    String APPLICATION_ID();

    int getVmosSDKCode();

    void sendAppEventKafkaMessage(String firebaseAnalyticsType, String appPackName, String appName);

    void sendBackupsData(Handler handler);
}
