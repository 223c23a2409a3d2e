package com.galtator.core;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.SecureRandom;

/**
 * The engine side's context of one VM (its id and settings), with saving. Helpers such as
 * SensorManagerUtil read the settings here and call saveSettings after changing them (for
 * example the step counter totals).
 */
public class BaseVMOSContext extends VMOSContext {
    public static final String SETTINGS_FILE = "vmos_settings.json";

    /**
     * The ids the guest presents as its device's (IMEI, Wi-Fi MAC, serial number), made once per
     * context.
     */
    public static class DeviceInfo {
        private static final SecureRandom RANDOM = new SecureRandom();
        private final String imei;
        private final String mac;
        private final String serialno;

        public DeviceInfo() {
            StringBuilder digits = new StringBuilder("86");
            while (digits.length() < 14) {
                digits.append(RANDOM.nextInt(10));
            }
            int sum = 0;
            for (int i = 0; i < 14; i++) {
                int d = digits.charAt(13 - i) - '0';
                if (i % 2 == 0) {
                    d *= 2;
                    if (d > 9) {
                        d -= 9;
                    }
                }
                sum += d;
            }
            imei = digits.append((10 - sum % 10) % 10).toString();
            mac = String.format("02:%02x:%02x:%02x:%02x:%02x", RANDOM.nextInt(256), RANDOM.nextInt(256),
                    RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
            serialno = Long.toHexString(RANDOM.nextLong() & 0xffffffffffffL).toUpperCase();
        }

        public String getImei() {
            return imei;
        }

        public String getMac() {
            return mac;
        }

        public String getSerialno() {
            return serialno;
        }
    }

    public DeviceInfo deviceInfo = new DeviceInfo();

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public BaseVMOSContext() {
    }

    public BaseVMOSContext(int vmId, VMOSSettings vmConfig) {
        super(vmId, vmConfig);
    }

    /**
     * The VM's settings, as the start path names them (VmEngineController.getVmosContext().getProfile()).
     */
    public VMOSSettings getProfile() {
        return vmConfig;
    }

    public VMOSSettings getSettings() {
        return vmConfig;
    }

    /**
     * Writes the settings as JSON into the ROM's config folder; without a config folder there is
     * nowhere to keep them and nothing is written.
     */
    public void saveSettings() {
        if (vmConfig == null || vmConfig.staticInfo == null || vmConfig.staticInfo.romConfigPath == null) {
            return;
        }
        File dir = new File(vmConfig.staticInfo.romConfigPath);
        dir.mkdirs();
        try (Writer out = new FileWriter(new File(dir, SETTINGS_FILE))) {
            new Gson().toJson(vmConfig, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
