package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ROM download the add-VM, details and deep-guide screens start: written to "<file>.temp",
 * moved to the file when complete, and continued from the part file after a pause.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApp is not in the build yet
@LooperMode(LooperMode.Mode.PAUSED)
public class DownloadEngineTest {

    private HttpServer server;
    private final byte[] rom = new byte[300_000];
    private final List<String> ranges = new ArrayList<>();
    private String url;

    @Before
    public void serveRom() throws Exception {
        for (int i = 0; i < rom.length; i++) rom[i] = (byte) (i * 31);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rom", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            ex.sendResponseHeaders(range == null ? 200 : 206, rom.length - from);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(rom, from, rom.length - from);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rom";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static class Events implements DownloadEngine.DownloadEngineCallback {
        volatile boolean complete;
        volatile Throwable error;
        int lastProgress = -1;
        final List<Integer> states = new ArrayList<>();

        @Override
        public void onProgress(int progress, int total) {
            lastProgress = progress;
        }

        @Override
        public void onStateChanged(int state) {
            states.add(state);
        }

        @Override
        public void onComplete() {
            complete = true;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }
    }

    private void waitFor(Events events) throws Exception {
        for (int i = 0; i < 200 && !events.complete && events.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadCompletesAndContinuesFromItsPartFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File romFile = new File(dir, "rom/android71_6410000");

        // A part file left by an earlier, paused download is continued, not started over.
        File part = new File(romFile.getPath() + ".temp");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), Arrays.copyOf(rom, 100_000));

        Events events = new Events();
        DownloadEngine.getInstance().download(url, romFile, events);
        waitFor(events);

        assertTrue(events.complete);
        assertEquals(100, events.lastProgress);
        assertEquals("bytes=100000-", ranges.get(0));
        assertArrayEquals(rom, Files.readAllBytes(romFile.toPath()));
        assertFalse(part.exists());
        // Once finished the download is no longer running, so pausing it changes nothing.
        assertFalse(DownloadEngine.getInstance().pause(url, romFile, 2));
    }
}
