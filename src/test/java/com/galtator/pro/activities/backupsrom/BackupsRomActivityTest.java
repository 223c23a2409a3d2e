package com.galtator.pro.activities.backupsrom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.MyApp;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.activities.backupsrom.fragment.BackupsRomSucceedFragment;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.vmsupport.MultiVmSupport;
import com.galtator.pro.vmsupport.VmService;
import com.galtator.pro.vmsupport.VmStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

/**
 * Backing up a VM: the VM list opens the backup screen for a VM the user imported and booted, the
 * start step shows its size, and after the user confirms, the VM's directory is packed into the
 * shared backup folder and the screen ends on its success step.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupsRomActivityTest {

    @After
    public void tearDown() {
        StartApp.leaveApp();
        VmStartTest.endVmProcess();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A VM the user imported from a ROM file (VmStartTest's path: the VM list's "+", import local)
     * that has booted once, on a device with storage to spare for it: Android binds the VM's
     * service, which unpacks the ROM under osimg/r/ot01 and writes the VM's config beside it.
     */
    public static VmInfo bootedVm(MainActivity main) throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        VmInfo vm = VmStartTest.importVm(main, "Work.zip");
        VmStartTest.bindAsAndroidDoes(main.getApplication(), MultiVmSupport.getServiceClass(vm.getLocalId()).asSubclass(VmService.class));
        VmStartTest.await(() -> MyApp.getInstance2().getVmList().size() == 1 && MyApp.getInstance2().getVmList().get(0).getVmStatus() == 3);
        assertEquals("the imported VM did not boot", 3, MyApp.getInstance2().getVmList().get(0).getVmStatus());
        return vm;
    }

    /** The VM list's card menu (the card's settings icon), then its "backup" entry: the backup screen. */
    public static BackupsRomActivity openBackupFromVmList(MainActivity main) throws Exception {
        main.switchToVmList();
        RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        // the card takes a click once the screen has been up a moment (it drops clicks within 300 ms)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_settings).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // (what the main screen asked Android for before, such as the battery settings, is passed over)
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        menu.findViewById(R.id.tv_pop_backup).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("the menu's backup entry opened nothing", intent);
        assertEquals(BackupsRomActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BackupsRomActivity.class, intent).setup().get();
    }

    @Test
    public void backsUpAnInstalledVmIntoTheBackupFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Environment.getDataDirectory().mkdirs();
        MainActivity main = UserPath.main();
        bootedVm(main);

        BackupsRomActivity screen = openBackupFromVmList(main);

        View start = screen.findViewById(R.id.but_start_backups_rom_os);
        await(start::isEnabled);
        assertTrue(start.isEnabled());
        start.performClick();
        screen.findViewById(R.id.tv_common_dialog_positive).performClick();
        // the progress step, kept as it was left when the success step replaced it
        TextView[] progress = new TextView[1];
        await(() -> {
            if (null == progress[0]) progress[0] = screen.findViewById(R.id.tv_backups_rom_start_progress);
            return screen.getSupportFragmentManager().findFragmentById(R.id.backups_rom_layout_content) instanceof BackupsRomSucceedFragment;
        });

        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.backups_rom_layout_content) instanceof BackupsRomSucceedFragment);
        assertTrue(progress[0].getText().toString(), progress[0].getText().toString().endsWith("100%"));
        File[] backups = new File(Environment.getExternalStorageDirectory(), "vmospro/backup").listFiles();
        assertNotNull(backups);
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().endsWith(".zip"));
        try (ZipFile zip = new ZipFile(backups[0])) {
            assertNotNull(zip.getEntry("/system/build.prop"));
            assertNotNull(zip.getEntry("/ot01_config"));
            assertNotNull(zip.getEntry("/vminfo.json"));
        }
        // the VM's own directory is left as it was
        File r = new File(app.getApplicationInfo().dataDir, "osimg/r");
        assertFalse(new File(r, "ot01/vminfo.json").exists());
    }

    @Test
    public void aVmThatIsNotStoredOpensNoBackupScreen() {
        Activity vmList = Robolectric.buildActivity(Activity.class).setup().get();
        BackupsRomActivity.start(vmList, 9);
        assertNull(shadowOf(vmList).getNextStartedActivity());
    }

    @Test
    public void aVmGoneBeforeTheScreenOpensClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupsRomActivity.class).putExtra("KEY_VMID", 9);
        BackupsRomActivity screen = Robolectric.buildActivity(BackupsRomActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
    }
}
