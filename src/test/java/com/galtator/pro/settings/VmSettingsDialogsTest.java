package com.galtator.pro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galtator.pro.R;
import com.galtator.pro.activities.AboutUsActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.fileUtil.VmSettingsPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A VM's settings, as the VM list's settings entry opens them: each dialog saves what it sets and
 * the VM, read back from the app's VM config, has it.
 */
@RunWith(RobolectricTestRunner.class)
public class VmSettingsDialogsTest {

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

    private static View openSettings(AppCompatActivity host, VmInfo vm) {
        VmSettingsPresenter.getInstance().bindVmInfo(vm);
        SettingsDialogManager.getInstance().setActivity(host);
        SettingsDialogManager.getInstance().showSetDialog(vm.getLocalId(), vm.getVmStatus(), null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment set = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("VmosSetDialog");
        assertNotNull(set);
        return set.getView() != null ? set.getView() : set.getDialog().getWindow().getDecorView();
    }

    @Test
    public void frameRateAndVolumeKeysAreSaved() {
        AppCompatActivity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        VmInfo vm = newVm();
        View settings = openSettings(host, vm);

        // volume keys reach the VM by default; the row turns that off
        assertTrue(vm.isVolumePenetration());
        settings.findViewById(R.id.ll_settings_volume_penetration).performClick();
        assertFalse(VmConfigHelper.getInstance().getVmById(vm.getLocalId()).isVolumePenetration());

        settings.findViewById(R.id.ll_settings_fps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog fps = ShadowDialog.getLatestDialog();
        android.widget.EditText input = fps.findViewById(R.id.et_input);
        // out of the 10..200 range: kept open, nothing saved
        input.setText("5");
        fps.findViewById(R.id.tv_confirm).performClick();
        assertTrue(fps.isShowing());
        int before = VmConfigHelper.getInstance().getVmById(vm.getLocalId()).getFps();
        assertTrue(before != 5);

        input.setText("90");
        fps.findViewById(R.id.tv_confirm).performClick();
        assertEquals(90, VmConfigHelper.getInstance().getVmById(vm.getLocalId()).getFps());
        assertEquals("90 fps", ((android.widget.TextView) settings.findViewById(R.id.tv_settings_fps)).getText().toString());
    }
}
