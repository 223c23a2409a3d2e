package com.galtator.recoverylib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.galtator.recoverylib.TestHost;
import com.galtator.recoverylib.bean.BackupsBean;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsFileInfo;
import com.galtator.recoverylib.bean.BackupsResult;
import com.galtator.recoverylib.bean.FileBean;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import unnamed.BackupCodec;
import unnamed.StorageUtils2;

@RunWith(RobolectricTestRunner.class)
// MyApp is not in the build yet: a plain Application until it is
@Config(application = android.app.Application.class)
public class BackupsServiceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ServiceController<BackupsService> service;
    private final CountDownLatch finished = new CountDownLatch(1);
    private BackupsData finishedBackup;

    @Subscribe
    public void onBackupFinished(BackupsData data) {
        finishedBackup = data;
        finished.countDown();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (null != service) service.destroy();
    }

    public static FileBean picture(String path) {
        return new Gson().fromJson("{\"path\":\"" + path + "\"}", FileBean.class);
    }

    /** The pictures chosen in the selection dialog are packed into image.zip in the VM's backup folder. */
    @Test
    public void backsUpChosenPicturesIntoTheBackupFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestHost host = new TestHost(context, temp.getRoot());
        File dcim = new File(host.vmRoot, "sdcard/DCIM");
        dcim.mkdirs();
        write(new File(dcim, "a.jpg"), "first picture");
        write(new File(dcim, "b.jpg"), "second picture");
        File other = new File(host.vmRoot, "sdcard/Pictures");
        other.mkdirs();
        write(new File(other, "a.jpg"), "same name, other folder");

        EventBus.getDefault().register(this);
        service = Robolectric.buildService(BackupsService.class).create().startCommand(0, 1);

        BackupsBean pictures = new BackupsBean();
        pictures.setDirCount(1);
        pictures.setFileCount(1);
        pictures.setTotalSize(100);
        // the last path does not exist: it is left out of the backup
        pictures.setFiles(new ArrayList<>(Arrays.asList(picture("sdcard/DCIM/a.jpg"), picture("sdcard/DCIM/b.jpg"),
                picture("sdcard/Pictures/a.jpg"), picture("sdcard/DCIM/gone.jpg"))));
        BackupsResult chosen = new BackupsResult();
        chosen.setBackups(new ArrayList<>(Arrays.asList(pictures)));
        chosen.setTotalSize(3);
        EventBus.getDefault().post(chosen);

        // the service polls every 2 s on the app's clock
        for (int i = 0; i < 120 && finished.getCount() > 0; i++) {
            finished.await(250, TimeUnit.MILLISECONDS);
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        }
        assertNotNull("the backup did not finish", finishedBackup);

        File backup = new File(host.backupsOfVm(), finishedBackup.getDirName());
        assertTrue(new File(backup, "exprot_succeed.txt").exists());
        List<BackupsFileInfo> listed = BackupCodec.decodeList(StorageUtils2.readFileText(new File(backup, "image.info").getPath()), BackupsFileInfo.class);
        assertEquals(3, listed.size());
        try (ZipFile zip = new ZipFile(new File(backup, "image.zip"))) {
            assertEquals(3, zip.size());
            assertNotNull(zip.getEntry("b.jpg"));
            // two pictures named a.jpg: the second one is renamed in the archive
            assertNotNull(zip.getEntry("a(1).jpg"));
        }
    }

    public static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
