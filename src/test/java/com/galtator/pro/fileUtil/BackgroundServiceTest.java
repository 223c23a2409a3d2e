package com.galtator.pro.fileUtil;

import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The backup service started with its default action (extraction) before any backup folder exists. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    @Test
    public void extractionWithNoBackupFolderEndsQuietly() throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class,
                new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class)).create();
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
        assertNull(String.valueOf(crash.get()), crash.get());
    }
}
