package com.galtator.pro.activities.renderer;

import static com.galtator.pro.vmsupport.VmStartTest.await;
import static com.galtator.pro.vmsupport.VmStartTest.bindAsAndroidDoes;
import static com.galtator.pro.vmsupport.VmStartTest.importVm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galtator.ggp.R;
import com.galtator.pro.MyApp;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.login.LoginActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.vmsupport.MultiVmSupport;
import com.galtator.pro.vmsupport.VmService;
import com.galtator.pro.vmsupport.VmStartTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A VM's home-screen shortcut, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTransferActivityTest {

    /** The renderer screen the shortcut opened. */
    private ActivityController<? extends Activity> opened;

    /** The app's backend, started before the app so its base URL points at it. */
    @BeforeClass
    public static void backend() throws Exception {
        ServerSupport.server();
    }

    @After
    public void leaveTheApp() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        StartApp.leaveApp();
        VmStartTest.endVmProcess();
    }

    /**
     * The home-screen shortcut the app published for a VM the user imported: the launcher opens
     * its intent, ShortcutTransferActivity opens that VM's renderer, and the VM comes up.
     */
    @Test
    public void itsHomeScreenShortcutStartsTheVm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        VmInfo vm = importVm(UserPath.main(), "shortcut_vm.zip");
        Intent shortcut = null;
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (String.valueOf(vm.getLocalId()).equals(info.getId())) {
                shortcut = info.getIntent();
            }
        }
        assertNotNull("the app published no shortcut for the VM", shortcut);

        // the launcher opens the shortcut
        while (shadowOf(app).getNextStartedActivity() != null) ;
        ShortcutTransferActivity transfer = Robolectric.buildActivity(ShortcutTransferActivity.class, shortcut).setup().get();
        Intent renderer = shadowOf(transfer).getNextStartedActivity();
        assertNotNull("the shortcut opened no renderer", renderer);
        assertEquals(MultiVmSupport.getRendererClass(vm.getLocalId()).getName(), renderer.getComponent().getClassName());
        assertEquals(vm.getLocalId(), renderer.getIntExtra("vm_local_id", -1));
        assertTrue(transfer.isFinishing());
        ActivityController<? extends Activity> rendererScreen = Robolectric.buildActivity(
                MultiVmSupport.getRendererClass(vm.getLocalId()).asSubclass(Activity.class), renderer).setup();
        opened = rendererScreen;
        bindAsAndroidDoes(app, MultiVmSupport.getServiceClass(vm.getLocalId()).asSubclass(VmService.class));
        await(() -> MyApp.getInstance2().getVmList().size() == 1 && MyApp.getInstance2().getVmList().get(0).getVmStatus() == 3);
        assertEquals("the shortcut's VM is not running", 3, MyApp.getInstance2().getVmList().get(0).getVmStatus());
        assertEquals(3, ((RendererActivity) rendererScreen.get()).getVmInfo().getVmStatus());
    }

    /**
     * The shortcut of a VM the user has removed, then, while that screen is stopped, the shortcut
     * of an imported VM: the renderer it opens, then and when the screen starts again, is that
     * VM's, with that shortcut's extras.
     */
    @Test
    public void anotherVmsShortcutWhileStoppedOpensThatVm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        VmInfo vm = importVm(UserPath.main(), "shortcut_vm.zip");
        Intent shortcut = shortcutOf(app, vm);
        Intent removed = new Intent(shortcut).putExtra("vm_local_id", vm.getLocalId() + 1)
                .putExtra("rom_id", 99).putExtra("title", "Old VM");

        ActivityController<ShortcutTransferActivity> transfer =
                Robolectric.buildActivity(ShortcutTransferActivity.class, removed).setup().pause().stop();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        transfer.newIntent(shortcut).restart().resume();
        Intent renderer;
        int opened = 0;
        while ((renderer = shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals(vm.getLocalId(), renderer.getIntExtra("vm_local_id", -1));
            assertEquals(shortcut.getIntExtra("rom_id", -1), renderer.getIntExtra("rom_id", -2));
            assertEquals(shortcut.getStringExtra("title"), renderer.getStringExtra("title"));
            opened++;
        }
        assertTrue("the shortcut opened no renderer", opened > 0);
    }

    /**
     * The shortcut of a VM that needs VIP, for a user not signed in: the dialog's button opens the
     * login; signed in there (no VIP), the user is back on the screen and sees the dialog once.
     */
    @Test
    public void signingInFromItsDialogShowsItOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        VmInfo vm = importVm(UserPath.main(), "vip_vm.zip");
        // a plugin turned on in the VM's settings (as VmosSetDialog stores it)
        VmConfigHelper.getInstance().modifyVm(vm.getLocalId(), 16, android.util.Pair.create(15, 2));
        ServerSupport.registered("gate@mail.example", "");
        ActivityController<ShortcutTransferActivity> transfer =
                Robolectric.buildActivity(ShortcutTransferActivity.class, shortcutOf(app, vm)).setup();
        dialogButtons(transfer.get()).get(0).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(transfer.get()).getNextStartedActivityForResult();
        transfer.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        ((EditText) login.findViewById(R.id.edit_account)).setText("gate@mail.example");
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("secret9");
        login.findViewById(R.id.tv_ok).performClick();
        ServerSupport.until(login::isFinishing);
        transfer.restart();
        shadowOf(transfer.get()).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        transfer.resume();
        ServerSupport.until(() -> !dialogButtons(transfer.get()).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, dialogButtons(transfer.get()).size());
    }

    /** The positive buttons of the in-window dialogs the screen shows. */
    private static List<View> dialogButtons(Activity screen) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.shortcut_dialog_right),
                View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(button -> button.getId() != R.id.tv_common_dialog_positive);
        return found;
    }

    private static Intent shortcutOf(Application app, VmInfo vm) {
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (String.valueOf(vm.getLocalId()).equals(info.getId())) {
                return info.getIntent();
            }
        }
        throw new AssertionError("the app published no shortcut for VM " + vm.getLocalId());
    }
}
