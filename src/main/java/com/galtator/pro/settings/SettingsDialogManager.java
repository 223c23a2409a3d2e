/*
 * Process-wide singleton that opens and tracks the settings dialogs a VM's settings menu shows
 * from the VM list (VmosSetDialog and the resolution, virtual-key, sensor and floating-ball
 * dialogs it leads to), on the support fragment manager of the activity set with setActivity.
 * showSetDialog records the VM's local id (getTabIndex) and its status (getItemIndex) for the
 * dialogs to read; the VM's own settings are read and written through VmSettingsPresenter, which
 * the caller binds to the same VM first.
 */
package com.galtator.pro.settings;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galtator.pro.activities.renderer.RendererActivity;
import com.galtator.pro.bean.settings.ResolvingModle;
import com.galtator.pro.fileUtil.VmSettingsPresenter;
import com.galtator.pro.settings.dialog.VmosFloatingBallDialog;
import com.galtator.pro.settings.dialog.VmosResolutionDialog;
import com.galtator.pro.settings.dialog.VmosSetDialog;
import com.galtator.pro.settings.dialog.VmosVirtualKeyDialog;

import java.util.List;

public class SettingsDialogManager {

    private static final SettingsDialogManager INSTANCE = new SettingsDialogManager();

    private AppCompatActivity activity;
    private VmosSetDialog setDialog;
    private DialogFragment childDialog;
    /** Local id of the VM whose settings are open. */
    private int tabIndex;
    /** That VM's status (VmInfo.VmStatus) when its settings were opened; 0 is off. */
    private int itemIndex;
    /** Its position in the VM list. */
    private int position;

    public static SettingsDialogManager getInstance() {
        return INSTANCE;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    private boolean canShow() {
        return activity != null && !activity.isFinishing();
    }

    public void showSetDialog(int localId, int vmStatus, Fragment fragment, int position) {
        if (!canShow()) return;
        tabIndex = localId;
        itemIndex = vmStatus;
        this.position = position;
        if (setDialog != null) {
            setDialog.dismissAllowingStateLoss();
        }
        // SetDialogManagerUtils shows it: the display, master player and security dialogs that the
        // settings dialog opens take the VM's id from there; the dialog registers itself here.
        SetDialogManagerUtils.getInstance().setAppCompatActivity(activity);
        SetDialogManagerUtils.getInstance().showVmosSetDialog(localId);
    }

    public void setSetDialog(VmosSetDialog dialog) {
        setDialog = dialog;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    private void showChild(DialogFragment dialog, String tag) {
        if (!canShow()) return;
        if (childDialog != null) {
            childDialog.dismissAllowingStateLoss();
        }
        childDialog = dialog;
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    public void showResolutionDialog() {
        showChild(VmosResolutionDialog.newInstance(), "resolution");
    }

    public void showVirtualKeyDialog() {
        showChild(VmosVirtualKeyDialog.newInstance(), "virtualKey");
    }

    /**
     * The sensor switches are kept in the VM's settings file (authority.VmosSensorDialog), not in
     * the older dialog.VmosSensorDialog's profile (DeviceProfile).
     */
    public void showSensorDialog(View view) {
        SetDialogManagerUtils.getInstance().showVmosSensorDialog(view);
    }

    /**
     * On the VM's renderer, the floating ball's switch, auto-hide and its menu (menu style) are
     * floating_ball's dialog, which has the renderer stop the ball; elsewhere (the VM list) it is
     * dialog.VmosFloatingBallDialog, whose switch (kept in the VM's config, read at the VM's start),
     * ball size, colour and picture need no renderer.
     */
    public void showFloatingBallDialog() {
        if (activity instanceof RendererActivity) SetDialogManagerUtils.getInstance().showVmosFloatingBallDialog();
        else showChild(VmosFloatingBallDialog.newInstance(), "floatingBall");
    }

    /** The VM's information: its name, with deleting the VM offered. */
    public void showVmInfoDialog(View view, Fragment fragment, int vmId) {
        VmSettingsPresenter.getInstance().onInfoClick(view);
    }

    /** Asks whether to delete the VM; on yes it is removed and the settings close. */
    public void applyToView(View view) {
        VmSettingsPresenter.getInstance().onInfoClick(view);
    }

    public void setSetDialogText(String resolution) {
        if (setDialog != null) {
            setDialog.updateResolution(resolution);
        }
    }

    public void dismissSetDialog() {
        if (setDialog != null) {
            setDialog.dismissAllowingStateLoss();
            setDialog = null;
        }
    }

    public void dismissAllDialogs() {
        if (childDialog != null) {
            childDialog.dismissAllowingStateLoss();
            childDialog = null;
        }
        dismissSetDialog();
    }

    /** The VM's version name, shown as its id. */
    public String getHardwareModel() {
        return VmSettingsPresenter.getInstance().getVersionName();
    }

    /** The VM's resolution, "widthxheight". */
    public String getHardwareVersion() {
        return VmSettingsPresenter.getInstance().getResolution();
    }

    /** This device's address on Wi-Fi, for network ADB; "" off Wi-Fi. */
    public String getHardwareName() {
        return VmSettingsPresenter.getInstance().getWifiIpAddress();
    }

    /** Network ADB: with isSet, stores value and returns it; else returns the stored flag. */
    public boolean checkFlags(boolean isSet, boolean value) {
        return VmSettingsPresenter.getInstance().setNetworkAdb(isSet, value);
    }

    /** Virtual keys: with isSet, stores value and returns it; else returns the stored flag. */
    public boolean verifyFlags(boolean isSet, boolean value) {
        return VmSettingsPresenter.getInstance().setVirtualKeys(isSet, value);
    }

    /** Virtual key style: -1 reads it (0 back button left, 1 right), 0 or 1 stores it. */
    public int getValueAt(int mode) {
        return VmSettingsPresenter.getInstance().setBackButtonMode(mode);
    }

    /** Reports a settings event code (such as "3001") for the VM. */
    public void setHardwareValue(String event) {
        VmSettingsPresenter.getInstance().reportEvent(event);
    }

    public List<ResolvingModle> getItems() {
        return VmSettingsPresenter.getInstance().getResolutionList();
    }

    public void setItems(List<ResolvingModle> items) {
        VmSettingsPresenter.getInstance().saveResolutionList(items);
    }

    /** Makes the chosen resolution the VM's own. */
    public void addItem(ResolvingModle item) {
        VmSettingsPresenter.getInstance().saveResolution(item);
    }

    /** True while the VM is running, so a change needs a restart. */
    public boolean isSupported() {
        return VmSettingsPresenter.getInstance().isVmRunning();
    }

    /** True when the app may draw over other apps, so prompts go above the VM window. */
    public boolean isActive() {
        return VmSettingsPresenter.getInstance().canDrawOverlays();
    }
}
