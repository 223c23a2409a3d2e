/*
 * Shows the settings dialog for one virtual machine: it binds menu rows and switches, reads the
 * machine's saved settings from VmConfigHelper, and writes changes back through VmConfigHelper and
 * the shared SettingsDialogManager. Turning on ROOT, Xposed or Google goes through a chain: a
 * confirmation or membership check, possibly a login or membership activity whose result returns
 * in onActivityResult, then an overlay that starts a background task. That install copies a local
 * plugin archive, extracts it into the machine's image directory, marks the plugin flag, and
 * updates the switches on the main thread. The ignoreCheckChange flag is shared by all these paths
 * so that switches set by code do not re-enter onCheckedChanged.
 */
package com.galtator.pro.settings.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.galtator.commonuilibrary.BaseDialog;
import com.galtator.commonuilibrary.FloatingToast;
import com.galtator.commonuilibrary.InterceptKetEventLayout;
import com.galtator.commonuilibrary.VipDialog;
import com.galtator.core.utils.CommandRunner;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.ggp.R;
import com.galtator.mvplibrary.ObserverAdapters;
import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.DesCrypto;
import com.galtator.pro.MyApp;
import com.galtator.pro.account.AccountHelper;
import com.galtator.pro.account.ChargeCallback;
import com.galtator.pro.account.VipStatusAdapter;
import com.galtator.pro.activities.activevip.ActiveVipActivity;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.activities.vip.VipDetailActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.EnvironmentFlags;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.network.ApiClient;
import com.galtator.pro.settings.BaseDialogFragment;
import com.galtator.pro.settings.ModifyFpsDialog;
import com.galtator.pro.settings.SetDialogManagerUtils;
import com.galtator.pro.settings.SettingsDialogManager;
import com.galtator.pro.settings.SwitchOnce;
import com.galtator.utillibrary.AnimationHelper;
import com.galtator.utillibrary.AppRunUtils;
import com.galtator.utillibrary.ConfigStore;
import com.galtator.utillibrary.FileIoUtils;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dialog fragment that handles both row clicks and switch changes itself; every clickable row and
 * every switch registers this instance as its listener.
 */
public class VmosSetDialog extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = VmosSetDialog.class.getSimpleName();
    /**
     * vmId and fragment are only forwarded to the VM info dialog; the VmInfo shown here is looked
     * up by the manager's tab index instead.
     */
    private int vmId;
    private Fragment fragment;
    private Switch networkAdbSwitch;
    private TextView networkAdbDetailText;
    private TextView vmIdText;
    private TextView resolutionText;
    private LinearLayout keepAliveLayout;
    private Switch keepAliveSwitch;
    private LinearLayout volumePenetrationLayout;
    private Switch volumePenetrationSwitch;
    private LinearLayout rootLayout;
    private ConstraintLayout xposedLayout;
    private ConstraintLayout googleLayout;
    private Switch rootSwitch;
    private SwitchOnce xposedSwitch;
    private SwitchOnce googleSwitch;
    private TextView fpsText;
    private TextView stepScaleText;
    /**
     * Settings of the current machine, loaded in initView; every handler below reads its ROM info
     * and local id.
     */
    private VmInfo vmInfo;
    /**
     * Set to true around any setChecked or toggle done by code, so onCheckedChanged returns at
     * once instead of treating it as a user action and starting another dialog or write.
     */
    private boolean ignoreCheckChange;

    public VmosSetDialog(Fragment fragment, int vmId) {
        this.fragment = fragment;
        this.vmId = vmId;
    }

    public static VmosSetDialog newInstance(Fragment fragment, int vmId) {
        return new VmosSetDialog(fragment, vmId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fmt_settings;
    }

    @Override
    public void initView() {
        // The manager keeps a reference to this dialog from here on; dismissAllowingStateLoss and
        // onDestroy clear it again.
        setTitle(this, getString(R.string.set_vmos_set_title));
        SettingsDialogManager.getInstance().setSetDialog(this);
        vmIdText = rootView.findViewById(R.id.set_vmos_tv_vmid);
        String vmStr = String.format(getString(R.string.set_vmos_vm_id), SettingsDialogManager.getInstance().getHardwareModel());
        vmIdText.setText(vmStr);
        resolutionText = rootView.findViewById(R.id.show_vmos_resolution);
        String displayStr = SettingsDialogManager.getInstance().getHardwareVersion();
        resolutionText.setText(displayStr);
        rootView.findViewById(R.id.set_but_resolution).setOnClickListener(this);
        rootView.findViewById(R.id.set_but_virtualkey).setOnClickListener(this);
        rootView.findViewById(R.id.set_but_sensor).setOnClickListener(this);
        rootView.findViewById(R.id.set_but_vm_info).setOnClickListener(this);
        rootView.findViewById(R.id.set_but_delect_vmos).setOnClickListener(this);
        rootView.findViewById(R.id.set_but_floating_ball).setOnClickListener(this);
        rootView.findViewById(R.id.set_but_display).setOnClickListener(this);
        rootView.findViewById(R.id.set_but_master_player).setOnClickListener(this);
        rootView.findViewById(R.id.set_but_vm_safe).setOnClickListener(this);
        networkAdbSwitch = (Switch) rootView.findViewById(R.id.set_switch_network_adb);
        // Initial state comes from checkFlags with both arguments false; the listener later calls
        // it with true and the new state and shows whatever it returns. The listener is attached
        // after this call, so this first setChecked triggers nothing.
        networkAdbSwitch.setChecked(SettingsDialogManager.getInstance().checkFlags(false, false));
        networkAdbSwitch.setOnCheckedChangeListener(this);
        String name = SettingsDialogManager.getInstance().getHardwareName();
        // Fallback text used when the manager reports no hardware name; with a name, the formatted
        // detail string is used instead.
        String adbDetail = getString(R.string.set_vmos_network_adb_3) + "  ";
        if (!TextUtils.isEmpty(name)) {
            adbDetail = String.format(getString(R.string.set_vmos_network_adb_2), name) + "  ";

            adbDetail = String.format(getString(R.string.set_vmos_network_adb_detail), name) + "  ";
        }
        networkAdbDetailText = (TextView) rootView.findViewById(R.id.set_switch_network_adb_detail);
        networkAdbDetailText.setText(adbDetail);
        // The machine is found by the manager's tab index; if none exists the dialog closes before
        // any switch gets a listener, though the buttons above are already wired.
        this.vmInfo = VmConfigHelper.getInstance().getVmById(SettingsDialogManager.getInstance().getTabIndex());
        if (vmInfo == null) {
            dismiss();
            return;
        }
        keepAliveLayout = rootView.findViewById(R.id.ll_settings_keep_alive);
        keepAliveSwitch = rootView.findViewById(R.id.swc_settings_keep_alive);
        volumePenetrationLayout = rootView.findViewById(R.id.ll_settings_volume_penetration);
        volumePenetrationSwitch = rootView.findViewById(R.id.swc_settings_volume_penetration);
        rootLayout = rootView.findViewById(R.id.ll_settings_root);
        xposedLayout = rootView.findViewById(R.id.cl_settings_xposed);
        googleLayout = rootView.findViewById(R.id.cl_settings_google);
        rootSwitch = rootView.findViewById(R.id.swc_settings_root);
        xposedSwitch = rootView.findViewById(R.id.swc_settings_xposed);
        googleSwitch = rootView.findViewById(R.id.swc_settings_google);
        // Keep-alive and volume switches are set before their listeners are attached, so no guard
        // is needed here.
        keepAliveSwitch.setChecked(vmInfo.isKeepAlive());
        volumePenetrationSwitch.setChecked(vmInfo.isVolumePenetration());
        keepAliveLayout.setOnClickListener(this);
        volumePenetrationLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        xposedLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        keepAliveSwitch.setOnCheckedChangeListener(this);
        volumePenetrationSwitch.setOnCheckedChangeListener(this);
        rootSwitch.setOnCheckedChangeListener(this);
        xposedSwitch.setOnCheckedChangeListener(this);
        googleSwitch.setOnCheckedChangeListener(this);
        // The plugin switches already have listeners at this point, so their initial state is set
        // under the guard.
        ignoreCheckChange = true;
        // A plugin counts as on if its flag is set on the machine (2 for ROOT, 4 for Xposed, 8 for
        // Google, matching the values the install path writes) or if the ROM already ships with
        // it.
        rootSwitch.setChecked(vmInfo.hasPluginFlag(2) || vmInfo.getRomInfo().getRomVersionInfo().getExtraInfoObject().hasRoot);
        xposedSwitch.setChecked(vmInfo.hasPluginFlag(4) || vmInfo.getRomInfo().getRomVersionInfo().getExtraInfoObject().hasXposed);
        googleSwitch.setChecked(vmInfo.hasPluginFlag(8) || vmInfo.getRomInfo().getRomVersionInfo().getExtraInfoObject().hasGooglePlay);
        xposedSwitch.setAlpha(rootView.findViewById(R.id.v_fuzzy_xposed));
        googleSwitch.setAlpha(rootView.findViewById(R.id.v_fuzzy_google));
        // Each plugin switch is marked with setCantSwitch using its current state, the same call
        // the install path makes with true after a success.
        xposedSwitch.setCantSwitch(xposedSwitch.isChecked());
        googleSwitch.setCantSwitch(googleSwitch.isChecked());
        ignoreCheckChange = false;
        rootView.findViewById(R.id.ll_settings_fps).setOnClickListener(this);
        rootView.findViewById(R.id.ll_settings_step_scale).setOnClickListener(this);
        fpsText = rootView.findViewById(R.id.tv_settings_fps);
        stepScaleText = rootView.findViewById(R.id.tv_settings_step_scale);
        fpsText.setText(vmInfo.getFps() + " fps");
        stepScaleText.setText(vmInfo.getStepScaleNum() + "X");

        // Rows hidden on a 4.4 system. The later server response in loadRomInfo sets the root,
        // Xposed and Google rows' visibility again from its flags.
        List<Integer> removeIds = new ArrayList<>();
        removeIds.add(R.id.ll_settings_step_scale);
        removeIds.add(R.id.set_but_virtualkey);
        removeIds.add(R.id.set_but_vm_info);
        removeIds.add(R.id.ll_settings_root);
        removeIds.add(R.id.cl_settings_xposed);
        removeIds.add(R.id.cl_settings_google);
        if (vmInfo.getRomInfo().getSystemVersion().equals("4.4")) {
            for (int removeId : removeIds) {
                rootView.findViewById(removeId).setVisibility(View.GONE);
            }
        }
        loadRomInfo();
    }

    /**
     * Asks the server which plugin rows apply to this ROM. The single systemId parameter is
     * serialized to JSON, passed through DesCrypto.encryptWithTimestamp and sent with getRomOnOff;
     * the answer drives row visibility.
     */
    private void loadRomInfo() {
        Map<String, String> reqParams = new ArrayMap<>(1);
        reqParams.put("systemId", vmInfo.getRomInfo().getSystemId());
        ApiClient.getInstance().request(new ObserverAdapters.EmptyObserver<ApiResult<EnvironmentFlags>>() {
            @Override
            public void onError(ApiResult<EnvironmentFlags> error) {
                handleRomInfoError(error);
            }

            @Override
            public void onSuccess(ApiResult<EnvironmentFlags> result) {
                handleRomInfo(result);
            }

            // Errors are ignored, so the rows keep the visibility set in initView.
            public void handleRomInfoError(ApiResult<EnvironmentFlags> error) {
            }

            public void handleRomInfo(ApiResult<EnvironmentFlags> result) {
                EnvironmentFlags flags = result.getData();
                // A response without data leaves every row as it was; otherwise each row is shown
                // only when its flag is true.
                if (null != flags) {
                    rootLayout.setVisibility(flags.isRoot() ? View.VISIBLE : View.GONE);
                    xposedLayout.setVisibility(flags.isXposed() ? View.VISIBLE : View.GONE);
                    googleLayout.setVisibility(flags.isGooglePlay() ? View.VISIBLE : View.GONE);
                }
            }
        }, ApiClient.apiService.getRomOnOff(DesCrypto.encryptWithTimestamp(JsonSerializer.toJson(reqParams))));
    }

    /**
     * May be called before initView has bound the label; it then returns without doing anything.
     */
    public void updateResolution(String resolution) {
        if (null != resolutionText) {
            resolutionText.setText(resolution);
        }
    }

    @Override
    @RequiresApi(api = 23)
    public void onClick(View view) {
        // Each of the first three ids returns at once. The remaining set_but ids fall through
        // their if blocks into the switch below and end at its default case.
        int id = view.getId();
        if (id == R.id.iv_settings_back) {
            dismissAllowingStateLoss();
            return;
        }
        // Each menu button also reports its own code string through setHardwareValue after opening
        // its dialog.
        if (id == R.id.set_but_resolution) {
            SettingsDialogManager.getInstance().showResolutionDialog();
            SettingsDialogManager.getInstance().setHardwareValue("3001");
            return;
        }
        if (id == R.id.set_but_virtualkey) {
            SettingsDialogManager.getInstance().showVirtualKeyDialog();
            SettingsDialogManager.getInstance().setHardwareValue("3002");
            return;
        }
        if (id == R.id.set_but_delect_vmos) {
            SettingsDialogManager.getInstance().applyToView(rootView);
            SettingsDialogManager.getInstance().setHardwareValue("3005");
        }
        if (id == R.id.set_but_sensor) {
            SettingsDialogManager.getInstance().showSensorDialog(view);
            SettingsDialogManager.getInstance().setHardwareValue("3007");
        }
        if (id == R.id.set_but_floating_ball) {
            SettingsDialogManager.getInstance().showFloatingBallDialog();
            SettingsDialogManager.getInstance().setHardwareValue("3008");
        }
        if (id == R.id.set_but_display) {
            SetDialogManagerUtils.getInstance().showVmosDisplayDialog();
        }
        if (id == R.id.set_but_master_player) {
            SetDialogManagerUtils.getInstance().showVmosMasterPlayerSettingDialog();
        }
        if (id == R.id.set_but_vm_safe) {
            SetDialogManagerUtils.getInstance().showVmosSecurity();
        }
        if (id == R.id.set_but_vm_info) {
            SettingsDialogManager.getInstance().showVmInfoDialog(view, fragment, vmId);
            SettingsDialogManager.getInstance().setHardwareValue("3009");
        }

        // Tapping a row toggles its switch, so the change runs through onCheckedChanged just like
        // a direct tap on the switch.
        switch (view.getId()) {
            case R.id.cl_settings_xposed:
                xposedSwitch.toggle();
                break;
            case R.id.cl_settings_google:
                googleSwitch.toggle();
                break;
            case R.id.ll_settings_fps:
                if (null != getActivity())
                    ModifyFpsDialog.make(getActivity(), (fps) -> {
                        VmConfigHelper.getInstance().modifyVm(SettingsDialogManager.getInstance().getTabIndex(), 8, fps);
                        fpsText.setText(fps + " fps");
                        if (SettingsDialogManager.getInstance().getItemIndex() != 0) {
                            FloatingToast.make(view, getString(R.string.the_refresh_rate_hint), 3000).show();
                        }
                    }).show();
                break;
            case R.id.ll_settings_keep_alive:
                keepAliveSwitch.toggle();
                break;
            case R.id.ll_settings_volume_penetration:
                volumePenetrationSwitch.toggle();
                break;
            case R.id.ll_settings_root:
                rootSwitch.toggle();
                break;
            case R.id.ll_settings_step_scale:
                if (null != getActivity())
                    ModifyStepScaleNumDialog.make(getActivity(), (scale) -> {
                        VmConfigHelper.getInstance().modifyVm(SettingsDialogManager.getInstance().getTabIndex(), 10, scale);
                        stepScaleText.setText(scale + "X");
                    }).show();
                break;
            default:
                break;
        }
    }

    @Override
    @RequiresApi(api = 23)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Drops callbacks caused by code that set a switch while the guard was raised.
        if (ignoreCheckChange) return;
        int id = buttonView.getId();
        if (id == R.id.set_switch_network_adb) {
            // The switch is set again to whatever checkFlags returns for the requested state; the
            // guard keeps that second setChecked from calling back into this method.
            ignoreCheckChange = true;
            networkAdbSwitch.setChecked(SettingsDialogManager.getInstance().checkFlags(true, isChecked));
            ignoreCheckChange = false;
            SettingsDialogManager.getInstance().setHardwareValue("3004");
            return;
        }
        switch (buttonView.getId()) {
            case R.id.set_switch_network_adb:
                networkAdbSwitch.setChecked(SettingsDialogManager.getInstance().checkFlags(true, isChecked));
                SettingsDialogManager.getInstance().setHardwareValue("3004");
                break;
            case R.id.swc_settings_keep_alive://保活
                // Key 11 is written directly when the app is already exempt from battery
                // optimization or when the user is turning keep-alive off.
                if (AppRunUtils.isIgnoringBatteryOptimizations() || !isChecked) { // 如果在白名单中或关闭保活
                    VmConfigHelper.getInstance().modifyVm(SettingsDialogManager.getInstance().getTabIndex(), 11, isChecked);
                } else if (isChecked) {
                    // When the exemption request is started, the pending request and tab index are
                    // stored in ConfigStore, the switch is turned back off and the dialog closes.
                    // If the request call returns false, no value is written and the switch keeps
                    // its new state.
                    if (AppRunUtils.requestIgnoreBatteryOptimization()) { // 去请求白名单设置
                        ConfigStore.getInstance().put("REQUEST_IGNORE_BATTERY_OPT", true);
                        ConfigStore.getInstance().put("REQUEST_IGNORE_BATTERY_OPT_VMID", SettingsDialogManager.getInstance().getTabIndex());
                        buttonView.setChecked(false);
                        dismissAllowingStateLoss();
                        return;
                    }
                }
                break;
            case R.id.swc_settings_volume_penetration://音量穿透
                // The new state is written under key 12 with no further checks.
                VmConfigHelper.getInstance().modifyVm(SettingsDialogManager.getInstance().getTabIndex(), 12, isChecked);
                break;
            case R.id.swc_settings_root://root权限
                // On a ROM without root support, the switch is flipped back under the guard and a
                // toast explains why.
                if (!vmInfo.getRomInfo().getRomVersionInfo().getExtraInfoObject().supportRoot) {
                    ignoreCheckChange = true;
                    buttonView.toggle();
                    ignoreCheckChange = false;
                    FloatingToast.make(buttonView, "The current virtual machine does not support opening ROOT").show();
                } else if (buttonView.isChecked()) {
                    ignoreCheckChange = true;
                    buttonView.setChecked(false);
                    ignoreCheckChange = false;
                    checkVipThenToggle("ROOT", buttonView);

                } else {
                    // 撤销ROOT权限
                    revokeRoot();
                }
                break;
            case R.id.swc_settings_xposed:
                // Same support check as ROOT, using the ROM's Xposed support flag.
                if (!vmInfo.getRomInfo().getRomVersionInfo().getExtraInfoObject().supportXposed) {
                    ignoreCheckChange = true;
                    buttonView.toggle();
                    ignoreCheckChange = false;
                    FloatingToast.make(buttonView, "The current virtual machine does not support Xposed installation").show();
                } else {
                    // The switch is reset under the guard and a confirmation dialog is shown; only
                    // Confirm continues to the membership check and install.
                    ignoreCheckChange = true;
                    buttonView.setChecked(false);
                    ignoreCheckChange = false;
                    BaseDialog.create(buttonView)
                            .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                            .setContent("Xposed cannot be closed after opening\nAre you sure to turn it on?", 14)
                            .setContentGravity(Gravity.CENTER)
                            .setButtons("Cancel", "Confirm", new BaseDialog.DialogButtonListener() {
                                @Override
                                public void onNegativeClick(BaseDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositiveClick(BaseDialog dialog) {
                                    dialog.dismiss();
                                    checkVipThenToggle("Xposed", buttonView);
                                }
                            })
                            .show();
                }
                break;
            case R.id.swc_settings_google:
                // Same pattern as Xposed, except that Confirm opens the install overlay directly,
                // with no membership check.
                if (!vmInfo.getRomInfo().getRomVersionInfo().getExtraInfoObject().supportGooglePlay) {
                    ignoreCheckChange = true;
                    buttonView.toggle();
                    ignoreCheckChange = false;
                    FloatingToast.make(buttonView, "The current virtual machine does not support the installation of Google").show();
                } else {
                    ignoreCheckChange = true;
                    buttonView.setChecked(false);
                    ignoreCheckChange = false;
                    BaseDialog.create(buttonView)
                            .setTopLogoResource(R.mipmap.img_common_dialog_vm)
                            .setContent("Google Service Framework cannot be closed after opening\nAre you sure to turn it on?", 14)
                            .setContentGravity(Gravity.CENTER)
                            .setButtons("Cancel", "Confirm", new BaseDialog.DialogButtonListener() {
                                @Override
                                public void onNegativeClick(BaseDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositiveClick(BaseDialog dialog) {
                                    dialog.dismiss();
                                    showInstallDialog("Google");
                                }
                            })
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the membership check for a plugin. Without a login, a dialog offers to log in; a
     * member, or a result with isTaste true, goes straight to the install overlay; anyone else
     * gets the membership dialog.
     */
    private void checkVipThenToggle(String pluginName, View view) {
        // 1. 是否登录
        AccountHelper.get().checkVip(new VipStatusAdapter() {
            @Override
            public void onNotLogin() {
                // 去登录
                showVipDialog(view, pluginName, true);
            }

            @Override
            public void onVipChecked(boolean isMember, boolean isTaste) {
                if (isMember || isTaste) {
                    showInstallDialog(pluginName);
                } else { //2. 是否开启会员渠道
                    showVipDialog(view, pluginName, false);
                }
            }
        }, view);
    }

    /**
     * Offers membership for a plugin. With login true, the positive button starts LoginActivity
     * with request code 115 and the plugin name, and onActivityResult resumes the flow. Otherwise
     * it opens the charge channel.
     */
    private void showVipDialog(View view, String pluginName, boolean login) {
        // ROOT selects request code 116 and detail type 13; any other plugin gets 117 and 12.
        // onActivityResult maps 116 back to ROOT and 117 to Xposed.
        boolean isRoot = pluginName.equals("ROOT");
        VipDialog.create(view)
                .setContent("Turn on " + pluginName + " Need to become a member, whether to become a member immediately\uff1f", 14)
                .setContentGravity(Gravity.CENTER)
                .setButtons("Cancel", "Get It", new BaseDialog.DialogButtonListener() {
                    @Override
                    public void onNegativeClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(BaseDialog dialog) {
                        dialog.dismiss();
                        if (login) {
                            LoginActivity.launch(VmosSetDialog.this, 115, pluginName);
                        } else {
                            AccountHelper.get().getChargeChannel(view, new ChargeCallback() {
                                @Override
                                public void onChannelClosed() {
                                    // A closed channel opens the VIP detail screen; an open
                                    // channel opens the activation screen. Both return their
                                    // result to this fragment.
                                    VipDetailActivity.startForResult(VmosSetDialog.this, isRoot ? 13 : 12, isRoot ? 116 : 117);

                                }

                                @Override
                                public void onChannelOpen() {
                                    ActiveVipActivity.launchForResult(VmosSetDialog.this, isRoot ? 116 : 117);
                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * Adds a full-screen install overlay to the root view group and starts the install on the app
     * executor. The overlay stays until its cancel or complete button is tapped.
     */
    private void showInstallDialog(String pluginName) {
        // keepAliveSwitch is used only as an anchor for finding the root group, so this must run
        // after initView has bound it.
        ViewGroup container = BaseDialog.findRootGroup(keepAliveSwitch);
        if (container == null) {
            throw new RuntimeException("not find a invalid view to show install dialog");
        }
        InterceptKetEventLayout view = (InterceptKetEventLayout) View.inflate(getActivity(), R.layout.dialog_install_plugin, null);
        // Consuming every touch keeps taps from reaching the settings UI under the overlay.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The overlay is added hidden and shown with fadeIn below, so it appears with the
        // animation and not at once.
        view.setVisibility(View.GONE);
        container.addView(view);
        // 1: Android 5.1 / 4.4, 2: Android 7.1 64-bit, 3: Android 7.1 32-bit
        int osVersion = !TextUtils.equals(vmInfo.getRomInfo().getSystemVersion(), "5.1") && !TextUtils.equals(vmInfo.getRomInfo().getSystemVersion(), "4.4") ?
                vmInfo.getRomInfo().getRomVersionInfo().getSupportAbis().contains("arm64") ? 2 : 3 :
                1;
        // For example, system version "7.1" with "arm64" among the supported ABIs gives 2, "7.1"
        // without it gives 3, and "5.1" or "4.4" gives 1.
        if (pluginName.equals("ROOT")) {
            ((TextView) view.findViewById(R.id.tv_title)).setText("Getting ROOT Permission");
        } else {
            ((TextView) view.findViewById(R.id.tv_title)).setText("Getting " + pluginName);
        }
        TextView progressText = view.findViewById(R.id.tv_progress);
        ProgressBar progressBar = view.findViewById(R.id.pb_download);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        // The task gets this dialog and the overlay's views, so the install can write its result
        // into them.
        MyApp.getInstance2().getExecutor().execute(new ProgressUpdateTask(this, osVersion, pluginName, progressText, progressBar, cancelView));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null tag means the install succeeded, since only that path sets one. After
                // a non-ROOT plugin, a restart hint is shown when the item index is not 0. The
                // overlay is removed in both cases.
                if (v.getTag() != null) {
                    removeViewWithAnimation(container, view);
                    if (!pluginName.equals("ROOT") && SettingsDialogManager.getInstance().getItemIndex() != 0) {
                        FloatingToast.make(keepAliveSwitch, "The installation of the plug-in while the virtual machine " +
                                "is running requires a restart to take effect", 3000).show();
                    }
                } else {
                    removeViewWithAnimation(container, view);
                }
            }
        });
        AnimationHelper.fadeIn(view);
        view.setOnBackPressedCallback(null);
    }

    /**
     * Package-private entry point that only forwards to downloadAndInstall with the same
     * arguments.
     */
    final void startInstall(int osVersion, String pluginName, TextView progressText, ProgressBar progressBar, TextView cancelView) {
        downloadAndInstall(osVersion, pluginName, progressText, progressBar, cancelView);
    }

    /**
     * Builds the archive's path relative to the plugin directory. For example, osVersion 2 with
     * "Xposed" gives "/7.1_64/xposed.zip". Unknown values turn into empty segments, so 9 with
     * "ROOT" gives "//root.zip".
     */
    private String getPluginFileName(int osVersion, String pluginName) {
        String dir;
        switch (osVersion) {
            case 1:
                dir = "5.1";
                break;
            case 2:
                dir = "7.1_64";
                break;
            case 3:
                dir = "7.1_32";
                break;
            default:
                dir = "";
        }

        String file;
        switch (pluginName) {
            case "ROOT":
                file = "root.zip";
                break;
            case "Xposed":
                file = "xposed.zip";
                break;
            case "Google":
                file = "google.zip";
                break;
            default:
                file = "";
        }
        // The leading slash matters: downloadAndInstall prefixes "plugin" directly, which gives
        // "plugin/7.1_64/xposed.zip".
        return "/" + dir + "/" + file;
    }

    /**
     * Copies the bundled archive for this plugin and OS into dataDir/plugin, extracts it into the
     * machine's image directory, and for ROOT moves superuser.apk. It then runs chmod and posts
     * the result to the main thread. UI changes go only through the main handler, so this can run
     * on the executor thread.
     */
    private void downloadAndInstall(int osVersion, String pluginName, TextView progressText, ProgressBar progressBar, TextView cancelView) {
        // The URL is used only for its last path segment, which names the copy. The plugin and
        // version must be ones getPluginUrl maps, because a null URL makes substring throw.
        String downloadUrl = getPluginUrl(osVersion, pluginName);
        File downloadFile = new File(BaseApplication.getInstance().getApplicationInfo().dataDir,
                "/plugin/" + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
        // mkdir creates only this one level, which works because dataDir already exists.
        final File saveDir = new File(BaseApplication.getInstance().getApplicationInfo().dataDir, "/plugin/");
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }
        String mupanPluginName = "plugin" + getPluginFileName(osVersion, pluginName);
        try {
            if (!downloadFile.exists()) {
                downloadFile.createNewFile();
            }

            // Source is dataDir plus the relative name above. It is read in 409600-byte chunks
            // until read returns -1, and the try-with-resources closes both streams.
            File srcFile = new File(BaseApplication.getInstance().getApplicationInfo().dataDir + "/" + mupanPluginName);
            try (InputStream in = new FileInputStream(srcFile);
                 FileOutputStream out = new FileOutputStream(downloadFile)) {
                byte[] buf = new byte[409600];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            // A failed copy is only printed; extraction still runs and decides isSuc.
            e.printStackTrace();
        }

        boolean isSuc = true;
        // Each machine's image directory ends in its local id as two lowercase hex digits, so
        // local id 10 gives ".../osimg/r/ot0a".
        String path = BaseApplication.getInstance().getApplicationInfo().dataDir + "/osimg/r/ot" + String.format("%02x", vmInfo.getLocalId());
        // 7z extracts recursively into the image directory; -aoa overwrites existing files without
        // prompting. Any non-zero exit code marks the install as failed.
        String cmd = " 7z x " + downloadFile.getAbsolutePath() + " -o" + path + " -r " + "-aoa";
        //文件解压
        if (CommandRunner.runCommand(BaseApplication.getInstance(), cmd) != 0) {
            isSuc = false;
        }
        // For ROOT, superuser.apk is copied from system/app/superuser into data/app and then
        // deleted from system. A failed copy fails the install, but the delete still runs.
        if (isSuc && pluginName.equals("ROOT")) {
            //安装ROOT 还需要将superuser.apk 移动到data 目录安装
            File target = new File(path, "/system/app/superuser/superuser.apk");
            if (!FileIoUtils.copyFile(target, new File(path, "/data/app/superuser.apk"))) {
                isSuc = false;
            }
            FileIoUtils.deleteRecursively(target);
        }
        // A chmod failure is only printed and does not change the reported result.
        if (isSuc) {
            String command = "chmod 777 -R " + path + "/system";
            Runtime runtime = Runtime.getRuntime();
            Process proc = null;
            try {
                proc = runtime.exec(command);
                proc.waitFor();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        final boolean installed = isSuc;
        // Runs on the main thread, where the views and switches may be touched; the guard written
        // there is the same one that onCheckedChanged reads.
        BaseApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // On failure the progress text turns red and the tag stays null, so cancel only
                // removes the overlay.
                if (!installed) {
                    progressText.setText("installation failed");
                    progressText.setTextColor(0xFFFF6666);
                } else {
                    progressText.setText("100%");
                    progressBar.setProgress(100);
                    cancelView.setText("complete");
                    cancelView.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.common_pro_blue));
                    // This tag tells the cancel button's listener that the install completed.
                    cancelView.setTag(new Object());
                    switch (pluginName) {
                        case "ROOT":
                            ignoreCheckChange = true;
                            rootSwitch.setChecked(true);
                            ignoreCheckChange = false;
                            // Key 16 receives Pair(15, flag) with the plugin's flag value;
                            // revokeRoot writes Pair(0, 2) to undo the ROOT flag.
                            VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 16, Pair.create(15, 2));
                            // ROOT also sets persist.root.enable to 1 inside the ROM; revokeRoot
                            // sets it back to 0.
                            EngineController.getInstance().echoPropertyInRom(vmInfo.getLocalId(), 1, "persist.root.enable", 1);
                            break;

                        case "Xposed":
                            ignoreCheckChange = true;
                            xposedSwitch.setChecked(true);
                            ignoreCheckChange = false;
                            xposedSwitch.setCantSwitch(true);
                            VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 16, Pair.create(15, 4));
                            break;
                        case "Google":
                            ignoreCheckChange = true;
                            googleSwitch.setChecked(true);
                            ignoreCheckChange = false;
                            googleSwitch.setCantSwitch(true);
                            VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 16, Pair.create(15, 8));
                            break;
                    }

                }
            }
        });
        // Runs right after the post, on the calling thread; the copied archive is no longer needed
        // once 7z has returned.
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
    }

    /**
     * Picks the plugin archive URL by plugin name and osVersion (1, 2 or 3, as computed in
     * showInstallDialog).
     */
    public static String getPluginUrl(int osVersion, String pluginName) {
        switch (pluginName) {
            case "ROOT":
                switch (osVersion) {
                    case 1:
                        return "http://roms.example/android51root_plugin-32bit.zip";
                    case 2:
                        return "http://roms.example/android71root_plugin-64bit.zip";
                    case 3:
                        return "http://roms.example/android71root_plugin-32bit.zip";
                }
                break;
            case "Xposed":
                switch (osVersion) {
                    case 1:
                        return "http://roms.example/android51xposed_plugin-32bit.zip";
                    case 2:
                        return "http://roms.example/android71xposed_plugin-64bit.zip";
                    case 3:
                        return "http://roms.example/android71xposed_plugin-32bit.zip";
                }
                break;
            case "Google":
                switch (osVersion) {
                    case 1:
                        return "http://roms.example/android51gp_plugin-32bit.zip";
                    case 2:
                        return "http://roms.example/android71gp_plugin-64bit.zip";
                    case 3:
                        return "http://roms.example/android71gp_plugin-32bit.zip";
                }
                break;
        }
        // Reached for any other plugin name, or for a known name with any other osVersion.
        return null;
    }

    /**
     * The view is removed only when the fade-out ends, so it stays visible while the animation
     * runs.
     */
    private void removeViewWithAnimation(ViewGroup parent, View view) {
        AnimationHelper.fadeOut(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Undoes a ROOT install: it deletes the files the install put into the image and clears the
     * ROM property and the machine flag. It runs on the calling thread.
     */
    private void revokeRoot() {
        String path = BaseApplication.getInstance().getApplicationInfo().dataDir + "/osimg/r/ot" + String.format("%02x", vmInfo.getLocalId());
        FileIoUtils.deleteRecursively(new File(path, "/data/app/superuser.apk"));
        FileIoUtils.deleteRecursively(new File(path, "/system/xbin/daemonsu"));
        FileIoUtils.deleteRecursively(new File(path, "/system/xbin/daemonsu_10"));
        EngineController.getInstance().echoPropertyInRom(vmInfo.getLocalId(), 1, "persist.root.enable", 0);
        VmConfigHelper.getInstance().modifyVm(vmInfo.getLocalId(), 16, Pair.create(0, 2));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled login or purchase leaves the switches
        // off.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 115:
                    // 登录返回
                    String pluginName = null;
                    // The plugin name comes back in the "EXTRA" extra that showVipDialog passed to
                    // LoginActivity; without data it stays null.
                    if (null != data)
                        pluginName = data.getStringExtra("EXTRA");
                    Log.i(TAG, "onActivityResult: " + pluginName);
                    String finalPluginName = pluginName;
                    boolean isRoot = TextUtils.equals(finalPluginName, "ROOT");
                    // 1. 检查是否是会员，不是，则去开通
                    AccountHelper.get().checkVip(new VipStatusAdapter() {
                        @Override
                        public void onVipChecked(boolean isMember, boolean isTaste) {
                            // After login the membership check runs again: a non-member goes to
                            // the charge channel, with the same request codes as showVipDialog,
                            // and a member goes straight to the install overlay.
                            if (!isMember && !isTaste) {
                                AccountHelper.get().getChargeChannel(keepAliveSwitch, new ChargeCallback() {
                                    @Override
                                    public void onChannelClosed() {
                                        VipDetailActivity.startForResult(VmosSetDialog.this, isRoot ? 13 : 12, isRoot ? 116 : 117);
                                    }

                                    @Override
                                    public void onChannelOpen() {
                                        ActiveVipActivity.launchForResult(VmosSetDialog.this, isRoot ? 116 : 117);
                                    }
                                });

                            } else {
                                showInstallDialog(finalPluginName);
                            }
                        }
                    }, keepAliveSwitch);
                    break;
                // A returned purchase or activation result opens the install overlay for the
                // plugin its request code stands for.
                case 116: // ROOT 权限
                    showInstallDialog("ROOT");
                    break;
                case 117: // Xposed 框架
                    showInstallDialog("Xposed");
                    break;
            }
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Clears the reference registered in initView before dismissing.
        SettingsDialogManager.getInstance().setSetDialog(null);
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Also cleared here, so that a dialog destroyed without dismissAllowingStateLoss is not
        // kept by the manager.
        SettingsDialogManager.getInstance().setSetDialog(null);
        super.onDestroy();
    }
}
