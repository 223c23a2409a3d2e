/*
 * Backs a VM settings screen for one VM at a time through a shared singleton. setVmStatusAndConfig
 * picks the VM by local id, and the other methods read or write that VM's stored options through
 * VmConfigHelper, a few app-wide preferences, or the guest display settings from MultiVMsManager.
 * The paired read/write methods take a writer flag. Their reads re-fetch the VmInfo so they see
 * the latest stored values, while their writes reuse the cached config. Resolution presets are
 * kept as a JSON list in preferences, seeded from the current guest settings on first read, and a
 * chosen preset is applied through persistConfigAbsent.
 */
package com.galtator.pro.fileUtil;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galtator.api.multi.MultiVMsManager;
import com.galtator.commonuilibrary.CommonDialog;
import com.galtator.core.VMOSSettings;
import com.galtator.core.utils.ScreenUtil;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import com.galtator.pro.MyApp;
import com.galtator.pro.R;
import com.galtator.pro.activities.renderer.FloatPermissionHelper;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.settings.ResolvingModle;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.settings.SetDialogManagerUtils;
import com.galtator.pro.settings.listener.SetInitListener;
import com.galtator.pro.utils.NetworkUtils;
import com.galtator.pro.utils.ShortcutUtils;
import com.galtator.recoverylib.utils.GsonUtil;
import com.galtator.pro.utils.VmStateUtil;
import com.galtator.utillibrary.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SetInfoListener implements SetInitListener {
    private String TAG = SetInfoListener.class.getSimpleName();
    /**
     * mVmLocalId and mVmStatus are copied from the VmInfo passed to setVmStatusAndConfig.
     * mVmConfig is the stored copy looked up by that id, and the read paths below refresh it.
     */
    private int mVmLocalId;
    private int mVmStatus;
    private VmInfo mVmConfig;

    /**
     * Must run before any method that dereferences mVmConfig. A null argument keeps the previously
     * selected VM, and an id with no stored config leaves mVmConfig null.
     */
    public void setVmStatusAndConfig(VmInfo vmConfig) {
        if (vmConfig == null) {
            return;
        }
        mVmLocalId = vmConfig.getLocalId();
        mVmStatus = vmConfig.getVmStatus();
        mVmConfig = VmConfigHelper.get().findVmInfoWithLocalId(mVmLocalId);

    }

    /**
     * Shows a confirmation dialog with the VM name formatted into an HTML string. Nothing is
     * deleted unless the positive button is pressed.
     */
    private void delectVm(final VmInfo cloudInfo, final View v) {
        String main =String.format(v.getResources().getString(R.string.set_info_dialog_main_3),  cloudInfo.getDisplayName());
        CommonDialog.make(v)
                .setTopLogo(R.mipmap.img_common_dialog_vm)
                .setContent(Html.fromHtml(main), 14)
                .setNegativeAndPositiveText(v.getResources().getString(R.string.set_info_dialog_main_2), v.getResources().getString(R.string.set_info_dialog_main_1), new CommonDialog.OnNavigationBtnClickListener() {
                    @Override
                    public void onNegativeBtnClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveBtnClick(CommonDialog dialog) {
                        dialog.dismiss();
                        // Shortcut removal only runs from API 25, the level at which Android added
                        // app shortcuts. The settings dialog is hidden before the stored config is
                        // deleted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            ShortcutUtils.removeShortcut(cloudInfo.getLocalId(), v.getContext());
                        }

                        SetDialogManagerUtils.getInstance().hineVmosSetDialog();
                        VmConfigHelper.get().delete(cloudInfo.getLocalId());
                    }
                })
                .show();
    }


    @Override
    public String getVmosName() {
        return mVmConfig.getDisplayName();
    }

    @Override
    public String getVmosVmid() {
        try {
            // If any link in the ROM info chain is null, the NullPointerException is logged and an
            // empty string is returned.
            String versionName = mVmConfig.getRomInfo().getRomVersionResult().getVersionName();
            return versionName;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "";
        }

    }

    @Override
    public String getVmosVerCode() {
        // Fixed string, the same for every selected VM.
        return "1.2.0";
    }

    @Override
    public boolean delectVmos(View view) {
        delectVm(mVmConfig, view);
        return true;
    }

    @Override
    public int virtualKeyStyle(int keyStyle) {
        if (keyStyle == -1) {
            mVmConfig = VmConfigHelper.get().findVmInfoWithLocalId(mVmLocalId);
            if (mVmConfig == null) {
                return 0;
            }
            boolean isBackLeft = mVmConfig.isBackBtnLeft();
            return !isBackLeft ? 1 : 0;
        }
        VmConfigHelper.get().modify(mVmConfig.getLocalId(), 1, keyStyle == 0);
        return keyStyle;
    }

    @Override
    public boolean IsVirtualKey(boolean writer, boolean isVirtual) {

        if (writer) {
            VmConfigHelper.get().modify(mVmConfig.getLocalId(), 5, isVirtual);
            return isVirtual;
        } else {
            mVmConfig = VmConfigHelper.get().findVmInfoWithLocalId(mVmLocalId);
            if (mVmConfig == null) {
                return false;
            }
            return mVmConfig.isEnableVirtualBtn();
        }
    }

    @Override
    public void closeVmos() {
        SocketServer.get().sendActionToClient(mVmConfig.getLocalId(), 1015);
        VmStateUtil.setShutdownMode(2, mVmConfig.getLocalId());
    }

    @Override
    public boolean isVmStatus() {
        return mVmStatus == 3;
    }

    @Override
    public boolean IsDeviceStatusInfo(boolean writer, boolean isDeviceStatu) {
        if (writer) {
            PreferencesUtil.get().saveParam("KEY_IS_DEVICE_STATUS_INFO", isDeviceStatu);
            return isDeviceStatu;
        } else {
            return PreferencesUtil.get().getParam("KEY_IS_DEVICE_STATUS_INFO", false);
        }

    }


    @Override
    public boolean isFloatPermission() {
        return FloatPermissionHelper.hasfloatPermission();
    }

    @Override
    public boolean IsFloating(boolean writer, boolean isFloating) {
        if (writer) {
            VmConfigHelper.get().modify(mVmConfig.getLocalId(), 2, isFloating);
            return isFloating;
        } else {
            mVmConfig = VmConfigHelper.get().findVmInfoWithLocalId(mVmLocalId);
            if (mVmConfig == null) {
                return false;
            }
            return mVmConfig.isEnableWindowService();
        }
    }

    @Override
    public boolean IsNetworkAdb(boolean writer, boolean NetworkAdb) {
        if (writer) {
            if (mVmConfig == null) {
                return false;
            }
            VmConfigHelper.get().modify(mVmConfig.getLocalId(), 3, NetworkAdb);
            return NetworkAdb;
        } else {
            mVmConfig = VmConfigHelper.get().findVmInfoWithLocalId(mVmLocalId);
            if (mVmConfig == null) {
                return false;
            }
            return mVmConfig.isOpenAdb();
        }
    }

    @Override
    public String getIp() {
        if (NetworkUtils.getNetworkType(MyApp.get()) == 3) {
            return NetworkUtils.getLocalIpAddress(MyApp.get());
        }
        return "";
    }

    @Override
    public void postAppEvent(String Version) {
        if (!TextUtils.isEmpty(Version)) {
            if (mVmConfig != null) {
                EventReporter.getInstance().reportEventWithRom(Version, mVmConfig.getRomInfo());
            }
        }
    }

    @Override
    public String getResolutionVal() {
        return String.format("%sx%s" ,mVmConfig.getAdjustedScreenSize()[0], mVmConfig.getAdjustedScreenSize()[1]);
    }

    @Override
    public int getVmosIco() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public List<ResolvingModle> getResolvingList() {
        String param = PreferencesUtil.get().getParam("KEY_GET_LIET_RESOLVING", "");
        if (!TextUtils.isEmpty(param)) {


            List<ResolvingModle> resolvingModleArrayList = GsonUtil.jsonToList(param, ResolvingModle.class);
            if (resolvingModleArrayList.size() > 0) {
                VMOSSettings guestConfig = MultiVMsManager.getSingleton()
                        .getSettings(MyApp.getContext(), SetDialogManagerUtils.getInstance().getRomId());

                for (ResolvingModle setResolving : resolvingModleArrayList) {
                    setResolving.setNoRemove(0);
                    setResolving.setIsselect(0);
                    if (guestConfig.getHeight() == setResolving.getHeight() &&
                            guestConfig.getWidth() == setResolving.getWidth() &&
                            guestConfig.getDpi() == setResolving.getDPI()) {
                        setResolving.setIsselect(1);

                        if (ScreenUtil.getScreenHeight(MyApp.getContext()) == setResolving.getHeight() &&
                                ScreenUtil.getScreenWidth(MyApp.getContext()) == setResolving.getWidth() &&
                                ScreenUtil.getScreenDensityDpi() == setResolving.getDPI()) {
                            /** 当前使用的参数和机器默认的参数相同 **/
                            setResolving.setNoRemove(1);
                        }

                    }
                }
                return resolvingModleArrayList;
            }
        }

        // Reached when nothing is stored or the stored list is empty. A single preset built from
        // the current guest settings, selected and flagged against removal and deletion, is saved
        // so later calls take the branch above.
        List<ResolvingModle> resolvingModleArrayList = new ArrayList<>();
        ResolvingModle resolving = new ResolvingModle();
        VMOSSettings guestConfig = MultiVMsManager.getSingleton()
                .getSettings(MyApp.getContext(), SetDialogManagerUtils.getInstance().getRomId());
        resolving.setHeight(guestConfig.height);
        resolving.setWidth(guestConfig.width);
        resolving.setDPI(guestConfig.dpi);
        resolving.setIsselect(1);
        resolving.setNoRemove(1);
        resolving.setNoDelect(1);
        resolvingModleArrayList.add(resolving);

        String str = GsonUtil.GsonString(resolvingModleArrayList);
        PreferencesUtil.get().saveParam("KEY_GET_LIET_RESOLVING", str);

        return resolvingModleArrayList;
    }

    @Override
    public void addResolving(List<ResolvingModle> gsonString) {
        if (gsonString != null) {
            String str = GsonUtil.GsonString(gsonString);
            PreferencesUtil.get().saveParam("KEY_GET_LIET_RESOLVING", str);
        }
    }

    @Override
    public void startResolving(ResolvingModle resolvingModle) {
        if (resolvingModle == null) {
            return;
        }
        VMOSSettings guestConfig = MultiVMsManager.getSingleton()
                .getSettings(MyApp.getContext(), SetDialogManagerUtils.getInstance().getRomId());
        guestConfig.setWidth(resolvingModle.getWidth());
        guestConfig.setHeight(resolvingModle.getHeight());
        guestConfig.setDpi(resolvingModle.getDPI());
        MultiVMsManager.getSingleton().persistConfigAbsent(
                MyApp.getContext(),
                SetDialogManagerUtils.getInstance().getRomId(), guestConfig);
    }


    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization guarantees it is created once even with concurrent callers. Every caller
     * shares it, so setVmStatusAndConfig switches the VM for all of them.
     */
    private static class SingletonClassInstance {
        private static final SetInfoListener manage = new SetInfoListener();
    }

    public static SetInfoListener getInstance() {
        return SingletonClassInstance.manage;
    }

}
