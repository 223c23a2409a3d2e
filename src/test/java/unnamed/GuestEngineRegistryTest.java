package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtator.core.vmos51.VMOS51Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApp is not in the build yet
public class GuestEngineRegistryTest {

    /**
     * The start path's registry: no engine before the VM's ROM is unpacked; after it, the engine
     * of the version the ROM names, configured to that ROM version; removal takes the VM away.
     */
    @Test
    public void engineComesWithTheUnpackedRomAndGoesWithTheVm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.loadLibrary("native-lib"); // loaded at the app's start (networklibrary)
        GuestEngineRegistry registry = GuestEngineRegistry.getInstance();
        int vmId = 7;
        assertNull(registry.getEngine(app, vmId));
        assertFalse("a missing archive is not unpacked", registry.unpackRom(app, new File(app.getFilesDir(), "none.zip").getPath(), vmId));

        File rom = new File(app.getFilesDir(), "rootfs");
        rom.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rom))) {
            zip.putNextEntry(new ZipEntry("system/build.prop"));
            zip.write("ro.build.version.release=5.1.1\n".getBytes());
        }
        assertTrue(registry.unpackRom(app, rom.getPath(), vmId));
        VmEngineController engine = registry.getEngine(app, vmId);
        assertTrue(engine instanceof VMOS51Engine);
        assertSame(engine, registry.getDisplay(vmId));
        engine.configure(1, 12, "full");
        engine.applyVersion(12);
        assertEquals(12, engine.getEngineVersion());
        assertEquals(VmEngineController.EngineStates.DEFAULT, engine.getState());

        registry.remove(app, vmId);
        assertNull(registry.getDisplay(vmId));
        assertFalse(new File(app.getApplicationInfo().dataDir, "osimg/r/ot07").exists());
        assertNull(registry.getEngine(app, vmId));
    }
}
