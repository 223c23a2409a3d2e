package com.galtator.pro.fileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hzy.libp7zip.P7ZipApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The backup service: extraction (its default action) before any backup folder exists, and compression of a VM. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    /** Starts the service with the given action and waits for its job; returns what the job threw. */
    private static Throwable run(int action) throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class,
                new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class).putExtra("action", action)).create();
        // the service's single worker, recording what a job throws
        controller.get().executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                crash.compareAndSet(null, t);
            }
        };
        controller.startCommand(0, 1);
        controller.get().executor.shutdown();
        controller.get().executor.awaitTermination(10, TimeUnit.SECONDS);
        return crash.get();
    }

    @Test
    public void extractionWithNoBackupFolderEndsQuietly() throws Exception {
        Throwable crash = run(0);
        assertNull(String.valueOf(crash), crash);
    }

    /** A VM with no config entries and nothing beside ot01: the other archives are still written (one 7z add per entry). */
    @Test
    public void compressionGoesOnPastAnEmptyCategory() throws Exception {
        File r = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "osimg/r");
        assertTrue(new File(r, "config").mkdirs());
        assertTrue(new File(r, "ot01/data").mkdirs());
        assertTrue(new File(r, "ot01/system/bin").mkdirs());
        Throwable crash = run(1);
        assertNull(String.valueOf(crash), crash);
        // data, system/bin, then system's framework, lib and app
        assertEquals(5, P7ZipApi.commands.size());
    }
}
