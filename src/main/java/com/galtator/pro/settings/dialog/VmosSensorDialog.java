/*
 * Shows a settings panel of switches for a virtual machine's camera, vibration, audio, GPS,
 * clipboard, notification and sensor options, each backed by a flag on a DeviceProfile. The
 * profile comes from setup or, when that is absent, from VmProfileStore for the current tab index
 * of SettingsDialogManager. initView binds every switch, seeds it from the profile and routes
 * clicks to onClick. onClick copies the clicked switch into the profile, applies side effects for
 * audio and notifications, and saves the whole profile back to the store under the same tab index.
 * The per-sensor switches sit in a layout that expands when the master sensor switch is on and
 * collapses when it is turned off.
 */
package com.galtator.pro.settings.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import com.galtator.commonuilibrary.FloatingToast;
import com.galtator.core.utils.NativeAudioManagerUtil;
import com.galtator.core.utils.SensorManagerUtil;
import com.galtator.exsocket.sample.engine.EngineController;
import com.galtator.ggp.R;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.settings.BaseDialogFragment;
import com.galtator.pro.settings.SettingsDialogManager;
import com.galtator.utillibrary.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.VmProfileStore;
import unnamed.DeviceProfile;

public class VmosSensorDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = VmosSensorDialog.class.getSimpleName();

    /**
     * Profile that every switch reads and writes; onClick saves it after each change, so it must
     * be non-null once bindViews has passed its null check.
     */
    private DeviceProfile callback;
    private Switch cameraSwitch;
    private Switch shakeSwitch;
    private Switch audioSwitch;
    private Switch locationInfoSwitch;
    private Switch clipSwitch;
    private Switch notificationSwitch;
    private Switch sensorSwitch;
    /**
     * ROM details, read only for the Android 4.4 check in bindViews; it is null whenever the
     * fragment was created without setup, for example after recreation.
     */
    private VmInfo vmInfo;
    private Switch accelerationSwitch;
    private Switch magneticSwitch;
    private Switch orientationSwitch;
    private Switch temperatureSwitch;
    private Switch proximitySwitch;
    private Switch lightSwitch;
    private Switch pressureSwitch;
    private Switch humiditySwitch;
    private Switch gravitySwitch;
    private Switch stepCounterSwitch;
    private Switch gyroscopeSwitch;

    private LinearLayout moreSensorsLayout;

    /**
     * Both sets are filled by initAnimations and played by toggleMoreSensors; they stay empty
     * until initAnimations has run.
     */
    private AnimationSet expandAnimation = new AnimationSet(true);
    private AnimationSet collapseAnimation = new AnimationSet(true);

    /**
     * Only keeps the two references in fields, so nothing set here survives fragment recreation;
     * that is why bindViews falls back to the store.
     */
    public void setup(DeviceProfile callback, VmInfo intent) {
        this.vmInfo = intent;
        this.callback = callback;
    }

    /**
     * Use this factory rather than the bare constructor, which leaves callback and vmInfo null and
     * forces bindViews to load the profile itself.
     */
    public static VmosSensorDialog newInstance(DeviceProfile callback, VmInfo intent) {
        VmosSensorDialog fragment = new VmosSensorDialog();
        fragment.setup(callback, intent);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.set_vmos_sensor_layout;
    }

    @Override
    public void initView() {
        initTitleBar(this, getString(R.string.set_vmos_sensor));
        bindViews();
    }

    /**
     * Binds the five core switches, resolves the profile, seeds every switch from it, then builds
     * the sensor list and animations. The profile must be resolved before initSensorViews, which
     * reads it without a null check.
     */
    public void bindViews() {
        cameraSwitch = (Switch) findView(R.id.set_switch_camera);
        shakeSwitch = (Switch) findView(R.id.set_switch_shake);
        sensorSwitch = (Switch) findView(R.id.swc_setting_sensor);
        locationInfoSwitch = (Switch) findView(R.id.set_switch_location_info);
        clipSwitch = (Switch) findView(R.id.set_switch_clip);
        clipSwitch.setOnClickListener(this);
        cameraSwitch.setOnClickListener(this);
        shakeSwitch.setOnClickListener(this);
        sensorSwitch.setOnClickListener(this);
        locationInfoSwitch.setOnClickListener(this);
        // Fallback when setup was not called: the profile is loaded for the tab index that
        // SettingsDialogManager currently holds.
        if (callback == null) {
            callback = VmProfileStore.getInstance().loadProfile(BaseApplication.getInstance(), SettingsDialogManager.getInstance().getTabIndex());
        }
        // With no profile every later step would dereference null, so the dialog closes before any
        // switch is seeded.
        if (callback == null) {
            dismissAllowingStateLoss();
            return;
        }
        cameraSwitch.setChecked(callback.getEnableCamera());
        shakeSwitch.setChecked(callback.getEnableVibrator());
        sensorSwitch.setChecked(callback.getEnableSensor());
        locationInfoSwitch.setChecked(callback.getEnableGps());
        clipSwitch.setChecked(callback.getEnableClip());
        audioSwitch = (Switch) findView(R.id.set_switch_audio);
        audioSwitch.setOnClickListener(this);
        audioSwitch.setChecked(callback.getIsAudioEnbale());

        notificationSwitch = (Switch) findView(R.id.set_switch_notification);
        notificationSwitch.setOnClickListener(this);
        notificationSwitch.setChecked(callback.getIsNoteEnable());

        // Must run before toggleMoreSensors and the hideViews list, because it assigns
        // moreSensorsLayout, which both of them use.
        initSensorViews();

        // Animations are built first so the expand set is not empty when it starts. With the
        // master switch off nothing is toggled here, and the layout keeps the visibility it has in
        // the XML.
        initAnimations();
        if (callback.getEnableSensor()) {
            toggleMoreSensors(true);
        }

        List<View> hideViews = new ArrayList<>();
        hideViews.add(cameraSwitch);
        hideViews.add(shakeSwitch);
        hideViews.add(sensorSwitch);
        hideViews.add(locationInfoSwitch);
        hideViews.add(clipSwitch);
        hideViews.add(moreSensorsLayout);
        hideViews.add(notificationSwitch);
        // On a ROM reporting Android 4.4, only the audio switch stays visible; the other rows are
        // hidden. This reads vmInfo directly, so when it is null after recreation no rows are
        // hidden.
        if (vmInfo != null && vmInfo.getRomInfo().getSystemVersion().equals("4.4")) {
            for (View view : hideViews) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the eleven per-sensor switches and attaches onClick to each. A switch is checked only
     * when its profile flag is on and SensorManagerUtil reports that sensor on the real phone. For
     * example, a profile with the gyroscope enabled, on a phone without one, shows the switch off
     * while the stored flag stays true.
     */
    private void initSensorViews() {
        moreSensorsLayout = (LinearLayout) findView(R.id.ll_settings_sensor_more);
        accelerationSwitch = (Switch) findView(R.id.swc_settings_sensor_acceleration);
        magneticSwitch = (Switch) findView(R.id.swc_settings_sensor_magnetic);
        orientationSwitch = (Switch) findView(R.id.swc_settings_sensor_orientation);
        temperatureSwitch = (Switch) findView(R.id.swc_settings_sensor_temperature);
        proximitySwitch = (Switch) findView(R.id.swc_settings_sensor_proximity);
        lightSwitch = (Switch) findView(R.id.swc_settings_sensor_light);
        pressureSwitch = (Switch) findView(R.id.swc_settings_sensor_pressure);
        humiditySwitch = (Switch) findView(R.id.swc_settings_sensor_humidity);
        gravitySwitch = (Switch) findView(R.id.swc_settings_sensor_gravity);
        stepCounterSwitch = (Switch) findView(R.id.swc_settings_sensor_step_counter);
        gyroscopeSwitch = (Switch) findView(R.id.swc_settings_sensor_gyroscope);

        accelerationSwitch.setOnClickListener(this);
        magneticSwitch.setOnClickListener(this);
        orientationSwitch.setOnClickListener(this);
        temperatureSwitch.setOnClickListener(this);
        proximitySwitch.setOnClickListener(this);
        lightSwitch.setOnClickListener(this);
        pressureSwitch.setOnClickListener(this);
        humiditySwitch.setOnClickListener(this);
        gravitySwitch.setOnClickListener(this);
        stepCounterSwitch.setOnClickListener(this);
        gyroscopeSwitch.setOnClickListener(this);

        accelerationSwitch.setChecked(callback.getEnableAcceleration() && SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_ACCELERATION.ordinal()));
        magneticSwitch.setChecked(callback.getEnableMagnetic() && SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_MAGNETIC_FIELD.ordinal()));
        orientationSwitch.setChecked(callback.getEnableOrientation() && SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_ORIENTATION.ordinal()));
        temperatureSwitch.setChecked(callback.getEnableTemperature() && SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_TEMPERATURE.ordinal()));
        proximitySwitch.setChecked(callback.getEnableProximity() && SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_PROXIMITY.ordinal()));
        lightSwitch.setChecked(callback.getEnableLight() && SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_LIGHT.ordinal()));
        pressureSwitch.setChecked(callback.getEnablePressure() && SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_PRESSURE.ordinal()));
        humiditySwitch.setChecked(callback.getEnableHumidity() && SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_HUMIDITY.ordinal()));
        gravitySwitch.setChecked(callback.getEnableGravity() && SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_GRAVITY.ordinal()));
        stepCounterSwitch.setChecked(callback.getEnableStepCounter() && SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_STEP_COUNTER.ordinal()));
        gyroscopeSwitch.setChecked(callback.getEnableGyroscope() && SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_GYROSCOPE.ordinal()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_settings_back:
                // Dismissing does not return, so the profile is still saved below and the
                // item-index toast can still show.
                dismiss();
                break;
            case R.id.set_switch_audio:
                NativeAudioManagerUtil.getInstance().setPaused(audioSwitch.isChecked(), "switch change");
                callback.setIsAudioEnbale(audioSwitch.isChecked());
                break;
            case R.id.set_switch_camera:
                // The flag is stored even without camera permission. The permission toast then
                // takes the place of the item-index toast, so at most one of the two messages
                // shows.
                callback.setEnableCamera(cameraSwitch.isChecked());
                if (ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    FloatingToast.make(v, getString(R.string.vmos_sensor_1)).show();
                } else if (SettingsDialogManager.getInstance().getItemIndex() != 0) {
                    FloatingToast.make(v, getString(R.string.vmos_sensor_2), 3000).show();
                }
                // Camera saves on its own and returns, so the shared block below never adds a
                // second toast.
                VmProfileStore.getInstance().saveProfile(BaseApplication.getInstance(),
                        SettingsDialogManager.getInstance().getTabIndex(), callback);
                return;
            case R.id.set_switch_clip:
                callback.setEnableClip(clipSwitch.isChecked());
                break;
            case R.id.set_switch_location_info:
                callback.setEnableGps(locationInfoSwitch.isChecked());
                break;
            case R.id.set_switch_notification:
                // The new state is also written to the running ROM as the property
                // persist.noti.enable, with 1 for on and 0 for off, for the current tab index.
                boolean checked = notificationSwitch.isChecked();
                callback.setIsNoteEnable(checked);
                EngineController.getInstance().echoPropertyInRom(SettingsDialogManager.getInstance().getTabIndex(), 1, "persist.noti.enable", checked ? 1 : 0);
                break;
            case R.id.set_switch_shake:
                callback.setEnableVibrator(shakeSwitch.isChecked());
                break;
            case R.id.swc_setting_sensor:
                // Only the master flag changes; the individual sensor flags keep their values
                // while the list is hidden.
                callback.setEnableSensor(sensorSwitch.isChecked());
                toggleMoreSensors(sensorSwitch.isChecked());
                break;
            case R.id.swc_settings_sensor_acceleration:
                // For an unsupported sensor the click is undone and the method returns before the
                // save, so the profile flag keeps its old value. Every sensor case below repeats
                // this pattern for its own sensor.
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_ACCELERATION.ordinal())) {
                    FloatingToast.make(v, "Your device does not support this sensor").show();
                    ((android.widget.Switch) v).setChecked(false);
                    return;
                }
                callback.setEnableAcceleration(accelerationSwitch.isChecked());
                break;
            case R.id.swc_settings_sensor_gravity:
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_GRAVITY.ordinal())) {
                    FloatingToast.make(v, "Your device does not support this sensor").show();
                    ((android.widget.Switch) v).setChecked(false);
                    return;
                }
                callback.setEnableGravity(gravitySwitch.isChecked());
                break;
            case R.id.swc_settings_sensor_gyroscope:
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_GYROSCOPE.ordinal())) {
                    FloatingToast.make(v, "Your device does not support this sensor").show();
                    ((android.widget.Switch) v).setChecked(false);
                    return;
                }
                callback.setEnableGyroscope(gyroscopeSwitch.isChecked());
                break;
            case R.id.swc_settings_sensor_humidity:
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_HUMIDITY.ordinal())) {
                    FloatingToast.make(v, "Your device does not support this sensor").show();
                    ((android.widget.Switch) v).setChecked(false);
                    return;
                }
                callback.setEnableHumidity(humiditySwitch.isChecked());
                break;
            case R.id.swc_settings_sensor_light:
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_LIGHT.ordinal())) {
                    FloatingToast.make(v, "Your device does not support this sensor").show();
                    ((android.widget.Switch) v).setChecked(false);
                    return;
                }
                callback.setEnableLight(lightSwitch.isChecked());
                break;
            case R.id.swc_settings_sensor_magnetic:
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_MAGNETIC_FIELD.ordinal())) {
                    FloatingToast.make(v, "Your device does not support this sensor").show();
                    ((android.widget.Switch) v).setChecked(false);
                    return;
                }
                callback.setEnableMagnetic(magneticSwitch.isChecked());
                break;
            case R.id.swc_settings_sensor_orientation:
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_ORIENTATION.ordinal())) {
                    FloatingToast.make(v, "Your device does not support this sensor").show();
                    ((android.widget.Switch) v).setChecked(false);
                    return;
                }
                callback.setEnableOrientation(orientationSwitch.isChecked());
                break;
            case R.id.swc_settings_sensor_pressure:
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_PRESSURE.ordinal())) {
                    FloatingToast.make(v, "Your device does not support this sensor").show();
                    ((android.widget.Switch) v).setChecked(false);
                    return;
                }
                callback.setEnablePressure(pressureSwitch.isChecked());
                break;
            case R.id.swc_settings_sensor_proximity:
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_PROXIMITY.ordinal())) {
                    FloatingToast.make(v, "Your device does not support this sensor").show();
                    ((Switch) v).setChecked(false);
                    return;
                }
                callback.setEnableProximity(proximitySwitch.isChecked());
                break;
            case R.id.swc_settings_sensor_step_counter:
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_STEP_COUNTER.ordinal())) {
                    FloatingToast.make(v, "Your device does not support this sensor").show();
                    ((android.widget.Switch) v).setChecked(false);
                    return;
                }
                callback.setEnableStepCounter(stepCounterSwitch.isChecked());
                break;
            case R.id.swc_settings_sensor_temperature:
                if (!SensorManagerUtil.getInstance().isSensorSupportInRealPhone(BaseApplication.getInstance(), SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_TEMPERATURE.ordinal())) {
                    FloatingToast.make(v, "Your device does not support this sensor").show();
                    ((android.widget.Switch) v).setChecked(false);
                    return;
                }
                callback.setEnableTemperature(temperatureSwitch.isChecked());
                break;
        }

        // Shared save for every case that breaks, including the back button case.
        VmProfileStore.getInstance().saveProfile(BaseApplication.getInstance(),
                SettingsDialogManager.getInstance().getTabIndex(), callback);
        // When the current item index is not 0, each saved change is followed by a toast with 3000
        // as its duration argument. Audio and notification changes are the exception.
        if (SettingsDialogManager.getInstance().getItemIndex() != 0) {
            if (v.getId() == R.id.set_switch_audio || v.getId() == R.id.set_switch_notification) {
                return;
            }
            FloatingToast.make(v, getString(R.string.vmos_sensor_2), 3000).show();
        }
    }

    /**
     * The expand set is a 280 ms accelerating fade from 0 to 1 combined with tag_expand_anim. The
     * collapse set is the mirror fade from 1 to 0 combined with tag_collapse_anim. setFillAfter
     * keeps the final alpha once a fade ends.
     */
    private void initAnimations() {
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimationIn.setFillAfter(true);
        alphaAnimationIn.setDuration(280);
        alphaAnimationIn.setInterpolator(new AccelerateInterpolator());
        Animation animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.tag_expand_anim);

        expandAnimation.addAnimation(alphaAnimationIn);
        expandAnimation.addAnimation(animationIn);

        AlphaAnimation alphaAnimationOut = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationOut.setFillAfter(true);
        alphaAnimationOut.setDuration(280);
        alphaAnimationOut.setInterpolator(new AccelerateInterpolator());
        Animation animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.tag_collapse_anim);

        collapseAnimation.addAnimation(alphaAnimationOut);
        collapseAnimation.addAnimation(animationOut);
    }

    /**
     * Visibility is set before the animation starts on the same view, so the layout's final state
     * comes from the visibility, not from the animation.
     */
    private void toggleMoreSensors(boolean expand) {
        moreSensorsLayout.setVisibility(expand ? View.VISIBLE : View.GONE);
        moreSensorsLayout.startAnimation(expand ? expandAnimation : collapseAnimation);
    }
}
