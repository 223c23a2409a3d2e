/*
 * Process-wide singleton that opens, tracks and closes the settings dialogs for one host activity
 * and forwards VM setting queries to a SetInitListener. The activity must be registered with
 * setAppCompatActivity before any show method, because each one opens its dialog on that
 * activity's support fragment manager. Each show method replaces the dialog it tracks, and
 * showVmosSetDialog also records the ROM id that getVMStatus and IsVirtualKey use later. Query
 * methods delegate to the listener and fall back to a fixed value when it is null.
 */
package com.galtator.pro.settings;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtator.api.multi.MultiVMsManager;
import com.galtator.pro.MyApp;
import com.galtator.pro.bean.settings.ResolvingModle;
import com.galtator.pro.fileUtil.SetInfoListener;
import com.galtator.pro.settings.dialog.SecurityDialog;
import com.galtator.pro.settings.dialog.VmosSetDialog;
import com.galtator.pro.settings.dialog.authority.VmosSensorDialog;
import com.galtator.pro.settings.dialog.display_setting.VmosDisplaySettingDialog;
import com.galtator.pro.settings.dialog.display_setting.VmosResolutionDialog;
import com.galtator.pro.settings.dialog.display_setting.VmosVirtualKeyDialog;
import com.galtator.pro.settings.dialog.floating_ball.VmosFloatingBallDialog;
import com.galtator.pro.settings.dialog.master_player.VmosMasterPlayerSettingDialog;
import com.galtator.pro.settings.listener.SetInitListener;

import java.util.List;

public class SetDialogManagerUtils {


    private static final String TAG = "DEBUG_CXD_M";
    /**
     * Host whose support fragment manager every show method uses; only the set, virtual-key and
     * hide methods check it for null or finishing.
     */
    private AppCompatActivity mActivity;
    private VmosSetDialog vmosSetDialog;
    private VmosVirtualKeyDialog vmosVirtualKeyDialog;
    private VmosFloatingBallDialog vmosFloatingBallDialog;
    private VmosResolutionDialog vmosResolutionDialog;
    private VmosSensorDialog vmosSensorDialog;
    private VmosDisplaySettingDialog vmosDisplaySettingDialog;
    private SecurityDialog vmosSecurityDialog;
    private VmosMasterPlayerSettingDialog vmosMasterPlayerSettingDialog;
    /**
     * Taken once from SetInfoListener.getInstance() when the singleton is created; every
     * delegating method null-checks it and returns its fallback when null.
     */
    private SetInitListener setInitListener = SetInfoListener.getInstance();
    /**
     * VM id recorded by showVmosSetDialog; it stays 0 until that first call.
     */
    private int romId = 0;

    public static SetDialogManagerUtils getInstance() {
        return SingletonClassInstance.manage;
    }


    public void setAppCompatActivity(AppCompatActivity appCompatActivity) {
        mActivity = appCompatActivity;
    }

    public int getRomId() {
        return romId;
    }

    /**
     * Walks the manager depth-first, recursing into every fragment's child manager, so
     * DialogFragments at any nesting depth are dismissed, not only the ones this class tracks.
     */
    public static void dismissAllSettingsDialogs(FragmentManager fragmentManager) {

        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            Log.i(TAG, "dismissAllSettingsDialogs: 0" + fragment);
            if (fragment instanceof DialogFragment) {
                Log.i(TAG, "dismissAllSettingsDialogs: 1" + fragment);
                DialogFragment dialogFragment = (DialogFragment) fragment;
                dialogFragment.dismissAllowingStateLoss();
                fragmentManager.beginTransaction().remove(dialogFragment);
            }
            dismissAllSettingsDialogs(fragment.getChildFragmentManager());
        }
    }

    /**
     * Dismisses and clears only the set, virtual-key, resolution, sensor and floating-ball
     * references. The security, display and master-player references are left as they are. An
     * exception stops the remaining dismissals but the five fields are still nulled.
     */
    public void closeAllDialog() {
        try {
            if (vmosSetDialog != null) {
                vmosSetDialog.dismissAllowingStateLoss();
            }
            if (vmosVirtualKeyDialog != null) {
                vmosVirtualKeyDialog.dismissAllowingStateLoss();
            }
            if (vmosResolutionDialog != null) {
                vmosResolutionDialog.dismissAllowingStateLoss();
            }
            if (vmosSensorDialog != null) {
                vmosSensorDialog.dismissAllowingStateLoss();
            }
            if (vmosFloatingBallDialog != null) {
                vmosFloatingBallDialog.dismissAllowingStateLoss();
            }
        } catch (Exception ignored) {
        }
        vmosSetDialog = null;
        vmosVirtualKeyDialog = null;
        vmosResolutionDialog = null;
        vmosSensorDialog = null;
        vmosFloatingBallDialog = null;
    }

    public void showVmosSetDialog(int vmID) {
        if (mActivity == null || mActivity.isFinishing()) return;
        if (vmosSetDialog != null) {
            vmosSetDialog.dismissAllowingStateLoss();
        }
        // The id is stored before the new dialog is created, so the dialog's setup can read it
        // through getRomId and getVMStatus.
        romId = vmID;
        if (vmosSetDialog != null) {
            vmosSetDialog.dismissAllowingStateLoss();
        }
        vmosSetDialog = VmosSetDialog.newInstance(null, vmID);
        // Shown under the class's simple name as its tag.
        vmosSetDialog.show(mActivity.getSupportFragmentManager(), VmosSetDialog.class.getSimpleName());
    }

    /**
     * Lets an externally created VmosSetDialog be tracked, so hineVmosSetDialog and closeAllDialog
     * reach it.
     */
    public void setVmosSetDialog(VmosSetDialog dialog) {
        vmosSetDialog = dialog;
    }


    public int getVMStatus(Context context) {
        // Uses the id stored by the last showVmosSetDialog call, or 0 before any call.
        return MultiVMsManager.getSingleton().getVmPersistState(romId, context);
    }

    public void hineVmosSetDialog() {
        if (mActivity == null || mActivity.isFinishing()) return;
        if (vmosSetDialog != null) {
            vmosSetDialog.dismissAllowingStateLoss();
        }
    }

    //删除虚拟机对话框
    public void showDelectVmosDialog(View v) {
        if (setInitListener != null) {
            setInitListener.delectVmos(v);
        }
    }

    public void showVmosVirtualKeyDialog() {
        if (mActivity == null || mActivity.isFinishing()) return;
        if (vmosVirtualKeyDialog != null) {
            vmosVirtualKeyDialog.dismissAllowingStateLoss();
        }
        vmosVirtualKeyDialog = new VmosVirtualKeyDialog();
        vmosVirtualKeyDialog.show(mActivity.getSupportFragmentManager(), "DEBUG_CXD_MVirtualKey");
    }

    /**
     * The security, display and master-player show methods do not check mActivity, so
     * setAppCompatActivity must have been called first.
     */
    public void showVmosSecurity() {
        if (vmosSecurityDialog != null) {
            vmosSecurityDialog.dismissAllowingStateLoss();
        }
        vmosSecurityDialog = new SecurityDialog();
        vmosSecurityDialog.show(mActivity.getSupportFragmentManager(), "DEBUG_CXD_MSecurity");
    }

    public void showVmosDisplayDialog() {
        if (vmosDisplaySettingDialog != null) {
            vmosDisplaySettingDialog.dismissAllowingStateLoss();
        }
        vmosDisplaySettingDialog = new VmosDisplaySettingDialog();
        vmosDisplaySettingDialog.show(mActivity.getSupportFragmentManager(), "DEBUG_CXD_MDisplaySetting");
    }

    public void showVmosMasterPlayerSettingDialog() {
        if (vmosMasterPlayerSettingDialog != null) {
            vmosMasterPlayerSettingDialog.dismissAllowingStateLoss();
        }
        vmosMasterPlayerSettingDialog = new VmosMasterPlayerSettingDialog();
        vmosMasterPlayerSettingDialog.show(mActivity.getSupportFragmentManager(), "DEBUG_CXD_MMasterPlayerSetting");
    }

    /**
     * The resolution, sensor and floating-ball methods dismiss the previous instance before
     * replacing the reference; the view argument of showVmosSensorDialog is not used.
     */
    public void showVmosResolutionDialog() {
        if (vmosResolutionDialog != null) {
            vmosResolutionDialog.dismissAllowingStateLoss();
        }
        vmosResolutionDialog = new VmosResolutionDialog();
        vmosResolutionDialog.show(mActivity.getSupportFragmentManager(), "DEBUG_CXD_Mresolution");
    }

    public void showVmosSensorDialog(View v) {
        if (vmosSensorDialog != null) {
            vmosSensorDialog.dismissAllowingStateLoss();
        }
        vmosSensorDialog = new VmosSensorDialog();
        vmosSensorDialog.show(mActivity.getSupportFragmentManager(), "DEBUG_CXD_Msensor");
    }

    public void showVmosFloatingBallDialog() {
        if (vmosFloatingBallDialog != null) {
            vmosFloatingBallDialog.dismissAllowingStateLoss();
        }
        vmosFloatingBallDialog = new VmosFloatingBallDialog();
        vmosFloatingBallDialog.show(mActivity.getSupportFragmentManager(), "DEBUG_CXD_MfloatingBall");
    }

    public String getIp() {
        if (setInitListener != null)
            return setInitListener.getIp();
        else
            return "";
    }

    public void updateSetDialogView(String msg) {
        // The display dialog reference is kept after dismissal, since closeAllDialog never clears
        // it, so the last created instance still receives updates.
        if (vmosDisplaySettingDialog != null)
            vmosDisplaySettingDialog.updateView(msg);
    }

    public void postAppEvent(String event) {
        if (setInitListener != null) {
            setInitListener.postAppEvent(event);
        }
    }

    /**
     * Falls back to "----" rather than an empty string when no listener is set.
     */
    public String getVmosVmId() {
        if (setInitListener != null) {
            return setInitListener.getVmosVmid();
        } else
            return "----";
    }

    public String getVmosVerCode() {
        if (setInitListener != null) {
            return setInitListener.getVmosVerCode();
        } else
            return "";
    }


    public int getVmosIco() {
        if (setInitListener != null) {
            return setInitListener.getVmosIco();
        } else
            return 0;
    }

    public boolean isVmStatus() {
        if (setInitListener != null) {
            return setInitListener.isVmStatus();
        } else
            return false;
    }

    public String getVmosName() {
        if (setInitListener != null)
            return setInitListener.getVmosName();
        else
            return "";
    }

    public String getResolutionVal() {
        if (setInitListener != null) {
            return setInitListener.getResolutionVal();
        } else
            return "";
    }

    public boolean IsFloating(boolean isSet, boolean value) {
        if (setInitListener != null) {
            return setInitListener.IsFloating(isSet, value);
        } else return false;
    }

    public boolean IsDeviceStatusInfo(boolean isSet, boolean value) {
        if (setInitListener != null) {
            return setInitListener.IsDeviceStatusInfo(isSet, value);
        } else return false;
    }

    public boolean IsNetworkAdb(boolean isSet, boolean value) {
        if (setInitListener != null) {
            return setInitListener.IsNetworkAdb(isSet, value);
        } else return false;
    }

    /**
     * Writes the flag straight into the VM settings for romId instead of asking the listener,
     * which only has to be non-null. With isSet false, it returns the stored value for romId.
     */
    public boolean IsVirtualKey(boolean isSet, boolean value) {
        if (setInitListener != null && isSet) {
            MultiVMsManager.getSingleton().getSettings(MyApp.getContext(), romId).enableVirtualBtn = value;
            return value;
        } else if (setInitListener != null) {
            return MultiVMsManager.getSingleton().getSettings(MyApp.getContext(), romId).enableVirtualBtn;
        } else return false;
    }

    public int virtualKeyStyle(int value) {
        if (setInitListener != null) {
            return setInitListener.virtualKeyStyle(value);
        } else return 0;
    }

    /**
     * Returns null, not an empty list, when no listener is set, so callers must null-check.
     */
    public List<ResolvingModle> getResolvingList() {
        if (setInitListener != null) {
            return setInitListener.getResolvingList();
        } else return null;
    }

    public void addResolving(List<ResolvingModle> Newdata) {
        if (setInitListener != null) {
            setInitListener.addResolving(Newdata);
        }
    }

    public void startResolving(ResolvingModle modle) {
        if (setInitListener != null) {
            setInitListener.startResolving(modle);
        }
    }

    public void closeVmos() {
        if (setInitListener != null) {
            setInitListener.closeVmos();
        }
    }

    /**
     * Same result as isVmStatus.
     */
    public boolean getIsVmSate() {
        if (setInitListener != null) {
            return setInitListener.isVmStatus();
        } else return false;
    }

    /**
     * BaseSetDialogFragment.onCreateDialog reads this to decide whether a dialog window becomes an
     * overlay.
     */
    public boolean isFloatPermission() {
        if (setInitListener != null) {
            return setInitListener.isFloatPermission();
        } else return false;
    }


    /**
     * Holder class: the instance is created on first getInstance call, with class-initialisation
     * guarantees making that creation thread-safe.
     */
    private static class SingletonClassInstance {
        private static final SetDialogManagerUtils manage = new SetDialogManagerUtils();
    }

}
