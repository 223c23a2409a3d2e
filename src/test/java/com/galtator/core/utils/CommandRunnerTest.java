package com.galtator.core.utils;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the runner alone: no app start
public class CommandRunnerTest {

    /**
     * The unpacker reports a damaged archive with many entries, one error line each, then ends:
     * the run ends with the unpacker instead of waiting on it for ever.
     */
    @Test
    public void anUnpackerWritingManyErrorLinesStillEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File libDir = Files.createTempDirectory("lib").toFile();
        File unpacker = new File(libDir, "unpack.sh");
        Files.write(unpacker.toPath(), ("#!/bin/sh\n"
                + "yes 'ERROR: Data Error : entry' | head -n 20000 >&2\n"
                + "echo 'Sub items Errors: 20000'\n").getBytes());
        unpacker.setExecutable(true);
        app.getApplicationInfo().nativeLibraryDir = libDir.getPath();

        FutureTask<Integer> run = new FutureTask<>(() -> CommandRunner.runCommand(app, "/unpack.sh"));
        Thread runner = new Thread(run);
        runner.setDaemon(true);
        runner.start();
        run.get(20, TimeUnit.SECONDS);
    }
}
