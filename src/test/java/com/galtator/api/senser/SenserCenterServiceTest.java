package com.galtator.api.senser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the service alone: it needs no app start
public class SenserCenterServiceTest {

    /** The service hears the device's sensors while it lives, and lets them go when destroyed. */
    @Test
    public void listensToTheSensorsWhileCreated() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        ServiceController<SenserCenterService> controller = Robolectric.buildService(SenserCenterService.class).create();
        SenserCenterService service = controller.get();
        assertTrue(shadowOf(sensors).hasListener(service, accelerometer));

        controller.destroy();
        assertFalse(shadowOf(sensors).hasListener(service));
    }
}
