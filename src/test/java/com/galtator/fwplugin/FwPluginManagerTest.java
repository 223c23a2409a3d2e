package com.galtator.fwplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtator.fwplugin.core.PluginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // no caller in the program: the manager runs as the library its callers would use
public class FwPluginManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static PluginInfo plugin(String pkg, String dexName, String soName) {
        PluginInfo info = new PluginInfo();
        info.pkg = pkg;
        info.vName = "1.0";
        info.vCode = 3;
        info.dexName = dexName;
        info.soName = soName;
        info.mainClaz = pkg + ".Main";
        return info;
    }

    /** Two plugins are saved (the caller writes their files), listed back, and one is deleted. */
    @Test
    public void savesListsAndDeletesPlugins() throws Exception {
        String parent = tmp.getRoot().getAbsolutePath();
        new File(parent, "data").mkdir();
        FwPluginManager manager = FwPluginManager.getInstance();
        List<String> written = new ArrayList<>();
        FwPluginManager.PluginJarAndSoSaveCaller caller = (jarPath, soPath) -> {
            try (FileOutputStream out = new FileOutputStream(jarPath)) {
                out.write(1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            written.add(jarPath);
            written.add(soPath);
        };
        manager.savePlugin(parent, "com.a", plugin("com.a", "a.jar", "liba.so"), caller);
        manager.savePlugin(parent, "com.b", plugin("com.b", "b.jar", null), caller);

        assertEquals(parent + "/data/plugins/com.a/a.jar", written.get(0));
        assertEquals(parent + "/data/plugins/com.a/lib/liba.so", written.get(1));
        assertNull(written.get(3));
        assertTrue(new File(written.get(2)).isFile());

        List<PluginInfo> all = manager.listAll(parent);
        assertEquals(2, all.size());
        PluginInfo a = manager.listAllViaPkg(parent, "com.a").get(0);
        assertEquals("/data/plugins/com.a/a.jar", a.dexPath);
        assertEquals("/data/plugins/com.a/lib", a.soDir);
        assertEquals("com.a.Main", a.mainClaz);
        assertEquals(3, a.vCode);

        manager.deleteViaPkg(parent, "com.unknown"); // an unknown package is ignored
        assertEquals(2, manager.listAll(parent).size());
        manager.deleteViaPkg(parent, "com.a");
        List<PluginInfo> left = manager.listAll(parent);
        assertEquals(1, left.size());
        assertEquals("com.b", left.get(0).pkg);
    }

    /** A config cut off while being written is not taken as a valid (empty) list of plugins. */
    @Test
    public void truncatedConfigIsNotAnEmptyPluginList() throws Exception {
        String parent = tmp.getRoot().getAbsolutePath();
        new File(parent, "data").mkdir();
        FwPluginManager manager = FwPluginManager.getInstance();
        manager.savePlugin(parent, "com.a", plugin("com.a", "a.jar", null), null);
        manager.savePlugin(parent, "com.b", plugin("com.b", "b.jar", null), null);
        try (FileOutputStream out = new FileOutputStream(parent + "/data/plugins/com.b/" + PluginInfo.PLUGIN_CONF_FILE)) {
            out.write("[{\"pkg\":\"com.b\",\"vCode\":3".getBytes("UTF-8"));
        }

        assertNull(manager.listAllViaPkg(parent, "com.b"));
        List<PluginInfo> all = manager.listAll(parent);
        assertEquals(1, all.size());
        assertEquals("com.a", all.get(0).pkg);
    }
}
