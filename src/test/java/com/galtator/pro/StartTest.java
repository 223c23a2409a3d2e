package com.galtator.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galtator.ggp.R;
import com.galtator.gpdownloader.SampleDownloaderService;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.utillibrary.base.ActivityTracker;
import com.galtator.utillibrary.base.BaseApplication;
import com.galtator.core.VMOS;
import com.galtator.core.VMOSEngine;
import com.galtator.pro.activities.splash.SplashActivity;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.vmsupport.MultiVmSupport;
import com.galtator.pro.vmsupport.VmService;
import com.galtator.pro.vmsupport.VmStartTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** The program's start: MyApp runs, and a new user's first start ends on the main screen's VM list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The app's backend: the stand-in server, started before the Application so the app's base URL points at it. */
    @BeforeClass
    public static void backend() throws Exception {
        ServerSupport.server();
    }

    @Test
    public void firstStartShowsTheVmList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.galtator.pro.MyApp", app.getClass().getName());
        // BaseApplication.onCreate ran (MyApp.onCreate calls it first)
        assertSame(app, BaseApplication.getInstance());

        MainActivity main = StartApp.startToMain();
        View list = main.findViewById(R.id.rv_vm_list);
        assertTrue("the main screen shows no VM list", list.isShown());
    }

    /**
     * The first start's VM: after the permissions the splash starts the first VM from the ROM the
     * expansion file brought. The user confirms its memory dialog, Android brings the VM's service
     * up, the VM boots from that ROM and the VM list shows it running.
     */
    @Test
    public void confirmingTheMemoryDialogBootsTheFirstVmFromTheExpansionFilesRom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device has room for a VM
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        MainActivity main = StartApp.startToMain();
        Activity splash = null;
        for (Activity screen : ActivityTracker.getInstance().getActivities()) {
            splash = screen instanceof SplashActivity ? screen : splash;
        }
        View start = StartApp.waitForView(splash, R.id.tv_common_dialog_positive, 5000);
        assertNotNull("the splash asks nothing before the first VM's start", start);
        start.performClick();
        UserPath.until(() -> VmConfigHelper.getInstance().getVmList().size() == 1);
        int id = VmConfigHelper.getInstance().getVmList().get(0).getLocalId();
        VmStartTest.bindAsAndroidDoes(app, MultiVmSupport.getServiceClass(id).asSubclass(VmService.class));
        VmStartTest.await(() -> MyApp.getInstance2().getVmList().size() == 1 && MyApp.getInstance2().getVmList().get(0).getVmStatus() == 3);
        assertEquals("the first VM is not listed running", 3, MyApp.getInstance2().getVmList().get(0).getVmStatus());
        assertEquals(VMOSEngine.EngineState.ON, VMOS.getInstance().findEngine(id).getState());
        assertTrue("the expansion file's ROM was not unpacked", new File(app.getApplicationInfo().dataDir, "osimg/r/ot01/system.img").isFile());
        // its card on the VM list: a running VM's card has no start button
        androidx.recyclerview.widget.RecyclerView cards = main.findViewById(R.id.rv_vm_list);
        UserPath.until(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_vm_action).getVisibility());
        StartApp.leaveApp();
        VmStartTest.endVmProcess();
    }

    @Test
    public void withoutTheExpansionFileTheStoreDownloadIsRefusedAndTheSplashOffersRetry() throws Exception {
        StartApp.leaveApp();
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // the store's download service, bound as Android binds it
        ServiceController<SampleDownloaderService> service =
                Robolectric.buildService(SampleDownloaderService.class).create();
        Intent bind = new Intent(app, SampleDownloaderService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SampleDownloaderService.class), service.get().onBind(bind));
        // external storage is there, the expansion file is not
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        File[] left = app.getObbDir().listFiles();
        for (File file : left == null ? new File[0] : left) {
            file.delete();
        }

        Activity splash = StartApp.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // the splash moves the VM files in the background, then starts the store download
        boolean downloadStarted = false;
        for (long end = System.currentTimeMillis() + 5000; !downloadStarted && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (Intent started : shadowOf(app).getAllStartedServices()) {
                downloadStarted |= SampleDownloaderService.class.getName().equals(started.getComponent().getClassName());
            }
        }
        assertTrue("the splash started no store download", downloadStarted);
        service.startCommand(0, 1);
        View status = StartApp.waitForView(splash, R.id.tv_download_status, 5000);

        // the licence check of the store refuses: the download fails, and the splash offers retry
        // and exit; no ROM came in and the privacy terms do not open
        assertNotNull("the splash shows no download state", status);
        assertEquals(app.getString(R.string.dialog_download_failed), ((TextView) status).getText().toString());
        View retry = ((View) status.getParent().getParent()).findViewById(R.id.tv_common_dialog_positive);
        assertTrue("no retry", retry.isShown());
        assertFalse(new File(app.getApplicationInfo().dataDir, "rom/android71_6410000").exists());
        ((View) status.getParent().getParent()).findViewById(R.id.tv_common_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("exit left the splash open", splash.isFinishing());
    }
}
