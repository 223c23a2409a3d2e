/*
 * The guest versions the app knows and the start path's access to the VM engines: the VMOS
 * registry under the names the start path uses. A VM's ROM lives in dataDir/osimg/r/ot<id in hex>/
 * beside its ot<id>_config; its engine exists once that folder holds an unpacked ROM, for the
 * guest version the ROM names.
 */
package unnamed;

import android.content.Context;

import com.galtator.core.BaseVMOSEngineImpl;
import com.galtator.core.VMOS;
import com.galtator.core.VMOSEngine;
import com.galtator.core.VMOSSettings;
import com.galtator.utillibrary.GsonUtil;

import java.io.File;
import java.io.IOException;

public class GuestEngineRegistry {

    /**
     * The guest systems, as a ROM's guestSystemVersion names them.
     */
    public enum SystemVersion {
        ANDROID_4_4, ANDROID_5_1, ANDROID_7_1
    }

    private static final GuestEngineRegistry INSTANCE = new GuestEngineRegistry();

    public static GuestEngineRegistry getInstance() {
        return INSTANCE;
    }

    static File romRoot(Context context, int vmId) {
        return new File(context.getApplicationInfo().dataDir, "osimg/r/ot" + String.format("%02x", vmId));
    }

    /**
     * The VM's engine; null while the VM has no unpacked ROM.
     */
    public VmEngineController getEngine(Context context, int vmId) {
        VMOSEngine engine = VMOS.getInstance().findEngine(vmId);
        if (engine == null) {
            File root = romRoot(context, vmId);
            String[] unpacked = root.list();
            if (unpacked == null || unpacked.length == 0) {
                return null;
            }
            File config = new File(context.getApplicationInfo().dataDir, "osimg/r/ot" + String.format("%02x", vmId) + "_config");
            VMOSSettings settings = config.exists() ? GsonUtil.fromJson(config, VMOSSettings.class) : null;
            if (settings == null) {
                settings = VMOSSettings.defaultSettings(context, vmId, null);
            }
            settings.setRomRootDir(root.getAbsolutePath() + "/");
            settings.setAppDataDir(context.getApplicationInfo().dataDir + "/");
            engine = VMOS.getInstance().getEngine(context, settings);
            if (engine != null) {
                engine.getVMOSContext().vmConfig = settings;
            }
        }
        return (VmEngineController) engine;
    }

    /**
     * The VM's engine while it is in this process, else null.
     */
    public VmEngineController getDisplay(int vmId) {
        return (VmEngineController) VMOS.getInstance().findEngine(vmId);
    }

    /**
     * Unpacks the ROM archive (7z or zip) into the VM's ROM folder; false when that fails.
     */
    public boolean unpackRom(Context context, String archive, int vmId) {
        try {
            BaseVMOSEngineImpl.unpack(new File(archive), romRoot(context, vmId));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void remove(Context context, int vmId) {
        VMOS.getInstance().deleteGuestOS(context, vmId);
        org.apache.commons.io.FileUtils.deleteQuietly(romRoot(context, vmId));
    }
}
