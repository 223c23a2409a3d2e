package com.galtator.recoverylib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtator.recoverylib.TestHost;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsDataHolder;
import com.galtator.recoverylib.bean.BackupsFileInfo;
import com.galtator.recoverylib.bean.BackupsProgress;
import com.galtator.recoverylib.bean.ItemBackups;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.BackupCodec;

@RunWith(RobolectricTestRunner.class)
// MyApp is not in the build yet: a plain Application until it is
@Config(application = android.app.Application.class)
public class RecoveryServiceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ServiceController<RecoveryService> service;
    private volatile int lastState;

    @Subscribe
    public void onProgress(BackupsProgress progress) {
        if (progress.getType() == 2) lastState = progress.getState();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (null != service) service.destroy();
    }

    private static BackupsFileInfo listed(String name, String path) {
        BackupsFileInfo info = new BackupsFileInfo();
        info.setFileName(name);
        info.setFilePath(path);
        return info;
    }

    private int runUntilDone() throws Exception {
        for (int i = 0; i < 80 && lastState != 22 && lastState != 24; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return lastState;
    }

    /** The pictures of a chosen backup are put back at their places in the VM. */
    @Test
    public void recoversPicturesOfAChosenBackup() throws Exception {
        TestHost host = new TestHost(RuntimeEnvironment.getApplication(), temp.getRoot());
        File backup = new File(host.backupsOfVm(), "2026_12_01_10_00_00");
        backup.mkdirs();
        List<BackupsFileInfo> pictures = Arrays.asList(listed("a.jpg", "sdcard/DCIM/a.jpg"),
                listed("a(1).jpg", "sdcard/Pictures/a.jpg"),
                // a recorded path that leaves the VM is not written
                listed("evil.jpg", "../../outside.jpg"));
        BackupsServiceTest.write(new File(backup, "image.info"), BackupCodec.encode(pictures));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(backup, "image.zip")))) {
            for (String[] entry : new String[][]{{"a.jpg", "first"}, {"a(1).jpg", "second"}, {"evil.jpg", "x"}}) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        BackupsServiceTest.write(new File(backup, "exprot_succeed.txt"), "{\"dateDir\":\"2026_12_01_10_00_00\"}");

        EventBus.getDefault().register(this);
        service = Robolectric.buildService(RecoveryService.class).create().startCommand(0, 1);

        ItemBackups images = new ItemBackups();
        images.setIndex(1);
        images.setProgress(1);
        BackupsData chosen = new BackupsData();
        chosen.setDirName(backup.getName());
        chosen.setDirPath(backup.getAbsolutePath());
        chosen.setItems(new ArrayList<>(Arrays.asList(images)));
        BackupsDataHolder holder = new BackupsDataHolder();
        holder.setData(chosen);
        EventBus.getDefault().post(holder);

        assertEquals(22, runUntilDone());
        assertEquals("first", new String(Files.readAllBytes(new File(host.vmRoot, "sdcard/DCIM/a.jpg").toPath()), StandardCharsets.UTF_8));
        assertEquals("second", new String(Files.readAllBytes(new File(host.vmRoot, "sdcard/Pictures/a.jpg").toPath()), StandardCharsets.UTF_8));
        assertTrue(!new File(temp.getRoot(), "osimg/outside.jpg").exists());
    }

    /** A backup whose chosen archive is missing ends as failed (24). */
    @Test
    public void failsWhenTheChosenArchiveIsMissing() throws Exception {
        TestHost host = new TestHost(RuntimeEnvironment.getApplication(), temp.getRoot());
        File backup = new File(host.backupsOfVm(), "broken");
        backup.mkdirs();
        BackupsServiceTest.write(new File(backup, "exprot_succeed.txt"), "{}");

        EventBus.getDefault().register(this);
        service = Robolectric.buildService(RecoveryService.class).create();
        ItemBackups music = new ItemBackups();
        music.setIndex(2);
        music.setProgress(1);
        BackupsData chosen = new BackupsData();
        chosen.setDirName("broken");
        chosen.setDirPath(backup.getAbsolutePath());
        chosen.setItems(new ArrayList<>(Arrays.asList(music)));
        BackupsDataHolder holder = new BackupsDataHolder();
        holder.setData(chosen);
        EventBus.getDefault().post(holder);

        assertEquals(24, runUntilDone());
    }
}
