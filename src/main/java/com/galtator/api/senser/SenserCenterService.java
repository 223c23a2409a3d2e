/*
 * Keeps a set of virtual machine rom ids that arrive through start commands and, on every sensor
 * change callback (it listens to all the device's sensors from onCreate to onDestroy), walks that
 * set to push an empty config Bundle through MultiVMsManager to each VM whose running state is
 * 1002. Callers reach the service through startSenser, which wraps a
 * command Bundle under KEY_CMD_BUNDLE. onStartCommand adds rom ids for ACTION_BIND_VM_PROC, and
 * onSensorChanged reads the same allVms map, dropping entries whose state is 1000.
 */
package com.galtator.api.senser;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.util.ArrayMap;

import com.galtator.api.multi.MultiVMsManager;
import com.galtator.api.util.LogUtils;
import com.galtator.core.VMOSSettings;

import java.util.Iterator;
import java.util.Map;

/**
 * 虚拟机双开下共享所有虚拟机中传感器的数据
 */
public class SenserCenterService extends Service implements SensorEventListener {
    public static final String SERVICE_INTERFACE = "com.galtator.core.SENSER_CENTER_ERVICE";
    public static final int ACTION_BIND_VM_PROC = 0x64;
    public static final String KEY_CMD_BUNDLE = "args";
    public static final String KEY_ACTION = "CMD";
    public static final String KEY_ROM_ID = "romid";

    /**
     * Key and value are both the rom id, so binding the same VM twice leaves a single entry.
     */
    public ArrayMap<Integer, Integer> allVms = new ArrayMap<>();
    
    private void sendToAllVms() {
        // Walking with an explicit iterator lets finished VMs be removed through it.remove() while
        // the loop goes on. Null or non-positive keys are skipped but stay in the map.
        for (Iterator<Map.Entry<Integer, Integer>> it = allVms.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> entry = it.next();
            Integer key = entry.getKey();
            if (key == null || key <= 0) {
                continue;
            }

            int vmRunningState = MultiVMsManager.getSingleton().getVmRunningState(key);
            // A VM in state 1000 is removed and only returns if a new bind command arrives. Every
            // other state except 1002 is simply skipped this round.
            if (vmRunningState == 1000) {
                it.remove();
                continue;
            }

            if (vmRunningState != 1002) {
                continue;
            }
            MultiVMsManager.getSingleton().persistConfig(key, new Bundle());
        }
    }

    /**
     * 启动传感器共享服务，bundle 以 KEY_CMD_BUNDLE 传给服务
     */
    public static void startSenser(Context context, Bundle bundle) {
        // The explicit component sends the intent to this service only. The action string is still
        // needed because onStartCommand ignores intents whose action differs.
        ComponentName componentName = new ComponentName(context, SenserCenterService.class);
        Intent sensrIntent = new Intent(SERVICE_INTERFACE);
        sensrIntent.setComponent(componentName);
        sensrIntent.putExtra(KEY_CMD_BUNDLE, bundle);
        context.startService(sensrIntent);
    }

    private void stopSenser() {
        stopSelf();
        // Killing the own process ends everything running in it, so nothing after this call runs.
        Process.killProcess(Process.myPid());
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (SERVICE_INTERFACE.equals(action)) {
            Bundle bundle = intent.getBundleExtra(KEY_CMD_BUNDLE);
            // Bundles without KEY_ACTION, and commands other than ACTION_BIND_VM_PROC (100), are
            // ignored without any log.
            if (bundle != null && bundle.containsKey(KEY_ACTION)) {
                int cmd = bundle.getInt(KEY_ACTION);
                switch (cmd) {
                    case ACTION_BIND_VM_PROC: {
                        int romid = 0;
                        if (bundle.containsKey(KEY_ROM_ID)) {
                            romid = bundle.getInt(KEY_ROM_ID);
                        }
                        // A missing romid stays 0 and, like any negative value, is only logged and
                        // never stored.
                        if (romid > 0) {
                            allVms.put(romid, romid);
                            VMOSSettings stngs = new VMOSSettings();
                            stngs.mRomId = romid;
                        } else {
                            LogUtils.d("invalid romid " + romid);
                        }
                    }
                    break;
                }
            }

        }
        // The restart mode is whatever Service's default implementation returns.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        sendToAllVms();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
