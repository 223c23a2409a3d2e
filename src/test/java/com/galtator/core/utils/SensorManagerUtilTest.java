package com.galtator.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galtator.core.BaseVMOSContext;
import com.galtator.core.VMOSSettings;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApp is not in the build yet
public class SensorManagerUtilTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The guest asks for the host's sensors: support follows the VM's settings, an enabled sensor
     * is listened to, and step counter readings are scaled into the VM's total, which is saved.
     */
    @Test
    public void guestSensorRequestsAreServed() throws Exception {
        System.loadLibrary("native-lib"); // loaded by the engine's classes before sensors are used
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager shadowManager = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowManager.addSensor(accelerometer);
        shadowManager.addSensor(stepCounter);

        VMOSSettings settings = new VMOSSettings();
        settings.staticInfo.romConfigPath = tmp.getRoot().getAbsolutePath();
        settings.stepScaleNum = 2;
        settings.enableGyroscope = true;
        SensorManagerUtil util = SensorManagerUtil.getInstance();
        util.initializeSensorManager(app, new BaseVMOSContext(1, settings));

        int acc = SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_ACCELERATION.ordinal();
        int steps = SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_STEP_COUNTER.ordinal();
        int gyro = SensorManagerUtil.AndroidSensor.ANDROID_SENSOR_GYROSCOPE.ordinal();
        assertTrue(SensorUtil.CheckSensorsSupport(acc));
        assertFalse("no gyroscope on this host", SensorUtil.CheckSensorsSupport(gyro));
        settings.enableAcceleration = false;
        assertFalse("switched off for this VM", SensorUtil.CheckSensorsSupport(acc));

        SensorUtil.EnableSensors(steps);
        assertTrue(shadowManager.hasListener(util, stepCounter));

        util.onSensorChanged(SensorEventBuilder.newBuilder(stepCounter, new float[] {1000f}).build());
        util.onSensorChanged(SensorEventBuilder.newBuilder(stepCounter, new float[] {1010f}).build());
        assertEquals(1020f, settings.totalStepCount, 0f);
        assertEquals(1010f, settings.totalStepCountInRealPhone, 0f);

        File saved = new File(tmp.getRoot(), BaseVMOSContext.SETTINGS_FILE);
        String json = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertEquals(1000f, new Gson().fromJson(json, VMOSSettings.class).totalStepCount, 0f);

        SensorUtil.DisableSensors(steps);
        assertFalse(shadowManager.hasListener(util, stepCounter));
    }
}
