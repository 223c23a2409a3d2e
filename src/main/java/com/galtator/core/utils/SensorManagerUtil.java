/*
 * Bridges the device's hardware sensors to a native layer. initializeSensorManager fetches the
 * system SensorManager, allocates per-index state and starts a background handler thread. After
 * that, EnableSensors and DisableSensors register or drop this object as the listener for sensors
 * addressed by AndroidSensor ordinal. Each reading reaches onSensorChanged, which converts the
 * platform type to that ordinal and hands the values to the handler thread, either as posted event
 * objects or as messages that handleMessage passes to the native SensorChanged. Step counter
 * readings are rescaled against totals kept in VMOSSettings and saved through the BaseVMOSContext
 * listener.
 */
package com.galtator.core.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galtator.core.BaseVMOSContext;
import com.galtator.core.VMOSSettings;

/**
 * One object plays both roles: SensorEventListener receives platform events, and Handler.Callback
 * processes the messages this class queues on its own background thread.
 */
public class SensorManagerUtil implements SensorEventListener, Handler.Callback {

    public static final String TAG = "SensorManagerUtil";

    /**
     * Created in initializeSensorManager and null until then, so sensor events must not arrive
     * before that call.
     */
    public Handler handler;
    public BaseVMOSContext listener;
    public VMOSSettings settings;

    /**
     * Per-index registration parameters written by SetDelay and read by EnableSensors; they are
     * zero-filled, so an index never passed to SetDelay registers with level 0 and latency 0.
     */
    public int[] delayLevels;
    public int[] delayMicros;

    /**
     * The ordinals of this enum are the sensor indices used by every public method and by the
     * native callback; MAX_SENSORS is also the index given to unrecognized platform types.
     */
    public enum AndroidSensor {
        ANDROID_SENSOR_ACCELERATION,    //加速度计
        ANDROID_SENSOR_MAGNETIC_FIELD,  //磁场仪
        ANDROID_SENSOR_ORIENTATION,     //方向
        ANDROID_SENSOR_TEMPERATURE,     //温度仪
        ANDROID_SENSOR_PROXIMITY,       //距离传感器
        ANDROID_SENSOR_LIGHT,           //光传感器
        ANDROID_SENSOR_PRESSURE,        //压力传感器
        ANDROID_SENSOR_HUMIDITY,        //湿度传感器
        ANDROID_SENSOR_GRAVITY,         //重力传感器
        ANDROID_SENSOR_STEP_COUNTER,    //手机当前的步数，会累计，除非重启手机
        ANDROID_SENSOR_STEP_DETECTOR,   //当前步数，不会累计
        ANDROID_SENSOR_GYROSCOPE,       //陀螺仪
        MAX_SENSORS                     //传感器数量，无实际意义，仅记录
    }

    public SensorManager sensorManager;
    public Sensor[] sensors;
    /**
     * Created eagerly when the class loads, but it holds no usable state until
     * initializeSensorManager has run.
     */
    public static SensorManagerUtil instance = new SensorManagerUtil();

    public static SensorManagerUtil getInstance() {
        return instance;
    }

    private @interface SensorMode {
        int MODE_NORMAL = 1;
        int MODE_GAME = 2;
    }

    /**
     * Maps a platform Sensor.TYPE_* value to an AndroidSensor ordinal, e.g. TYPE_GYROSCOPE gives
     * 11; any other type gives 12, the MAX_SENSORS ordinal.
     */
    private int toSensorIndex(int sensorType) {
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                return AndroidSensor.ANDROID_SENSOR_ACCELERATION.ordinal();
            case Sensor.TYPE_MAGNETIC_FIELD:
                return AndroidSensor.ANDROID_SENSOR_MAGNETIC_FIELD.ordinal();
            case Sensor.TYPE_ORIENTATION:
                return AndroidSensor.ANDROID_SENSOR_ORIENTATION.ordinal();
            case Sensor.TYPE_TEMPERATURE:
                return AndroidSensor.ANDROID_SENSOR_TEMPERATURE.ordinal();
            case Sensor.TYPE_PROXIMITY:
                return AndroidSensor.ANDROID_SENSOR_PROXIMITY.ordinal();
            case Sensor.TYPE_LIGHT:
                return AndroidSensor.ANDROID_SENSOR_LIGHT.ordinal();
            case Sensor.TYPE_PRESSURE:
                return AndroidSensor.ANDROID_SENSOR_PRESSURE.ordinal();
            case Sensor.TYPE_RELATIVE_HUMIDITY:
                return AndroidSensor.ANDROID_SENSOR_HUMIDITY.ordinal();
            case Sensor.TYPE_GRAVITY:
                return AndroidSensor.ANDROID_SENSOR_GRAVITY.ordinal();
            case Sensor.TYPE_STEP_COUNTER:
                return AndroidSensor.ANDROID_SENSOR_STEP_COUNTER.ordinal();
            case Sensor.TYPE_STEP_DETECTOR:
                return AndroidSensor.ANDROID_SENSOR_STEP_DETECTOR.ordinal();
            case Sensor.TYPE_GYROSCOPE:
                return AndroidSensor.ANDROID_SENSOR_GYROSCOPE.ordinal();
            default:
                return AndroidSensor.MAX_SENSORS.ordinal();
        }
    }

    /**
     * Inverse of toSensorIndex; the MAX_SENSORS ordinal matches no case and yields 0, and an index
     * of 13 or more throws ArrayIndexOutOfBoundsException from values().
     */
    private int toSensorType(int sensorIndex) {
        int type = 0;
        switch (AndroidSensor.values()[sensorIndex]) {
            case ANDROID_SENSOR_ACCELERATION:
                type = Sensor.TYPE_ACCELEROMETER;
                break;
            case ANDROID_SENSOR_MAGNETIC_FIELD:
                type = Sensor.TYPE_MAGNETIC_FIELD;
                break;
            case ANDROID_SENSOR_ORIENTATION:
                type = Sensor.TYPE_ORIENTATION;
                break;
            case ANDROID_SENSOR_TEMPERATURE:
                type = Sensor.TYPE_TEMPERATURE;
                break;
            case ANDROID_SENSOR_PROXIMITY:
                type = Sensor.TYPE_PROXIMITY;
                break;
            case ANDROID_SENSOR_LIGHT:
                type = Sensor.TYPE_LIGHT;
                break;
            case ANDROID_SENSOR_PRESSURE:
                type = Sensor.TYPE_PRESSURE;
                break;
            case ANDROID_SENSOR_HUMIDITY:
                type = Sensor.TYPE_RELATIVE_HUMIDITY;
                break;
            case ANDROID_SENSOR_GRAVITY:
                type = Sensor.TYPE_GRAVITY;
                break;
            case ANDROID_SENSOR_STEP_COUNTER:
                type = Sensor.TYPE_STEP_COUNTER;
                break;
            case ANDROID_SENSOR_STEP_DETECTOR:
                type = Sensor.TYPE_STEP_DETECTOR;
                break;
            case ANDROID_SENSOR_GYROSCOPE:
                type = Sensor.TYPE_GYROSCOPE;
                break;
        }
        return type;
    }

    /**
     * Must run before any other instance method. Settings are read from the listener first, so
     * they are set even when the sensor service is missing, but in that case the early return
     * leaves the arrays and the handler null.
     */
    public void initializeSensorManager(Context context, BaseVMOSContext listener) {
        this.listener = listener;
        settings = listener.getSettings();
        Object sensorManager = context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }

        if (sensorManager instanceof SensorManager) {
            this.sensorManager = (SensorManager) sensorManager;
        }

        // The arrays are indexed by AndroidSensor ordinal; only the first 13 slots can be reached
        // through toSensorType.
        sensors = new Sensor[32];
        delayLevels = new int[32];
        delayMicros = new int[32];

        HandlerThread handlerThread = new HandlerThread("sensorEventHandler");
        handlerThread.start();
        // The handler uses this object as its Callback, so messages sent from onSensorChanged are
        // processed by handleMessage on the new thread.
        handler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * True only when settings exist, the matching switch in the settings is on, and the device
     * reports a default sensor of that type.
     */
    public boolean CheckSensorsSupport(int sensorIndex) {
        if(settings == null){
            return false;
        }
        if (isSensorEnabled(sensorIndex) && this.sensorManager != null) {
            return this.sensorManager.getDefaultSensor(toSensorType(sensorIndex)) != null;
        } else {
            return false;
        }
    }

    /**
     * Checks hardware presence only and ignores the user's settings; if the manager was not set up
     * yet, it is fetched here and kept for later calls.
     */
    public boolean isSensorSupportInRealPhone(Context context, int sensorIndex) {
        if(this.sensorManager == null){
            this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        return this.sensorManager.getDefaultSensor(toSensorType(sensorIndex)) != null;
    }

    /**
     * Unregisters only the sensor stored by the last EnableSensors call on that index; other
     * sensors stay registered.
     */
    public void DisableSensors(int sensorIndex) {
        if (sensorManager != null && sensors[sensorIndex] != null) {
            sensorManager.unregisterListener(this, sensors[sensorIndex]);
        }
    }

    /**
     * Looks up the default sensor again on every call and stores it, so DisableSensors unregisters
     * the same object; if the device has none, the slot becomes null and nothing is registered.
     */
    public void EnableSensors(int sensorIndex) {
        if (sensorManager == null) {
            return;
        }

        int type = toSensorType(sensorIndex);
        sensors[sensorIndex] = sensorManager.getDefaultSensor(type);
        if (sensors[sensorIndex] != null) {
            // The accelerometer always uses SENSOR_DELAY_NORMAL regardless of SetDelay. Other
            // sensors use the four-argument registerListener, where the stored level is the
            // sampling period argument and the stored microseconds are the maximum report latency.
            if (type == (Sensor.TYPE_ACCELEROMETER)) {
                sensorManager.registerListener(this, sensors[sensorIndex], SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                sensorManager.registerListener(this, sensors[sensorIndex], delayLevels[sensorIndex], delayMicros[sensorIndex]);
            }
        }
    }

    /**
     * Converts a period in microseconds to a level matching SensorManager's SENSOR_DELAY_FASTEST,
     * GAME, UI and NORMAL codes (0 to 3). For example, 20000 gives 1, while an unlisted value such
     * as 50000 falls to 3 and is still stored unchanged as the raw microseconds.
     */
    public void SetDelay(int sensorIndex, int delayTime) {
        switch (delayTime) {
            case 1000:
                delayLevels[sensorIndex] = 0;
                break;
            case 20000:
                delayLevels[sensorIndex] = 1;
                break;
            case 66667:
                delayLevels[sensorIndex] = 2;
                break;
            case 200000:
                delayLevels[sensorIndex] = 3;
                break;
            default:
                delayLevels[sensorIndex] = 3;
                break;
        }
        delayMicros[sensorIndex] = delayTime;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        int sensorType = sensorEvent.sensor.getType();
        // Unknown types get index 12 here and are then dropped, because no case of the switch
        // below matches them.
        int sensorIndex = toSensorIndex(sensorType);
        Handler handler = this.handler;

        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
            case Sensor.TYPE_MAGNETIC_FIELD:
            case Sensor.TYPE_ORIENTATION:
            case Sensor.TYPE_GYROSCOPE:
            case Sensor.TYPE_GRAVITY:
                // Three-axis sensors forward x, y and z through a posted event object that runs on
                // the handler thread.
                handler.post(new SensorVectorEvent(this, sensorIndex, sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]));
                break;
            case Sensor.TYPE_TEMPERATURE:
                handler.post(new TemperatureEvent(this, sensorIndex, sensorEvent.values[0]));
                break;
            case Sensor.TYPE_PROXIMITY:
                handler.post(new ProximityEvent(this, sensorIndex, sensorEvent.values[0]));
                break;
            case Sensor.TYPE_RELATIVE_HUMIDITY:
                // Humidity readings are received but not forwarded anywhere.
                break;
            case Sensor.TYPE_LIGHT:
            case Sensor.TYPE_PRESSURE:
            case Sensor.TYPE_STEP_DETECTOR:
            case Sensor.TYPE_STEP_COUNTER:
                // 光线、压力和步数只传递第一个值
                float steps = sensorEvent.values[0];
                if (sensorType == Sensor.TYPE_STEP_COUNTER) {
                    // The stored real-phone total is reset to the current reading when it is unset
                    // (0) or larger than the reading, as when the hardware counter restarts, so
                    // the difference below never goes negative.
                    if (settings.getTotalStepCountInRealPhone() == 0 || settings.getTotalStepCountInRealPhone() > steps) {
                        settings.setTotalStepCountInRealPhone(steps);
                    }
                    // On the very first reading the virtual total starts equal to the hardware
                    // count and is saved at once.
                    if (settings.getTotalStepCount() == 0) {
                        settings.setTotalStepCount(steps);
                        listener.saveSettings();
                    }
                    // Adds the scaled increase since the last reading to the virtual total. For
                    // example, virtual 500, last real 1000, new reading 1010 and scale 2 give 500
                    // + 10 × 2 = 520; afterwards 1010 and 520 become the stored values.
                    float currentCount = settings.getTotalStepCount() + (steps - settings.getTotalStepCountInRealPhone()) * settings.getStepScaleNum();
                    settings.setTotalStepCountInRealPhone(steps);
                    settings.setTotalStepCount(currentCount);
                    steps = currentCount;

                    // Every step reading queues a save 30 s later; the first one to fire removes
                    // the rest, so a burst of steps causes one save rather than one per event.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_STEP_COUNTER_ENTER_BACKGROUND), STEP_COUNTER_ENTER_BACKGROUND);
                }

                // The value is boxed into a Float in obj, which handleMessage unboxes; for the
                // step counter it is the scaled total, not the hardware count.
                handler.sendMessage(handler.obtainMessage(MSG_SENSOR_CHANGED, sensorIndex, 0, steps));
                break;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Implemented in native code; single-value sensors arrive here with their value as event_x and
     * with y and z set to 0.
     */
    public native void SensorChanged(int sensor_idx, float event_x, float event_y, float event_z);

    private static final int MSG_SENSOR_CHANGED = 1;
    private static final int MSG_STEP_COUNTER_ENTER_BACKGROUND = 2;
    /**
     * Delay in milliseconds before a queued step-counter save runs.
     */
    private static final int STEP_COUNTER_ENTER_BACKGROUND = 30000;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SENSOR_CHANGED:
                SensorChanged(msg.arg1, (Float) msg.obj, 0.0f, 0.0f);
                break;
            case MSG_STEP_COUNTER_ENTER_BACKGROUND:
                // Drops any further save requests queued by later step events before saving once.
                handler.removeMessages(MSG_STEP_COUNTER_ENTER_BACKGROUND);
                if (listener != null) {
                    listener.saveSettings();
                }
                break;
        }
        return true;
    }

    private boolean isSensorEnabled(int sensorIndex) {
        boolean isEnabled = false;
        switch (AndroidSensor.values()[sensorIndex]) {
            case ANDROID_SENSOR_ACCELERATION:
                isEnabled = settings.isEnableAcceleration();
                break;
            case ANDROID_SENSOR_MAGNETIC_FIELD:
                isEnabled = settings.isEnableMagnetic();
                break;
            case ANDROID_SENSOR_ORIENTATION:
                isEnabled = settings.isEnableOrientation();
                break;
            case ANDROID_SENSOR_GYROSCOPE:
                isEnabled = settings.isEnableGyroscope();
                break;
            case ANDROID_SENSOR_GRAVITY:
                isEnabled = settings.isEnableGravity();
                break;
            case ANDROID_SENSOR_TEMPERATURE:
                isEnabled = settings.isEnableTemperature();
                break;
            case ANDROID_SENSOR_PROXIMITY:
                isEnabled = settings.isEnableProximity();
                break;
            case ANDROID_SENSOR_LIGHT:
                isEnabled = settings.isEnableLight();
                break;
            case ANDROID_SENSOR_PRESSURE:
                isEnabled = settings.isEnablePressure();
                break;
            case ANDROID_SENSOR_HUMIDITY:
                isEnabled = settings.isEnableHumidity();
                break;
            case ANDROID_SENSOR_STEP_COUNTER:
            case ANDROID_SENSOR_STEP_DETECTOR:
                isEnabled = settings.isEnableStepCounter();
                break;
        }
        return isEnabled;
    }
}
