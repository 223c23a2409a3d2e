/*
 * Contract that the host application implements so the file library can get its context, package
 * name, path settings, device ROM id and VM state, and can send reports back. The reports cover
 * startup failures, active app lists, app events and media rescans.
 */
package com.galtator.filedialog.listener;

import android.content.Context;

import com.galtator.filedialog.bean.FilePathBean;
import com.galtator.filedialog.observable.AppObservableManager;

import java.util.List;

public interface FileManagerInit {
    /**
     * 客户端包名
     */
    String APPLICATION_ID();

    /**
     * 是否有悬浮球权限
     *
     * @return true 安装= 无需检测悬浮球权限  ，false 需要检测悬浮球权限
     */
    boolean isFloatPermission();

    /**
     * 作用提供给file-manager 库的Context
     */
    Context getContext();

    /**
     * 获取手机vmSDK信息
     */
    String getVmInfoAbi();

    /**
     * 启动失败回调
     * @param status 虚拟机状态码
     */
    void postStartupFailure(String msg, int status);

    /**
     * 上报应用信息
     */
    void postAppActive(List<AppObservableManager.PackageBean> packageBeans);

    /**
     * Reports an app event as a numeric type plus a key and value pair.
     */
    void sendAppEventKafkaMessage(int type, String typeKey, String typeVal);

    FilePathBean getFilePath();

    /**
     * VM running flag. The transfer code auto-installs an imported APK only when the utilities'
     * isVmStatus() is true.
     */
    boolean isVmStatus();

    /**
     * 获取当前安卓设备rom编号
     */
    int getRomId();

    /**
     * android 发出文件变化广播
     */
    void mediaScannerScanFile(String file);
}
