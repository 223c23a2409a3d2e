package com.galtator.core.utils;

/**
 * A single-value reading posted to SensorManagerUtil's handler thread, where it is handed to the
 * native SensorChanged with y and z set to 0.
 */
class TemperatureEvent implements Runnable {
    private final SensorManagerUtil sensorManagerUtil;
    private final int type;
    private final float value;

    TemperatureEvent(SensorManagerUtil sensorManagerUtil, int type, float value) {
        this.sensorManagerUtil = sensorManagerUtil;
        this.type = type;
        this.value = value;
    }

    @Override
    public void run() {
        sensorManagerUtil.SensorChanged(type, value, 0.0f, 0.0f);
    }
}
