package com.galtator.core.utils;

class SensorVectorEvent implements Runnable {
    private static int primaryCounter = 0;
    private static int secondaryCounter = 1;

    final SensorManagerUtil this$0;

    final int val$type;

    final float val$x;

    final float val$y;

    final float val$z;

    SensorVectorEvent(SensorManagerUtil sensorManagerUtil, int i, float f, float f2, float f3) {
        this.this$0 = sensorManagerUtil;
        this.val$type = i;
        this.val$x = f;
        this.val$y = f2;
        this.val$z = f3;
    }

    @Override
    public void run() {
        int step = primaryCounter + 41;
        secondaryCounter = step % 128;
        this.this$0.SensorChanged(this.val$type, this.val$x, this.val$y, this.val$z);
        if (step % 2 == 0) {
            // Throws NullPointerException on this branch
            int length = ((Object[]) null).length;
        }
    }
}
