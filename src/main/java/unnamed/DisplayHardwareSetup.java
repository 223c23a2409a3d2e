package unnamed;

import android.content.Context;

import com.galtator.core.utils.BufferStore;
import com.galtator.core.utils.CameraBuffer;
import com.galtator.core.utils.ChangeBuffer;
import com.galtator.core.utils.NativeAudioManagerUtil;
import com.galtator.core.utils.NativeUtil;
import com.galtator.core.utils.NotificationBuffer;
import com.galtator.core.utils.SensorManagerUtil;
import com.galtator.core.utils.SetBuffer;

public class DisplayHardwareSetup extends AbstractHardwareSetup {
    private static long cipherKey = 6570701573833438542L;

    @Override
    public void onPrepare(Context context) {
        if (store.getEnableCamera())
            CameraBuffer.getInstance().init(context);
        if (store.getEnableVibrator()) {
            NotificationBuffer.getInstance();
            NotificationBuffer.init(context);
        }
        if (store.getEnableSensor())
            SensorManagerUtil.getInstance().register(context, this);
        if (store.getEnableGps())
            ChangeBuffer.getInstance().register(context);
        if (store.isSimReady())
            SetBuffer.getInstance().init(context);
        if (store.isDeviceSupported()) {
            BufferStore.getInstance().init(context, 0);
        }
        NativeAudioManagerUtil.getInstance()
                .setPaused(store.getIsAudioEnbale(), decode(new char[]{}).intern());
    }

    @Override
    public void applyConfig(Context context, int instanceId) {
        label = String.format(decode(new char[]{}).intern(), instanceId);
        String dataDir = context.getApplicationContext().getApplicationInfo().dataDir;
        store.setKernelVersion(dataDir + decode(new char[]{}).intern());
        store.setSerialNumber(dataDir + decode(new char[]{}).intern() +
                String.format(decode(new char[]{}).intern(), instanceId) + decode(new char[]{}).intern());
        store.setHardwareId(store.getKernelVersion() + decode(new char[]{}).intern() +
                String.format(decode(new char[]{}).intern(), instanceId) + decode(new char[]{}).intern());
        store.setManufacturer(store.getKernelVersion() + decode(new char[]{}).intern() +
                String.format(decode(new char[]{}).intern(), instanceId) + decode(new char[]{}).intern());
        store.setVersionName(decode(new char[]{}).intern());
        store.setVersionCode(0);
        store.setCpuAbi(null);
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
        NativeUtil.setSdrPair(store.getKernelVersion() + decode(new char[]{}).intern() + label +
                decode(new char[]{}).intern(), store.getSerialNumber());
    }

    // Decodes an obfuscated string constant; the first four chars are the XOR seed.
    private static String decode(char[] data) {
        char[] chars = CharCipher.decrypt(cipherKey, data);
        for (int i = 4; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * cipherKey);
        }
        return new String(chars, 4, chars.length - 4);
    }
}
