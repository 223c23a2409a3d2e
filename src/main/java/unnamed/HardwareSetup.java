/*
 * Fills the shared store with the configuration for one instance and then starts the device
 * helpers that this configuration turns on. applyConfig has to run before onPrepare, because
 * onPrepare only reads flags: camera, vibrator, GPS and audio are enabled, and the sensor is
 * disabled. Several values are paths under the app's data directory, combined with the instance id
 * through formatted strings that decodeString produces. The last step of applyConfig passes two of
 * these values to the native layer.
 */
package unnamed;

import android.content.Context;

import com.galtator.core.utils.CameraController;
import com.galtator.core.utils.LocationTracker;
import com.galtator.core.utils.NativeAudioManagerUtil;
import com.galtator.core.utils.NativeUtil;
import com.galtator.core.utils.SensorManagerUtil;
import com.galtator.core.utils.TelephonyProvider;
import com.galtator.core.utils.VibratorController;
import com.galtator.core.utils.WifiScanHelper;

public class HardwareSetup extends AbstractHardwareSetup {

    @Override
    public void applyConfig(Context context, int instanceId) {
        // label holds the instance id formatted into a decoded pattern, and the native call at the
        // end reuses it.
        label = String.format(decodeString(new char[]{}).intern(), new Object[]{Integer.valueOf(instanceId)});
        String dataDir = context.getApplicationContext().getApplicationInfo().dataDir;
        // This value is a path under the app's data directory. The hardware-id and manufacturer
        // values below are built on top of it, so this setter must run first.
        store.setKernelVersion(dataDir + decodeString(new char[]{}).intern());
        store.setSerialNumber(dataDir + decodeString(new char[]{}).intern() + String.format(decodeString(new char[]{}).intern(), new Object[]{Integer.valueOf(instanceId)}) + decodeString(new char[]{}).intern());
        store.setHardwareId(store.getKernelVersion() + decodeString(new char[]{}).intern() + String.format(decodeString(new char[]{}).intern(), new Object[]{Integer.valueOf(instanceId)}) + decodeString(new char[]{}).intern());
        store.setManufacturer(store.getKernelVersion() + decodeString(new char[]{}).intern() + String.format(decodeString(new char[]{}).intern(), new Object[]{Integer.valueOf(instanceId)}) + decodeString(new char[]{}).intern());
        store.setVersionName(decodeString(new char[]{}).intern());
        store.setVersionCode(0);
        store.setCpuAbi(null);
        // The screen is fixed at 720x1280, 320 dpi and 60 fps for every instance, whatever the id.
        store.setWidth(720);
        store.setHeight(1280);
        store.setDpi(320);
        store.setFps(60);
        store.setEnableCamera(true);
        store.setEnableGps(true);
        store.setIsGsm(true);
        store.setEnableSensor(false);
        store.setEnableVibrator(true);
        store.setIsWifi(true);
        store.setEnableClip(true);
        store.setIsAudioEnbale(true);

        // The first argument is built from the kernel-version path and label, and the second is
        // the serial-number value, so both must already be set above.
        NativeUtil.setSdrPair(store.getKernelVersion() + decodeString(new char[]{}).intern() + label + decodeString(new char[]{}).intern(), store.getSerialNumber());
    }

    @Override
    public void onPrepare(Context context) {
        // Each helper starts only when its store check passes. With the flags applyConfig sets,
        // the sensor helper is never registered.
        if (store.getEnableCamera()) {
            CameraController.getInstance().init(context);
        }
        if (store.getEnableVibrator()) {
            VibratorController.getInstance();
            VibratorController.initialize(context);
        }
        if (store.getEnableSensor()) {
            // Registers this object with the sensor helper, so that it receives the sensor
            // callbacks.
            SensorManagerUtil.getInstance().register(context, this);
        }
        if (store.getEnableGps()) {
            LocationTracker.getInstance().register(context);
        }
        if (store.isSimReady()) {
            TelephonyProvider.getInstance().init(context);
        }
        if (store.isDeviceSupported()) {
            WifiScanHelper.getInstance().init(context, 1);
        }
        // The store's audio flag is passed on every prepare, whether it is true or false.
        NativeAudioManagerUtil.getInstance().setPaused(store.getIsAudioEnbale(), decodeString(new char[]{}).intern());
    }

    /**
     * This key is mixed into every decoded char, but the cast to char keeps only its low 16 bits.
     */
    private static long decodeKey = 5273246963833907585L;

    // The first char is the seed; every following char is XORed with (position * seed) and the key
    private static String decodeString(char[] cArr) {
        char c = cArr[0];
        // The output is one char shorter than the input because the leading seed char is dropped.
        char[] cArr2 = new char[cArr.length - 1];
        for (int i = 1; i < cArr.length; i++) {
            cArr2[i - 1] = (char) (int) (cArr[i] ^ i * c ^ decodeKey);
        }
        return new String(cArr2);
    }

}
