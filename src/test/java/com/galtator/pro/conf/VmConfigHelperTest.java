package com.galtator.pro.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galtator.pro.bean.VmInfo;
import com.galtator.utillibrary.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import unnamed.GuestOsInfo;

/**
 * The VM settings store the settings dialogs save into and the VM reads back from: a change
 * lands on its own VM only, a change for a VM that does not exist adds nothing, and a new VM
 * takes the first free id.
 */
@RunWith(RobolectricTestRunner.class)
// MyApp is not in the build yet: the app's BaseApplication until it is
@Config(application = VmConfigHelperTest.App.class)
public class VmConfigHelperTest {
    public static class App extends BaseApplication {
        @Override
        public File getStorageDir() {
            return getFilesDir();
        }
    }

    private static VmInfo vm(int id) {
        VmInfo vmInfo = new VmInfo();
        vmInfo.setLocalId(id);
        return vmInfo;
    }

    @Test
    public void settingsAreSavedPerVmAndReadBack() {
        VmConfigHelper store = VmConfigHelper.getInstance();
        GuestOsInfo guest = new GuestOsInfo();
        guest.defaultWidth = 720;
        guest.defaultHeight = 1280;
        guest.defaultDpi = 320;
        store.addVm(vm(1), guest);
        store.addVm(vm(2), guest);

        store.modifyVm(2, 8, 30);
        store.modifyVm(2, 10, 1.5f);
        store.modifyVm(2, 6, "Second");
        // a VM that does not exist: nothing is added or changed
        store.modifyVm(7, 8, 45);

        assertEquals(2, store.getVmList().size());
        assertEquals(30, store.getVmById(2).getFps());
        assertEquals(1.5f, store.getVmById(2).getStepScaleNum(), 0f);
        assertEquals("Second", store.getVmById(2).getDisplayName());
        assertEquals(60, store.getVmById(1).getFps());
        assertEquals(720, store.getVmById(1).getAdjustedScreenSize()[0]);
        assertNull(store.getVmById(7));

        store.removeVm(1);
        assertEquals(1, store.nextVmId());
    }
}
