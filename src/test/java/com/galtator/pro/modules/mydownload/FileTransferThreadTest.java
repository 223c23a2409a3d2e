package com.galtator.pro.modules.mydownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Installing a downloaded APK into a VM first copies it into that VM's transfer folder: the name
 * loses its spaces and slashes, a second copy of the same name gets the next free number, and a
 * download whose file is gone ends in state 100.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferThreadTest {

    @Test
    public void copiesIntoTheVmsTransferFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "download.apk");
        Files.write(apk.toPath(), "PK apk".getBytes(StandardCharsets.UTF_8));

        List<Integer> states = new ArrayList<>();
        String first = transfer(context, apk.getPath(), " my app/v1.apk ", states);
        String second = transfer(context, apk.getPath(), " my app/v1.apk ", states);
        transfer(context, new File(context.getCacheDir(), "gone.apk").getPath(), "gone.apk", states);

        assertEquals("myappv1.apk", first);
        assertEquals("myappv11.apk", second);
        assertEquals(Arrays.asList(1, 2, 1, 2, 1, 100), states);
        File copied = new File(ApkUtils.getDownloadDir(context, 3) + second);
        assertTrue(copied.exists());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copied.toPath()));
    }

    @Test
    public void aNameWithoutADotAlsoGetsTheNextFreeNumber() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "download.apk");
        Files.write(apk.toPath(), "PK apk".getBytes(StandardCharsets.UTF_8));

        List<Integer> states = new ArrayList<>();
        String first = transfer(context, apk.getPath(), "Notes", states);
        String second = transfer(context, apk.getPath(), "Notes", states);

        assertEquals("Notes", first);
        assertEquals("Notes1", second);
        assertEquals(Arrays.asList(1, 2, 1, 2), states);
    }

    private static String transfer(Context context, String path, String name, List<Integer> states) {
        FileTransferThread.TransferTask task = new FileTransferThread.TransferTask();
        task.taskId = 3;
        task.filePath = path;
        task.fileName = name;
        FileTransferThread thread = new FileTransferThread(context, task, path);
        thread.setListener((vmIndex, state) -> states.add(state));
        thread.transfer();
        return thread.savedName;
    }
}
