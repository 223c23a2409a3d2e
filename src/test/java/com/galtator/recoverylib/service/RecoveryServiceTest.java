package com.galtator.recoverylib.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtator.recoverylib.TestHost;
import com.galtator.recoverylib.bean.BackupsData;
import com.galtator.recoverylib.bean.BackupsDataHolder;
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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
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

    private int runUntilDone() throws Exception {
        for (int i = 0; i < 80 && lastState != 22 && lastState != 24; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return lastState;
    }

    /** Restores the backup dirName with its music item (index 2) set to progress; returns the last state. */
    private int restore(String dirName, int progress) throws Exception {
        TestHost host = new TestHost(RuntimeEnvironment.getApplication(), temp.getRoot());
        File backup = new File(host.backupsOfVm(), dirName);
        backup.mkdirs();
        TestHost.write(new File(backup, "exprot_succeed.txt"), "{}");

        EventBus.getDefault().register(this);
        service = Robolectric.buildService(RecoveryService.class).create();
        ItemBackups music = new ItemBackups();
        music.setIndex(2);
        music.setProgress(progress);
        BackupsData chosen = new BackupsData();
        chosen.setDirName(dirName);
        chosen.setDirPath(backup.getAbsolutePath());
        chosen.setItems(new ArrayList<>(Arrays.asList(music)));
        BackupsDataHolder holder = new BackupsDataHolder();
        holder.setData(chosen);
        EventBus.getDefault().post(holder);
        return runUntilDone();
    }

    /** A backup whose chosen archive is missing ends as failed (24). */
    @Test
    public void failsWhenTheChosenArchiveIsMissing() throws Exception {
        assertEquals(24, restore("broken", 1));
    }

    /** A backup whose items are all left unchosen ends as failed (24), and the service lives on. */
    @Test
    public void failsWhenNoItemIsChosen() throws Exception {
        assertEquals(24, restore("unchosen", 0));
    }
}
