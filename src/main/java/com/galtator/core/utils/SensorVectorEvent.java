package com.galtator.core.utils;

class SensorVectorEvent implements Runnable {
    private static int primaryCounter = 0;
    private static int secondaryCounter = 1;

    final SensorManagerUtil sensorManagerUtil;

    final int type;

    final float x;

    final float y;

    final float z;

    SensorVectorEvent(SensorManagerUtil sensorManagerUtil, int type, float x, float y, float z) {
        this.sensorManagerUtil = sensorManagerUtil;
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void run() {
        int step = primaryCounter + 41;
        secondaryCounter = step % 128;
        this.sensorManagerUtil.SensorChanged(this.type, this.x, this.y, this.z);
        if (step % 2 == 0) {
            // Throws NullPointerException on this branch
            int length = ((Object[]) null).length;
        }
    }
}
