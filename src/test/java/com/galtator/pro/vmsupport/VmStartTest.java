package com.galtator.pro.vmsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.galtator.pro.activities.AboutUsActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.conf.VmConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starting a VM from the VM list binds its VM service and opens its renderer screen. */
@RunWith(RobolectricTestRunner.class)
public class VmStartTest {

    @Test
    public void startFromVmListOpensRenderer() throws Exception {
        Activity main = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 4L << 30;
        memory.totalMem = 8L << 30;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        RomInfo rom = new RomInfo();
        rom.setSystemName("test vm");
        rom.setRomVersionResult(new RomInfo.RomVersionResult());
        VmInfo vm = new VmInfo(rom);
        vm.setLocalId(VmConfigHelper.getInstance().nextVmId());
        VmConfigHelper.getInstance().addVm(vm, null);

        // the call the VM list makes when a VM card is tapped (VmListFragment.startVm), from a screen
        // of the app: MainActivity cannot open under test, its onCreate reads hidden strings
        VmStarter.getInstance().startWithFlags(main, vm, true, main.getWindow().getDecorView(), null, false);
        for (int i = 0; i < 50 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent renderer = shadowOf(main).getNextStartedActivity();
        assertNotNull("no renderer screen opened", renderer);
        assertEquals(MultiVmSupport.getRendererClass(vm.getLocalId()).getName(), renderer.getComponent().getClassName());
        assertEquals(vm.getLocalId(), renderer.getIntExtra("vm_local_id", -1));
        assertFalse("the VM service was not bound", shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
