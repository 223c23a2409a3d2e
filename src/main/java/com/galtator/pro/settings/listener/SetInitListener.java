/*
 * Contract a settings screen uses to read machine details such as name, version code, id, icon and
 * IP, and to act on the machine. The actions cover closing or deleting it, managing resolution
 * entries, and switching network ADB, virtual keys, floating and status info through boolean-pair
 * methods.
 */
package com.galtator.pro.settings.listener;

import android.view.View;

import com.galtator.pro.bean.settings.ResolvingModle;

import java.util.List;

public interface SetInitListener {

    String getVmosName();

    String getVmosVerCode();

    String getVmosVmid();

    int getVmosIco();

    String getIp();

    void closeVmos();

    boolean delectVmos(View view);

    void startResolving(ResolvingModle resolvingModle);

    void addResolving(List<ResolvingModle> resolvingModles);

    List<ResolvingModle> getResolvingList();

    String getResolutionVal();

    boolean IsNetworkAdb(boolean enable, boolean isSetADB);

    int virtualKeyStyle(int index);

    boolean IsVirtualKey(boolean isVirtualKey, boolean isSet);

    boolean IsFloating(boolean isFloating, boolean isSetFloating);

    boolean IsDeviceStatusInfo(boolean isShowStatus, boolean only);

    boolean isFloatPermission();

    void postAppEvent(String appEvent);

    boolean isVmStatus();
}
