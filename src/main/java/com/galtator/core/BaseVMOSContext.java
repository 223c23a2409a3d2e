package com.galtator.core;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The engine side's context of one VM (its id and settings), with saving. Helpers such as
 * SensorManagerUtil read the settings here and call saveSettings after changing them (for
 * example the step counter totals).
 */
public class BaseVMOSContext extends VMOSContext {
    public static final String SETTINGS_FILE = "vmos_settings.json";

    public BaseVMOSContext() {
    }

    public BaseVMOSContext(int vmId, VMOSSettings vmConfig) {
        super(vmId, vmConfig);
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
