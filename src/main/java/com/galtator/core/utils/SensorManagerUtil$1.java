package com.galtator.core.utils;

class SensorManagerUtil$1 {
    private static int primaryCounter;
    private static int secondaryCounter;
    static final int[] $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType;

    static {
        primaryCounter = 0;
        secondaryCounter = 1;
        $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType = new int[SensorManagerUtil.SensorType.values().length];
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.ACCELEROMETER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.MAGNETIC_FIELD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.ORIENTATION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.GYROSCOPE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.LIGHT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.PRESSURE.ordinal()] = 6;
            primaryCounter = (secondaryCounter + 3) % 128;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.TEMPERATURE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.PROXIMITY.ordinal()] = 8;
            secondaryCounter = (primaryCounter + 65) % 128;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.GRAVITY.ordinal()] = 9;
            primaryCounter = (secondaryCounter + 123) % 128;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.LINEAR_ACCELERATION.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.ROTATION_VECTOR.ordinal()] = 11;
            secondaryCounter = (primaryCounter + 29) % 128;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vmos$core$utils$SensorManagerUtil$SensorType[SensorManagerUtil.SensorType.RELATIVE_HUMIDITY.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
    }
}
