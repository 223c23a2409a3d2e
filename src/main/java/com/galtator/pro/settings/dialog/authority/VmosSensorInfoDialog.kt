/*
 * Shows a panel of eleven on/off switches, one per emulated sensor type, and keeps each switch in
 * line with both a VMOSSettings object and whether the host phone has that sensor. setUp sets the
 * title and calls initView, which binds the switches, registers this fragment as their single
 * click listener and sets each switch's starting state. Every click goes through onClick to
 * setCheck. setCheck either rejects the change when the phone lacks the sensor, forcing the switch
 * off, or writes the new value into the shared settings object. After an accepted change the whole
 * settings object is saved to file for the current ROM id, and a notice is shown unless the VM
 * status reads 10.
 */
package com.galtator.pro.settings.dialog.authority

import android.view.View
import android.widget.Switch
import com.galtator.commonuilibrary.CommonToast
import com.galtator.api.multi.MultiVMsManager
import com.galtator.core.VMOSSettings
import com.galtator.core.utils.SensorManagerUtil
import com.galtator.core.utils.SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_ACCELERATION
import com.galtator.core.utils.SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_GRAVITY
import com.galtator.core.utils.SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_GYROSCOPE
import com.galtator.core.utils.SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_HUMIDITY
import com.galtator.core.utils.SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_LIGHT
import com.galtator.core.utils.SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_MAGNETIC_FIELD
import com.galtator.core.utils.SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_ORIENTATION
import com.galtator.core.utils.SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_PRESSURE
import com.galtator.core.utils.SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_PROXIMITY
import com.galtator.core.utils.SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_STEP_COUNTER
import com.galtator.core.utils.SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_TEMPERATURE
import com.galtator.pro.R
import com.galtator.pro.settings.BaseSetDialogFragment
import com.galtator.pro.settings.SetDialogManagerUtils
import com.galtator.utillibrary.base.BaseApplication

/**
 * The settings instance given here is changed in place by setCheck and then written out as a
 * whole, so whoever holds the same object sees every accepted toggle.
 */
class VmosSensorInfoDialog(private val settings: VMOSSettings) : BaseSetDialogFragment(), View.OnClickListener {

    /**
     * Every switch field is lateinit and is only assigned in initView, so touching one before
     * setUp has run throws UninitializedPropertyAccessException.
     */
    private lateinit var swc_ACCELERATION: Switch
    private lateinit var swc_MAGNETIC: Switch
    private lateinit var swc_ORIENTATION: Switch

    private lateinit var swc_TEMPERATURE: Switch

    private lateinit var swc_PROXIMITY: Switch
    private lateinit var swc_LIGHT: Switch

    private lateinit var swc_PRESSURE: Switch
    private lateinit var swc_HUMIDITY: Switch

    private lateinit var swc_GRAVITY: Switch
    private lateinit var swc_STEP_COUNTER: Switch

    private lateinit var swc_GYROSCOPE: Switch

    /**
     * initView has to run before any click can arrive, because both the click listeners and the
     * lateinit switches are set up there.
     */
    override fun setUp() {
        setTitleLayout({ dismiss() }, "传感器")
        initView()
    }

    /**
     * The layout returned here must hold a Switch for each of the eleven ids that initView binds.
     */
    override fun getLayoutId(): Int {
        return R.layout.set_sensor_more_dialog
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The order is bind, then attach listeners, then set isChecked. Setting isChecked from code
     * does not fire an OnClickListener, so loading the starting state never reaches setCheck and
     * never saves to file.
     */
    fun initView() {
        swc_ACCELERATION = findViewById(R.id.swc_settings_sensor_acceleration)
        swc_MAGNETIC = findViewById(R.id.swc_settings_sensor_magnetic)
        swc_ORIENTATION = findViewById(R.id.swc_settings_sensor_orientation)
        swc_TEMPERATURE = findViewById(R.id.swc_settings_sensor_temperature)
        swc_PROXIMITY = findViewById(R.id.swc_settings_sensor_proximity)
        swc_LIGHT = findViewById(R.id.swc_settings_sensor_light)
        swc_PRESSURE = findViewById(R.id.swc_settings_sensor_pressure)
        swc_HUMIDITY = findViewById(R.id.swc_settings_sensor_humidity)
        swc_GRAVITY = findViewById(R.id.swc_settings_sensor_gravity)
        swc_STEP_COUNTER = findViewById(R.id.swc_settings_sensor_step_counter)
        swc_GYROSCOPE = findViewById(R.id.swc_settings_sensor_gyroscope)

        // The same listener serves all eleven switches, and setCheck tells them apart by view id.
        swc_ACCELERATION.setOnClickListener(this)
        swc_MAGNETIC.setOnClickListener(this)
        swc_ORIENTATION.setOnClickListener(this)
        swc_TEMPERATURE.setOnClickListener(this)
        swc_PROXIMITY.setOnClickListener(this)
        swc_LIGHT.setOnClickListener(this)
        swc_PRESSURE.setOnClickListener(this)
        swc_HUMIDITY.setOnClickListener(this)
        swc_GRAVITY.setOnClickListener(this)
        swc_STEP_COUNTER.setOnClickListener(this)
        swc_GYROSCOPE.setOnClickListener(this)

        //先取romSettings值判断开，再用手机判断开
        swc_ACCELERATION.isChecked =
            settings.isEnableAcceleration() &&
                    SensorManagerUtil.getInstance()
                        .isSensorSupportInRealPhone(
                            BaseApplication.get(),
                            ANDROID_SENSOR_ACCELERATION.ordinal
                        )
        // A switch starts on only when both parts hold. A stored true with the sensor present
        // gives checked, and a stored true on a phone without the sensor gives unchecked. A stored
        // false gives unchecked without asking the phone at all, since && stops at the first
        // false.
        swc_MAGNETIC.isChecked =
            settings.isEnableMagnetic() &&
                    SensorManagerUtil.getInstance().isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_MAGNETIC_FIELD.ordinal
                    )
        // The sensor is passed as the enum's ordinal, so the integer sent to
        // isSensorSupportInRealPhone depends on the declaration order of the AndroidSensor
        // entries.
        swc_ORIENTATION.isChecked =
            settings.isEnableOrientation() &&
                    SensorManagerUtil.getInstance().isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_ORIENTATION.ordinal
                    )
        swc_TEMPERATURE.isChecked =
            settings.isEnableTemperature() &&
                    SensorManagerUtil.getInstance().isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_TEMPERATURE.ordinal
                    )
        swc_PROXIMITY.isChecked =
            settings.isEnableProximity() &&
                    SensorManagerUtil.getInstance().isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_PROXIMITY.ordinal
                    )
        swc_LIGHT.isChecked =
            settings.isEnableLight() &&
                    SensorManagerUtil.getInstance().isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_LIGHT.ordinal
                    )
        swc_PRESSURE.isChecked =
            settings.isEnablePressure() &&
                    SensorManagerUtil.getInstance().isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_PRESSURE.ordinal
                    )
        swc_HUMIDITY.isChecked =
            settings.isEnableHumidity() &&
                    SensorManagerUtil.getInstance().isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_HUMIDITY.ordinal
                    )
        swc_GRAVITY.isChecked =
            settings.isEnableGravity() &&
                    SensorManagerUtil.getInstance().isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_GRAVITY.ordinal
                    )
        swc_STEP_COUNTER.isChecked =
            settings.isEnableStepCounter() &&
                    SensorManagerUtil.getInstance().isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_STEP_COUNTER.ordinal
                    )
        // Nothing is written back here. A setting that is stored true but shown off because the
        // phone lacks the sensor stays true in settings until a click on that switch changes it.
        swc_GYROSCOPE.isChecked =
            settings.isEnableGyroscope() &&
                    SensorManagerUtil.getInstance().isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_GYROSCOPE.ordinal
                    )
    }


    /**
     * All work is handed to setCheck. A null view is passed through unchanged and is handled by
     * setCheck's when.
     */
    override fun onClick(v: View?) {
        setCheck(v)

    }

    /**
     * By the time a click listener runs, a Switch has already flipped its own checked state, so
     * the isChecked values read in this method are the state the user just chose, not the previous
     * one.
     */
    private fun setCheck(v: View?) {
        // v?.id is null for a null view, which matches no id branch. The empty else then lets the
        // save and status check at the end still run.
        when (v?.id) {
            // Support is asked again on every click rather than reused from initView, so the
            // answer is always current when deciding whether to accept the toggle.
            R.id.swc_settings_sensor_acceleration -> if (!SensorManagerUtil.getInstance()
                    .isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_ACCELERATION.ordinal
                    )
            ) {
                // Rejected path: a toast explains the sensor is missing and the switch is forced
                // back off. The cast holds because every id matched in this when belongs to a
                // Switch bound in initView.
                CommonToast.make(
                    getView(),
                    getString(R.string.set_sensor_not_supports)
                ).show()
                (v as Switch).isChecked = false
                // Returning here skips persistConfigAbsent and the status notice, so a rejected
                // toggle leaves both the settings object and the saved file unchanged.
                return
            } else {
                // The field and v are the same view for this id, so the stored flag equals the
                // switch state the user just set.
                settings.setEnableAcceleration(swc_ACCELERATION.isChecked)

            }

            R.id.swc_settings_sensor_magnetic -> if (!SensorManagerUtil.getInstance()
                    .isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_MAGNETIC_FIELD.ordinal
                    )
            ) {
                CommonToast.make(
                    getView(),
                    getString(R.string.set_sensor_not_supports)
                ).show()
                (v as Switch).isChecked = false
                return
            } else {
                // Same accept-or-reject shape as acceleration. Only the enum entry and the setter
                // differ, so a new sensor switch needs a matching id branch here and a binding in
                // initView.
                settings.setEnableMagnetic(swc_MAGNETIC.isChecked)

            }

            R.id.swc_settings_sensor_orientation -> if (!SensorManagerUtil.getInstance()
                    .isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_ORIENTATION.ordinal
                    )
            ) {
                CommonToast.make(
                    getView(),
                    getString(R.string.set_sensor_not_supports)
                ).show()
                (v as Switch).isChecked = false
                return
            } else {
                settings.setEnableOrientation(swc_ORIENTATION.isChecked)

            }

            R.id.swc_settings_sensor_temperature -> if (!SensorManagerUtil.getInstance()
                    .isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_TEMPERATURE.ordinal
                    )
            ) {
                CommonToast.make(
                    getView(),
                    getString(R.string.set_sensor_not_supports)
                ).show()
                (v as Switch).isChecked = false
                return
            } else {
                // Temperature follows the same rule, so turning it on where the phone reports no
                // temperature sensor always ends with the switch off and nothing saved.
                settings.setEnableTemperature(swc_TEMPERATURE.isChecked)

            }

            R.id.swc_settings_sensor_proximity -> if (!SensorManagerUtil.getInstance()
                    .isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_PROXIMITY.ordinal
                    )
            ) {
                CommonToast.make(
                    getView(),
                    getString(R.string.set_sensor_not_supports)
                ).show()
                (v as Switch).isChecked = false
                return
            } else {
                settings.setEnableProximity(swc_PROXIMITY.isChecked)

            }

            R.id.swc_settings_sensor_light -> if (!SensorManagerUtil.getInstance()
                    .isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_LIGHT.ordinal
                    )
            ) {
                CommonToast.make(
                    getView(),
                    getString(R.string.set_sensor_not_supports)
                ).show()
                (v as Switch).isChecked = false
                return
            } else {
                // Turning a supported sensor off is always accepted, because the support check
                // depends only on the phone and never on the direction of the toggle.
                settings.setEnableLight(swc_LIGHT.isChecked)

            }

            R.id.swc_settings_sensor_pressure -> if (!SensorManagerUtil.getInstance()
                    .isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_PRESSURE.ordinal
                    )
            ) {
                CommonToast.make(
                    getView(),
                    getString(R.string.set_sensor_not_supports)
                ).show()
                (v as Switch).isChecked = false
                return
            } else {
                settings.setEnablePressure(swc_PRESSURE.isChecked)

            }

            R.id.swc_settings_sensor_humidity -> if (!SensorManagerUtil.getInstance()
                    .isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_HUMIDITY.ordinal
                    )
            ) {
                CommonToast.make(
                    getView(),
                    getString(R.string.set_sensor_not_supports)
                ).show()
                (v as Switch).isChecked = false
                return
            } else {
                settings.setEnableHumidity(swc_HUMIDITY.isChecked)

            }

            R.id.swc_settings_sensor_gravity -> if (!SensorManagerUtil.getInstance()
                    .isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_GRAVITY.ordinal
                    )
            ) {
                CommonToast.make(
                    getView(),
                    getString(R.string.set_sensor_not_supports)
                ).show()
                (v as Switch).isChecked = false
                return
            } else {
                // Gravity is checked against its own enum entry, so support for gravity is decided
                // separately from acceleration even though the two are related readings.
                settings.setEnableGravity(swc_GRAVITY.isChecked)

            }

            R.id.swc_settings_sensor_step_counter -> if (!SensorManagerUtil.getInstance()
                    .isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_STEP_COUNTER.ordinal
                    )
            ) {
                CommonToast.make(
                    getView(),
                    getString(R.string.set_sensor_not_supports)
                ).show()
                (v as Switch).isChecked = false
                return
            } else {
                settings.setEnableStepCounter(swc_STEP_COUNTER.isChecked)

            }

            R.id.swc_settings_sensor_gyroscope -> if (!SensorManagerUtil.getInstance()
                    .isSensorSupportInRealPhone(
                        BaseApplication.get(),
                        ANDROID_SENSOR_GYROSCOPE.ordinal
                    )
            ) {
                CommonToast.make(
                    getView(),
                    getString(R.string.set_sensor_not_supports)
                ).show()
                (v as Switch).isChecked = false
                return
            } else {
                // Last sensor branch; any id not listed above falls through to the empty else and
                // still reaches the save below.
                settings.setEnableGyroscope(swc_GYROSCOPE.isChecked)

            }

            else -> {}
        }
        // This runs only after an accepted toggle or an unmatched view. It stores the entire
        // settings object, not just the changed flag, under the ROM id from SetDialogManagerUtils.
        // It comes after the setter so the file holds the new value.
        MultiVMsManager.getSingleton().persistConfigAbsent(
            BaseApplication.get(),
            SetDialogManagerUtils.getInstance().getRomId(),
            settings
        )
        // Any VM status other than 10 shows the vmos_sensor_2 notice, with 3000 passed as its
        // duration. requireContext throws IllegalStateException if the fragment is no longer
        // attached when the click is handled.
        if (SetDialogManagerUtils.getInstance().getVMStatus(requireContext()) != 10) {
            CommonToast.make(
                getView(),
                getString(R.string.vmos_sensor_2), 3000
            ).show()
        }
    }


}
