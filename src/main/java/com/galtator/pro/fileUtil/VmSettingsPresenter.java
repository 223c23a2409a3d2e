/*
 * Supplies the per-VM settings screen with values and applies its changes for one bound VM.
 * bindVmInfo must run first: it records the VM's id and status and reloads the VmInfo from
 * VmConfigHelper, which most other methods then read. Changes go through VmConfigHelper.modifyVm
 * with an option number and a value. The list of resolutions offered to the user is kept as JSON
 * in ConfigStore. One shared instance is created lazily through the holder class.
 */
package com.galtator.pro.fileUtil;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.ggp.R;
import com.galtator.pro.MyApp;
import com.galtator.pro.activities.renderer.FloatPermissionManager;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.EventReporter;
import com.galtator.pro.settings.SettingsDialogManager;
import com.galtator.pro.utils.JsonUtils;
import com.galtator.pro.utils.NetworkUtils;
import com.galtator.pro.utils.RomUsageTracker;
import com.galtator.pro.utils.ShortcutUtils;
import com.galtator.utillibrary.ConfigStore;

import java.util.ArrayList;
import java.util.List;

import com.galtator.pro.bean.settings.ResolvingModle;
import com.galtator.outsocketlibrary.socket.server.SocketServer;
import unnamed.VmSettingsContract;

public class VmSettingsPresenter implements VmSettingsContract {

    public static VmSettingsPresenter getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final VmSettingsPresenter instance = new VmSettingsPresenter();
    }


    private String tag = VmSettingsPresenter.class.getSimpleName();
    private int vmId;
    /**
     * Replaced with a fresh copy by setNetworkAdb, setVirtualKeys and setBackButtonMode(-1).
     * Methods that use it without a null check, such as getResolution and startVm, need bindVmInfo
     * to have found the VM.
     */
    private VmInfo vmInfo;

    /**
     * Status captured at bind time; isVmRunning compares it with 3, and it is not refreshed
     * afterwards.
     */
    private int vmMode;


    public void bindVmInfo(VmInfo vmInfo) {
        if (vmInfo == null) {
            return;
        }
        vmId = vmInfo.getLocalId();
        vmMode = vmInfo.getVmStatus();
        // The stored VmInfo is the one VmConfigHelper holds for that id, not the argument passed
        // in.
        this.vmInfo = VmConfigHelper.getInstance().getVmById(vmId);
    }


    private void showInfoDialog(final VmInfo vmInfo, View view) {
        // The display name is put into the string resource, and the result is rendered as HTML at
        // text size 14.
        String mainContent = String.format(view.getResources().getString(R.string.set_info_dialog_main_3), vmInfo.getDisplayName());
        BaseDialog.create(view)
                .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                .setContent(Html.fromHtml(mainContent), 14)
                .setButtons(view.getResources().getString(R.string.set_info_dialog_main_2), view.getResources().getString(R.string.set_info_dialog_main_1), new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onNegativeClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(BaseDialog dialog) {
                        dialog.dismiss();
                        // The shortcut is removed only on API 25 (N_MR1) and later; the remaining
                        // steps run on every version.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            ShortcutUtils.removeShortcut(vmInfo.getLocalId(), view.getContext());
                        }
                        SettingsDialogManager.getInstance().dismissSetDialog();
                        VmConfigHelper.getInstance().refreshVmList(vmInfo.getLocalId());
                    }
                }).show();
    }


    @Override
    public boolean isVmRunning() {
        return vmMode == 3;
    }

    @Override
    public boolean canDrawOverlays() {
        return FloatPermissionManager.isFloatPermissionGranted();
    }

    @Override
    public String getWifiIpAddress() {
        int nwkType = NetworkUtils.getNetworkType(MyApp.getAppContext());
        // Only network type 3 yields an address; any other type gives an empty string.
        if (nwkType == 3) {
            return NetworkUtils.getLocalIpAddress(MyApp.getAppContext());
        }
        return "";
    }

    @Override
    public void reportEvent(String message) {
        // Nothing is reported for an empty or null message, or before a VM is bound.
        if (TextUtils.isEmpty(message) || vmInfo == null) {
            return;
        }
        EventReporter.getInstance().reportEventWithRom(message, vmInfo.getRomInfo());

    }

    /**
     * Any null along the rom info, version result, version name chain yields an empty string instead of
     * throwing.
     */
    @Override
    public String getVersionName() {
        try {
            return vmInfo.getRomInfo().getRomVersionResult().getVersionName();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean onInfoClick(View view) {
        showInfoDialog(vmInfo, view);
        return true;
    }

    @Override
    public String getResolution() {
        // Example: adjusted size [1080, 1920, 320] gives 1080x1920; the dpi is left out.
        return String.format("%sx%s", vmInfo.getAdjustedScreenSize()[0], vmInfo.getAdjustedScreenSize()[1]);
    }

    @Override
    public boolean setNetworkAdb(boolean isFromTouch, boolean value) {
        // A touch writes option 3 and echoes value. Otherwise value is ignored, and the stored
        // flag is reloaded and returned.
        if (isFromTouch) {
            if (null == vmInfo) {
                return false;
            }
            VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 3, value);
            return value;

        } else {
            vmInfo = VmConfigHelper.getInstance().getVmById(vmId);
            if (null == vmInfo) {
                return false;
            }
            return vmInfo.isOpenAdb();
        }
    }

    /**
     * Like setNetworkAdb, a missing VM gives false either way.
     */
    @Override
    public boolean setVirtualKeys(boolean isFromTouch, boolean value) {
        if (isFromTouch) {
            if (null == vmInfo) {
                return false;
            }
            VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 5, value);
            return value;

        } else {
            vmInfo = VmConfigHelper.getInstance().getVmById(vmId);
            if (null == vmInfo) {
                return false;
            }
            return vmInfo.isEnableVirtualBtn();
        }
    }

    /**
     * Mode -1 is a read: 0 means back button on the left, 1 means right. Any other mode writes
     * option 1 as (mode == 0) if the VM is still there, and is returned unchanged.
     */
    @Override
    public int setBackButtonMode(int mode) {
        if (mode == -1) {
            vmInfo = VmConfigHelper.getInstance().getVmById(vmId);
            if (null == vmInfo) {
                return 0;
            }
            return vmInfo.isBackBtnLeft() ? 0 : 1;
        } else if (null != vmInfo) {
            // Mode 0 stores true, and mode 1 or any other value stores false. With no VM bound
            // nothing is written, but mode is still returned.
            VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 1, mode == 0);
        }

        return mode;
    }

    @Override
    public List<ResolvingModle> getResolutionList() {
        // A missing entry reads as the empty default and falls through to the fallback branch
        // below.
        String jsonString = ConfigStore.getInstance().getString("KEY_GET_LIET_RESOLVING", "");
        List<ResolvingModle> lstData;
        if (!TextUtils.isEmpty(jsonString)) {
            lstData = JsonUtils.fromJsonList(jsonString, ResolvingModle.class);
            if (lstData.size() > 0) {
                List<VmInfo> listvmInfo = VmConfigHelper.getInstance().getVmList();
                for (ResolvingModle resolvingModel : lstData) {
                    // Flags are recomputed on every call, so values saved by an earlier call do
                    // not carry over.
                    resolvingModel.setNoRemove(0);
                    resolvingModel.setIsselect(0);
                    for (VmInfo vmInfo1 : listvmInfo) {
                        // Adjusted size is read as [width, height, dpi]. An entry is marked
                        // undeletable when any VM uses all three values, and selected only when
                        // the bound VM uses them too. Example: entry 720x1280 at 320, used by some
                        // VM while the bound VM is 1080x1920, gets noRemove 1 and isselect 0.
                        if ((vmInfo1.getAdjustedScreenSize()[1] == resolvingModel.getHeight()) &&
                                (vmInfo1.getAdjustedScreenSize()[0] == resolvingModel.getWidth()) && (vmInfo1.getAdjustedScreenSize()[2] == resolvingModel.getDPI())) {
                            resolvingModel.setNoRemove(1);//不能删除
                            //选中
                            if ((vmInfo.getAdjustedScreenSize()[1] == resolvingModel.getHeight()) &&
                                    (vmInfo.getAdjustedScreenSize()[0] == resolvingModel.getWidth()) && (vmInfo.getAdjustedScreenSize()[2] == resolvingModel.getDPI())) {
                                resolvingModel.setIsselect(1);//选中
                            }
                        }
                    }
                }

                return lstData;
            }
        }
        // Reached when nothing is stored or the stored list is empty. A single entry from the
        // bound VM, selected and protected from removal, is created and saved so later calls find
        // it.
        lstData = new ArrayList<>();
        ResolvingModle resolvingModel = new ResolvingModle();
        resolvingModel.setHeight(vmInfo.getAdjustedScreenSize()[1]);
        resolvingModel.setWidth(vmInfo.getAdjustedScreenSize()[0]);
        resolvingModel.setDPI(vmInfo.getAdjustedScreenSize()[2]);
        resolvingModel.setIsselect(1);
        resolvingModel.setNoRemove(1);
        resolvingModel.setNoDelect(1);
        lstData.add(resolvingModel);

        String strList = JsonUtils.toJsonSafe(lstData);
        ConfigStore.getInstance().putString("KEY_GET_LIET_RESOLVING", strList);
        return lstData;
    }

    @Override
    public void saveResolutionList(List<ResolvingModle> iList) {
        // A null list leaves the stored JSON unchanged. An empty list is stored, and the next
        // getResolutionList then rebuilds the default.
        if (null != iList) {//保存数据
            String srtList = JsonUtils.toJsonSafe(iList);
            ConfigStore.getInstance().putString("KEY_GET_LIET_RESOLVING", srtList);
        }
    }

    @Override
    public void saveResolution(ResolvingModle resolvingModel) {
        if (null == resolvingModel) {
            return;
        }

        // Option 0 takes the size in the same [width, height, dpi] order that
        // getAdjustedScreenSize uses.
        VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 0, new int[]{resolvingModel.getWidth(), resolvingModel.getHeight(), resolvingModel.getDPI()});
    }

    @Override
    public void startVm() {
        // Sends action 1015 for this VM through the socket server, then records shutdown mode 2
        // for it.
        SocketServer.get().sendActionToClient(vmInfo.getLocalId(), 1015);
        RomUsageTracker.saveShutdownMode(2, vmInfo.getLocalId());
    }


}
