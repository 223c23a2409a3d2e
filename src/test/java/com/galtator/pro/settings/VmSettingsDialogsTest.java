package com.galtator.pro.settings;

import static org.junit.Assert.assertArrayEquals;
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
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.api.multi.MultiVMsManager;
import com.galtator.filedialog.FileDialogManagerTest;
import com.galtator.pro.settings.dialog.display_setting.VmosDisplaySettingDialog;
import com.galtator.pro.ui.view.WindowMenuPreviewView;
import com.galtator.pro.utils.PasswdUtil;
import com.galtator.pro.vmsupport.VmStartTest;
import com.galtator.utillibrary.PreferencesUtil;

import java.io.File;

import com.galtator.pro.R;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.activities.main.fragments.vmlist.VmListCardsTest;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A VM's settings after the start, opened from the VM's card on the VM list (its menu's
 * "settings") and from a running VM's floating menu (its "settings" entry): each dialog
 * saves what it sets where the VM reads it back (the app's VM config, the VM's settings file, the app's preferences); "delete this VM"
 * removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class VmSettingsDialogsTest {

    @After
    public void tearDown() throws Exception {
        // (the app's screens and the VM's window service end, the VM's process with the app)
        FileDialogManagerTest.leave();
    }

    /** The VM's card, its menu (the card's settings icon), "settings". */
    private static View settingsFromCard(MainActivity main) {
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        UserPath.until(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
        VmListCardsTest.cardMenu(cards, 0, R.id.tv_pop_settings);
        return dialogView(main, "VmosSetDialog");
    }

    private static View dialogView(AppCompatActivity host, String tag) {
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
        VmInfo vm = VmStartTest.listedStopped(main, "x.zip");
        View settings = settingsFromCard(main);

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
        // the VM list's presenter deletes it in the background, under its "deleting" overlay: its
        // card goes (the overlay is up by then), then the overlay
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        UserPath.until(() -> cards.getAdapter().getItemCount() == 0 && main.findViewById(R.id.tv_loading_content) == null);
        assertNull(stored(vm));
    }

    /**
     * A VM added through the VM list's "+" that has not started yet (no room to boot), its settings
     * opened from its card: the dialogs that keep what they set in the VM's settings
     * file (resolution, sensors, frame rate, network ADB) read and save the file its adding made;
     * the resolution goes to the app's VM config too, portrait rendering to the app's preferences.
     */
    @Test
    public void aVmNotStartedYetKeepsItsSettingsInItsSettingsFile() throws Exception {
        MainActivity main = UserPath.main();
        VmInfo vm = VmStartTest.listedStopped(main, "vm.zip");
        int id = vm.getLocalId();
        Context app = main.getApplicationContext();
        View settings = settingsFromCard(main);

        // resolution: a new one of 1080x1920 at 480 dpi (a width under 360 is refused, as is one
        // too long for a number), then chosen
        settings.findViewById(R.id.set_but_resolution).performClick();
        View resolution = dialogView(main, "resolution");
        RecyclerView list = resolution.findViewById(R.id.set_vmos_resolution_list);
        int before = list.getAdapter().getItemCount();
        resolution.findViewById(R.id.set_vmos_but_resolution_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typeIn(R.id.set_vmos_edit_resolution_width, "100");
        typeIn(R.id.set_vmos_edit_resolution_height, "1920");
        Dialog size = typeIn(R.id.set_vmos_edit_resolution_dpi, "480");
        size.findViewById(R.id.set_vmos_but_resolution_ok).performClick();
        assertEquals(before, list.getAdapter().getItemCount());
        typeIn(R.id.set_vmos_edit_resolution_width, "10800000000").findViewById(R.id.set_vmos_but_resolution_ok).performClick();
        assertEquals(before, list.getAdapter().getItemCount());
        typeIn(R.id.set_vmos_edit_resolution_width, "1080").findViewById(R.id.set_vmos_but_resolution_ok).performClick();
        assertEquals(before + 1, list.getAdapter().getItemCount());
        UserPath.tapRow(list, before, 0);
        assertArrayEquals(new int[]{1080, 1920, 480}, VmConfigHelper.getInstance().getVmById(id).getAdjustedScreenSize());

        // sensors: vibration and the clipboard reach the VM, in its settings file
        settings.findViewById(R.id.set_but_sensor).performClick();
        View sensors = dialogView(main, "DEBUG_CXD_Msensor");
        sensors.findViewById(R.id.set_switch_shake).performClick();
        sensors.findViewById(R.id.set_switch_clip).performClick();
        assertTrue(MultiVMsManager.getSingleton().getSettings(app, id).isVibratorEnable());
        assertTrue(MultiVMsManager.getSingleton().getSettings(app, id).isClipEnable());

        // display: the frame rate goes to the VM's settings file; portrait rendering is turned on
        settings.findViewById(R.id.set_but_display).performClick();
        View display = dialogView(main, "DEBUG_CXD_MDisplaySetting");
        display.findViewById(R.id.ll_display_fps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typeIn(R.id.et_input, "120").findViewById(R.id.tv_confirm).performClick();
        assertEquals(120, MultiVMsManager.getSingleton().getSettings(app, id).getFps());
        // its resolution row: the resolution chosen goes to the VM's settings file too
        display.findViewById(R.id.ll_display_resolution).performClick();
        View displayResolution = dialogView(main, "DEBUG_CXD_Mresolution");
        RecyclerView sizes = displayResolution.findViewById(R.id.set_vmos_resolution_list);
        int sizesBefore = sizes.getAdapter().getItemCount();
        displayResolution.findViewById(R.id.set_vmos_but_resolution_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a width too long for a number is refused as out of range
        typeIn(R.id.set_vmos_edit_resolution_width, "14400000000").findViewById(R.id.set_vmos_but_resolution_ok).performClick();
        assertEquals(sizesBefore, sizes.getAdapter().getItemCount());
        typeIn(R.id.set_vmos_edit_resolution_width, "1440");
        typeIn(R.id.set_vmos_edit_resolution_height, "2560");
        typeIn(R.id.set_vmos_edit_resolution_dpi, "560").findViewById(R.id.set_vmos_but_resolution_ok).performClick();
        UserPath.tapRow(sizes, sizes.getAdapter().getItemCount() - 1, 0);
        com.galtator.core.VMOSSettings vmSettings = MultiVMsManager.getSingleton().getSettings(app, id);
        assertArrayEquals(new int[]{1440, 2560, 560}, new int[]{vmSettings.getWidth(), vmSettings.getHeight(), vmSettings.getDpi()});
        display.findViewById(R.id.ll_display_portrait_screen).performClick();
        assertTrue(VmosDisplaySettingDialog.Companion.isPortraitRend(id));

        // master player: network ADB on, in the VM's settings file
        settings.findViewById(R.id.set_but_master_player).performClick();
        dialogView(main, "DEBUG_CXD_MMasterPlayerSetting").findViewById(R.id.ll_master_player_adb).performClick();
        assertTrue(MultiVMsManager.getSingleton().getSettings(app, id).isOpenAdb());
    }

    private static Dialog typeIn(int edit, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(edit)).setText(text);
        return dialog;
    }

    /**
     * A running VM's floating menu asks for its settings (its window sends the request through the
     * VM's renderer service and socket to the app): the settings dialog opens over the VM's renderer
     * screen, and each dialog it leads to keeps what it sets where the VM reads it: the app's VM
     * config (step scale) and the app's preferences (boot password, the floating ball's switch,
     * auto-hide and menu style).
     */
    @Test
    public void theRunningVmsMenuOpensItsSettingsAndEachDialogKeepsWhatItSets() throws Exception {
        AppCompatActivity host = FileDialogManagerTest.runningVm();
        Context app = host.getApplicationContext();
        FileDialogManagerTest.floatingMenu(R.id.ll_setting);
        VmStartTest.await(() -> null != host.getSupportFragmentManager().findFragmentByTag("VmosSetDialog"));
        View settings = dialogView(host, "VmosSetDialog");

        // step scale: 0.5 is out of range and stays unsaved, 2.5 is saved
        settings.findViewById(R.id.ll_settings_step_scale).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog scale = typeIn(R.id.et_input, "0.5");
        scale.findViewById(R.id.tv_confirm).performClick();
        assertTrue(scale.isShowing());
        typeIn(R.id.et_input, "2.5").findViewById(R.id.tv_confirm).performClick();
        assertEquals(2.5f, VmConfigHelper.getInstance().getVmById(1).getStepScaleNum(), 0f);

        // floating ball: off for this VM (the renderer tells the VM's window service; the window
        // reads the flag at its start), auto-hide on, the menu's second style chosen and kept
        settings.findViewById(R.id.set_but_floating_ball).performClick();
        View ball = dialogView(host, "DEBUG_CXD_MfloatingBall");
        ball.findViewById(R.id.set_switch_floating).performClick();
        assertFalse(com.galtator.pro.settings.dialog.floating_ball.VmosFloatingBallDialog.isOpenWindowServices(1));
        ball.findViewById(R.id.set_switch_auto_hide).performClick();
        assertTrue(PreferencesUtil.get().getParam("IS_AUTO_HIDE", false));
        ball.findViewById(R.id.tv_float_ball_menu).performClick();
        View menu = dialogView(host, "dialog_menu");
        menu.findViewById(R.id.window_menu_tiny).performClick();
        assertEquals(2, (int) PreferencesUtil.get().getParam("WINDOW_MENU_STYLE", 1));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(new File(app.getApplicationInfo().dataDir, "conf/menu.json").isFile());
        menu.findViewById(R.id.iv_settings_back).performClick();
        ball.findViewById(R.id.tv_float_ball_menu).performClick();
        menu = dialogView(host, "dialog_menu");
        assertTrue(((WindowMenuPreviewView) menu.findViewById(R.id.window_menu_tiny)).isSelect());
        assertFalse(((WindowMenuPreviewView) menu.findViewById(R.id.window_menu_center)).isSelect());

        // security: the fingerprint needs a password first; a password typed the same twice is kept
        settings.findViewById(R.id.set_but_vm_safe).performClick();
        View security = dialogView(host, "DEBUG_CXD_MSecurity");
        Switch fingerprint = security.findViewById(R.id.set_switch_fingerprint);
        fingerprint.performClick();
        assertFalse(fingerprint.isChecked());
        assertFalse(PasswdUtil.Companion.isOpenFingerPrint(1));
        Switch password = security.findViewById(R.id.set_switch_password);
        password.performClick();
        EditText code = dialogView(host, "PasswdUtil").findViewById(R.id.se_passwd);
        code.setText("1234");
        code.setText("5678");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PasswdUtil.Companion.getPasswd(1));
        code.setText("1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1234", PasswdUtil.Companion.getPasswd(1));
        assertTrue(password.isChecked());
        // with a password, the fingerprint turns on once the device's sensor knows the finger
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        android.hardware.fingerprint.FingerprintManager sensor = app.getSystemService(android.hardware.fingerprint.FingerprintManager.class);
        org.robolectric.shadows.ShadowFingerprintManager finger = org.robolectric.shadow.api.Shadow.extract(sensor);
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        fingerprint.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        finger.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PasswdUtil.Companion.isOpenFingerPrint(1));
        assertTrue(fingerprint.isChecked());
    }

    /** The password dialog is up when the screen is rebuilt (a rotation, a restored process): the
     * screen comes back, and the dialog, whose caller is gone, closes. */
    @Test
    public void aScreenRebuiltUnderThePasswordDialogComesBackWithoutIt() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> screen =
                org.robolectric.Robolectric.buildActivity(AppCompatActivity.class).setup();
        new PasswdUtil(screen.get(), 1, () -> kotlin.Unit.INSTANCE).showOnClosePasswd();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("PasswdUtil"));
    }
}
