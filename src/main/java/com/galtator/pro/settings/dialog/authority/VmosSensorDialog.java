/*
 * Shows and edits the hardware and feature switches for one ROM, identified by romId. initViews
 * loads that ROM's VMOSSettings, copies its flags into switches and wires the listeners. Each
 * later click writes the changed flag back into the same settings object and persists it.
 * Keep-alive and real-volume are not kept in VMOSSettings but in preferences whose keys end with
 * the ROM id. initViews must run before any click, since it assigns both the views and settings,
 * and it closes the dialog when no settings can be loaded.
 */
package com.galtator.pro.settings.dialog.authority;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtator.api.multi.MultiVMsManager;
import com.galtator.commonuilibrary.CommonToast;
import com.galtator.core.VMOSSettings;
import com.galtator.core.utils.NativeAudioManagerUtil;
import com.galtator.core.utils.SensorManagerUtil;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.pro.R;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.settings.BaseSetDialogFragment;
import com.galtator.pro.settings.SetDialogManagerUtils;
import com.galtator.pro.settings.dialog.ModifyStepScaleNumDialog;
import com.galtator.utillibrary.AppUtil;
import com.galtator.utillibrary.PreferencesUtil;
import com.galtator.utillibrary.base.BaseApplication;

public class VmosSensorDialog extends BaseSetDialogFragment implements View.OnClickListener {

    private static final String TAG = "VmosSensorDialog";
    private static final String USER_REAL_VOLUME = "USER_REAL_VOLUME";
    private static final String KEEP_ALIVE = "KEEP_ALIVE";
    /**
     * Built with shared interpolators; initAnimation fills both sets, pairing a 280 ms alpha fade
     * with a scale animation loaded from resources.
     */
    private final AnimationSet showAnimation = new AnimationSet(true);
    private final AnimationSet hideAnimation = new AnimationSet(true);
    private Switch swcCamera, swcVibrator, swcSensor, swcLocation, swcClip, swcAudio, swcNotification;
    private LinearLayout llSettingSensor;
    private LinearLayout llMoreSensorRoot;
    /**
     * Read once when the fragment is constructed; other code calls getRomId() again or uses
     * settings.mRomId, so all three are expected to name the same ROM.
     */
    private int romId = SetDialogManagerUtils.getInstance().getRomId();
LinearLayout llSensorStepScale;
TextView tvStepScale;
LinearLayout llSensorKeepAlive;
Switch swKeepAlive;
LinearLayout llSensorVolumePenetration;
Switch swVolumePenetration;
/**
 * Null until initViews loads it; every click handler and the step and keep-alive callbacks read
 * and mutate this one instance.
 */
private VMOSSettings settings;

    @Override
    public void setUp() {
        setTitleLayout(this, getString(R.string.set_vmos_sensor));
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.set_vmos_sensor_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initViews() {
        swcCamera = findViewById(R.id.set_switch_camera);
        swcVibrator = findViewById(R.id.set_switch_shake);
        swcSensor = findViewById(R.id.swc_setting_sensor);
        swcLocation = findViewById(R.id.set_switch_location_info);
        swcClip = findViewById(R.id.set_switch_clip);
        swcAudio = findViewById(R.id.set_switch_audio);
        // The camera, audio, location and notification switches are hidden but still bound, given
        // listeners and set from settings, so their flags are still loaded.
        swcCamera.setVisibility(View.GONE);
        swcAudio.setVisibility(View.GONE);
        swcLocation.setVisibility(View.GONE);

        swcClip.setOnClickListener(this);
        swcCamera.setOnClickListener(this);
        swcVibrator.setOnClickListener(this);
        swcSensor.setOnClickListener(this);
        swcLocation.setOnClickListener(this);

        // Fetched only when not already held, so running initViews again reuses the same object
        // and any unsaved edits in it.
        if (settings == null) {
            settings = MultiVMsManager.getSingleton().getSettings(requireContext(),romId);
        }

        // Returns before any switch reads settings, so a failed load closes the dialog instead of
        // throwing on the setChecked calls below.
        if (settings == null){
            dismissAllowingStateLoss();
            return;
        }

        swcCamera.setChecked(settings.isCameraEnable());
        swcVibrator.setChecked(settings.isVibratorEnable());
        swcSensor.setChecked(settings.isSensorEnable());
        swcLocation.setChecked(settings.isGpsEnable());
        swcClip.setChecked(settings.isClipEnable());
        swcAudio.setOnClickListener(this);
        swcAudio.setChecked(settings.isAudioEnable());

        swcNotification = findViewById(R.id.set_switch_notification);
        swcNotification.setVisibility(View.GONE);
        swcNotification.setOnClickListener(this);
        swcNotification.setChecked(settings.isNoteEnable());
        llSensorStepScale = findViewById(R.id.ll_sensor_step_scale);
        llSensorStepScale.setOnClickListener(this);
        tvStepScale = findViewById(R.id.tv_settings_step_scale);
        llSensorStepScale.setVisibility(View.GONE);
        llSensorKeepAlive=findViewById(R.id.ll_sensor_keep_alive);
        swKeepAlive=findViewById(R.id.swc_settings_keep_alive);
        // The state is set before the listener is attached, so this initial setChecked does not
        // call setkeepAlive.
        swKeepAlive.setChecked(getKeepAliveValue(settings.mRomId));
        swKeepAlive.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setkeepAlive(isChecked);
        });
        llSensorVolumePenetration=findViewById(R.id.ll_sensor_volume_penetration);
        swVolumePenetration=findViewById(R.id.swc_settings_volume_penetration);
        // Same order as keep-alive: loading the stored value does not write it back. With no
        // stored value the switch starts on, because isCheckUserRealVolume defaults to true.
        swVolumePenetration.setChecked(isCheckUserRealVolume(settings.mRomId));
        swVolumePenetration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setUseRealVolume(settings.mRomId, isChecked);
        });

        llSettingSensor = findViewById(R.id.ll_setting_sensor);
        llSettingSensor.setOnClickListener(this);
        llSensorVolumePenetration.setOnClickListener(this);
        llSensorKeepAlive.setOnClickListener(this);
        initMoreSensorView();
        initAnimation();
    }

    private void initMoreSensorView() {
        llMoreSensorRoot = findViewById(R.id.ll_settings_sensor_more);
    }

    @Override
    public void onClick(View v) {
         // Each switch case reads the post-click checked state and copies it into settings. Every
         // case except camera falls through to persistConfigAbsent below, including the row clicks
         // and the back button.
         switch (v.getId()) {
            case R.id.ll_sensor_step_scale:
                showSetStepDialog();
                break;
            case R.id.iv_settings_back:
                dismiss();
                break;
            case R.id.ll_sensor_keep_alive:
                // Toggling fires the OnCheckedChangeListener from initViews, so a row tap runs
                // setkeepAlive just as a direct switch tap does.
                swKeepAlive.toggle();
                break;
            case R.id.ll_sensor_volume_penetration:
                swVolumePenetration.toggle();
                break;
            case R.id.ll_setting_sensor:
                // Only opens the detail dialog; the sensor flag itself changes only through the
                // swc_setting_sensor case.
                toggleMoreSensorVisibility(swcSensor.isChecked()); // 被选中的时候为true
                break;
            case R.id.set_switch_shake:
                settings.setVibratorState(swcVibrator.isChecked());
                break;
            case R.id.set_switch_camera:
                settings.setCameraState(swcCamera.isChecked());
                // Permission is checked against the application context. Without camera permission
                // the first toast is shown; with it, the second toast is shown only when
                // getVMStatus returns 10.
                if (ContextCompat.checkSelfPermission(BaseApplication.get(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    CommonToast.make(v, getString(R.string.vmos_sensor_1)).show();
                } else if (SetDialogManagerUtils.getInstance().getVMStatus(requireContext()) == 10) {
                    CommonToast.make(v, getString(R.string.vmos_sensor_2), 3000).show();
                }
                // Saves through persistConfigAbsent and then returns, so the camera case skips
                // persistConfigAbsent and the status-10 toast below.
                MultiVMsManager.getSingleton().persistConfigAbsent(BaseApplication.get(), SetDialogManagerUtils.getInstance().getRomId(), settings);
                return;
            case R.id.set_switch_location_info:
                settings.setGpsState(swcLocation.isChecked());
                break;
            case R.id.set_switch_clip:
                settings.setClipState(swcClip.isChecked());
                break;
            case R.id.swc_setting_sensor:
                settings.setSensorState(swcSensor.isChecked());
                break;
            case R.id.set_switch_notification:
                boolean enableNowState = swcNotification.isChecked();
                settings.setNoteEnable(enableNowState);
                // Sends the new notification state into the ROM as the integer 1 or 0.
                EngineController.getInstance().echoPropertyInRom(SetDialogManagerUtils.getInstance().getRomId(), 1, "persist.noti.enable", enableNowState ? 1 : 0);
                break;
            case R.id.set_switch_audio:
                // 这里的状态是用户点击之后的状态
                NativeAudioManagerUtil.getInstance().setAudioEnable(swcAudio.isChecked(), "switch change");
                settings.setAudioEnable(swcAudio.isChecked());
                break;
        }
        MultiVMsManager.getSingleton().persistConfigAbsent(requireContext(), romId, settings);
        // When getVMStatus returns 10, a toast follows switch changes, but not the sensor row,
        // audio, notification, keep-alive row or step rows. The back button and the other switches
        // still get the toast.
        if (SetDialogManagerUtils.getInstance().getVMStatus(requireContext()) == 10) {
            if (v.getId() == R.id.ll_setting_sensor) {
            } else if (v.getId() == R.id.set_switch_audio) {
            } else if (v.getId() == R.id.set_switch_notification) {
            }else if(v.getId()==R.id.ll_sensor_keep_alive){

            }else if(v.getId()==R.id.ll_sensor_step_scale){

            } else {
                CommonToast.make(v, getString(R.string.vmos_sensor_2), 3000).show();
            }
        }
    }

    private void initAnimation() {
        //动画的持续时间
        int duration = 280;
        AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setFillAfter(true);
        alphaIn.setDuration(duration);
        alphaIn.setInterpolator(new AccelerateInterpolator());
        Animation scaleA = AnimationUtils.loadAnimation(getContext(), R.anim.tag_expand_anim);
        showAnimation.addAnimation(alphaIn);
        showAnimation.addAnimation(scaleA);

        AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
        alphaOut.setFillAfter(true);
        alphaOut.setDuration(duration);
        alphaOut.setInterpolator(new AccelerateInterpolator());
        Animation scaleB = AnimationUtils.loadAnimation(getContext(), R.anim.tag_collapse_anim);
        hideAnimation.addAnimation(alphaOut);
        hideAnimation.addAnimation(scaleB);
    }

    /**
     * 传感器开启时打开传感器详情弹窗
     */
    private void toggleMoreSensorVisibility(boolean isChecked) {
        // Nothing happens while the sensor switch is off.
        if (isChecked) {
            new VmosSensorInfoDialog(settings).show(getChildFragmentManager(), "DEBUG_CXD_Msensorinfo");
        }
    }

    /**
     * 步长设置弹窗
     */
    private void showSetStepDialog() {
        if (getActivity() != null) {
            // The callback writes the chosen value under key 10 for the current ROM.
            ModifyStepScaleNumDialog.make(getActivity(), settingValue -> {
                VmConfigHelper.get().modify(SetDialogManagerUtils.getInstance().getRomId(), 10, settingValue);

                // The acceleration flag is set only when the real device reports that sensor;
                // otherwise the step value is still written and only a warning toast is shown.
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.get(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_ACCELERATION.ordinal())) {
                    CommonToast.make(llSensorStepScale, "你的设备不支持加速度传感器,可能无法生效").show();
                } else {
                    settings.setEnableAcceleration(true);
                }
                // The label shows the value followed by "X", for example 2 becomes "2X".
                tvStepScale.setText(settingValue + "X");
            }).show();
        }
    }

    private void setkeepAlive(boolean isChecked) {
        // Below Android M nothing is stored, so the switch moves but the saved keep-alive value
        // stays as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When battery optimizations are already ignored, or keep-alive is turned off, the new
            // state is saved directly.
            if (AppUtil.isIgnoringBatteryOptimizations() || !isChecked) {
                setKeepAliveValue(settings.mRomId, isChecked);
            } else {
                // Only a switch-on whose request was started is handled here: the pending request
                // and ROM id go to preferences, and the switch is reset.
                if (isChecked && AppUtil.requestIgnoreBatteryOptIfNeed()) {
                    PreferencesUtil.get().saveParam("REQUEST_IGNORE_BATTERY_OPT", true);
                    PreferencesUtil.get().saveParam("REQUEST_IGNORE_BATTERY_OPT_VMID", SetDialogManagerUtils.getInstance().getRomId());
                    // This re-enters the listener with false, which saves keep-alive off, so it
                    // cannot loop.
                    swKeepAlive.setChecked(false);
                    dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * 使用真实音量
     */
    public static void setUseRealVolume(int romId, boolean isUseRealVolume) {
        // The key is the name followed by the id, for example romId 3 gives "USER_REAL_VOLUME3",
        // so each ROM keeps its own value.
        PreferencesUtil.get().saveParam(USER_REAL_VOLUME + romId, isUseRealVolume);
    }

    public static boolean isCheckUserRealVolume(int romId) {
        // Returns true when nothing has been saved for this ROM.
        return PreferencesUtil.get().getParam(USER_REAL_VOLUME + romId, true);
    }

    public static void setKeepAliveValue(int romId, boolean isOpen) {
        PreferencesUtil.get().saveParam(KEEP_ALIVE + romId, isOpen);
    }

    public static boolean getKeepAliveValue(int romId) {
        // Returns false when nothing has been saved, so keep-alive starts off for a new ROM.
        return PreferencesUtil.get().getParam(KEEP_ALIVE + romId, false);
    }

}
