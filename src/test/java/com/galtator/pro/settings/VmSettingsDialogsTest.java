package com.galtator.pro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galtator.pro.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.fileUtil.VmSettingsPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A VM's settings on the main screen after the start, opened as the VM list's settings entry opens
 * them (VmListFragment.onItemClick: bind the VM, show the settings dialog): each dialog saves what
 * it sets and the VM, read back from the app's VM config, has it; "delete this VM" removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class VmSettingsDialogsTest {

    @After
    public void tearDown() {
        StartApp.leaveApp();
    }

    /** A VM as adding one stores it (VmStarter: a new local id, then VmConfigHelper.addVm). */
    private static VmInfo newVm() {
        RomInfo rom = new RomInfo();
        rom.setSystemId("android71_64");
        rom.setSystemName("test vm");
        rom.setSystemVersion("7.1");
        rom.setRomVersionResult(new RomInfo.RomVersionResult());
        VmInfo vm = new VmInfo(rom);
        vm.setLocalId(VmConfigHelper.getInstance().nextVmId());
        VmConfigHelper.getInstance().addVm(vm, null);
        return vm;
    }

    private static View dialogView(MainActivity host, String tag) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        return dialog.getView();
    }

    private static VmInfo stored(VmInfo vm) {
        return VmConfigHelper.getInstance().getVmById(vm.getLocalId());
    }

    @Test
    public void settingsAreSavedAndReadBack() throws Exception {
        MainActivity main = UserPath.main();
        VmInfo vm = newVm();
        VmSettingsPresenter.getInstance().bindVmInfo(vm);
        SettingsDialogManager.getInstance().setActivity(main);
        SettingsDialogManager.getInstance().showSetDialog(vm.getLocalId(), vm.getVmStatus(), main.getVmListFragment(), 0);
        View settings = dialogView(main, "VmosSetDialog");

        // volume keys reach the VM by default; the row turns that off
        assertTrue(vm.isVolumePenetration());
        settings.findViewById(R.id.ll_settings_volume_penetration).performClick();
        assertFalse(stored(vm).isVolumePenetration());

        // frame rate: out of the 10..200 range the dialog stays open and nothing is saved
        settings.findViewById(R.id.ll_settings_fps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog fps = ShadowDialog.getLatestDialog();
        EditText input = fps.findViewById(R.id.et_input);
        input.setText("5");
        fps.findViewById(R.id.tv_confirm).performClick();
        assertTrue(fps.isShowing());
        assertTrue(stored(vm).getFps() != 5);
        input.setText("90");
        fps.findViewById(R.id.tv_confirm).performClick();
        assertEquals(90, stored(vm).getFps());
        assertEquals("90 fps", ((TextView) settings.findViewById(R.id.tv_settings_fps)).getText().toString());

        // virtual keys: on, with the back key on the right
        settings.findViewById(R.id.set_but_virtualkey).performClick();
        View keys = dialogView(main, "virtualKey");
        Switch keysOn = keys.findViewById(R.id.set_switch_run_virtual_key);
        assertFalse(keysOn.isChecked());
        keysOn.setPressed(true);
        keysOn.performClick();
        assertTrue(stored(vm).isEnableVirtualBtn());
        keys.findViewById(R.id.but_virtual_key_2).performClick();
        assertFalse(stored(vm).isBackBtnLeft());

        // delete this VM: asked first, removed on yes
        settings.findViewById(R.id.set_but_delect_vmos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.getRootView().findViewById(R.id.tv_common_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(stored(vm));
    }
}
