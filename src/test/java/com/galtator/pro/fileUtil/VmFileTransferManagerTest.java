package com.galtator.pro.fileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.filedialog.FileDialog;
import com.galtator.filedialog.FileDialogManager;
import com.galtator.filedialog.bean.FileType;
import com.galtator.pro.activities.AboutUsActivity;
import com.galtator.pro.activities.backupsrom.BackupsRomActivityTest;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppInfo2;
import unnamed.DeleteRecordsEvent;
import unnamed.DisplayFlags;
import unnamed.FileItem;
import unnamed.FileItem2;
import unnamed.FileLoadResult;
import unnamed.SearchResult;

/**
 * The VM side of the file-transfer dialog: what the dialog asks for (DisplayFlags, the install
 * request of a finished apk import) goes to VmFileTransferManager, which MyApp's start set up, and
 * the engine's answers (ResultParcels, as ExEngineService hands them on) come back to the dialog
 * as the lists and states it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class VmFileTransferManagerTest {

    /** What VmFileTransferManager posts back to the dialog. */
    public static class Dialog {
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        @Subscribe
        public void on(FileLoadResult result) {
            events.add(result);
        }

        @Subscribe
        public void on(SearchResult result) {
            events.add(result);
        }

        @Subscribe
        public void on(FileItem item) {
            events.add(item);
        }
    }

    private final Dialog dialog = new Dialog();
    private File vmDir;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        vmDir = new File(app.getApplicationInfo().dataDir, "osimg/r/ot01");
        EventBus.getDefault().register(dialog);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(dialog);
    }

    @Test
    public void theVmOpensTheFileDialogOverTheCurrentScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackupsRomActivityTest.installedVm(app);
        // with no renderer screen up, the dialog opens over the app's current screen
        AppCompatActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        // the VM's menu asks for the file dialog: the engine hands the request on as result 11
        VmFileTransferManager.getInstance().onResult(new ResultParcel(1, 11, 0, -1, -1, null, null));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("FileDialogManagermain") instanceof FileDialog);
        // the dialog works on that VM's folders
        assertEquals(1, FileDialogManager.getInstance().getMaxCount());
        assertEquals(app.getApplicationInfo().dataDir + "/osimg/r/ot01/sdcard/VMOSfiletransferstation/",
                FileDialogManager.getInstance().getFileConfig().getTransferPath());
        FileDialogManager.getInstance().dismissDialogs();
    }

    @Test
    public void imagesTabListsTheImagesTheVmWroteToItsList() throws Exception {
        write("sdcard/DCIM/a.jpg", "jpg");
        write("sdcard/DCIM/b.png", "png");
        // the VM lists its images in a JSON file and reports that file; one listed image is gone
        write("sdcard/imgs.json", "[{\"filePath\":\"/sdcard/DCIM/a.jpg\"},{\"filePath\":\"/sdcard/DCIM/b.png\"},"
                + "{\"filePath\":\"/sdcard/DCIM/gone.jpg\"}]");
        EventBus.getDefault().post(new DisplayFlags(1, false, false, true, false, false));

        FileLoadResult images = await(FileLoadResult.class,
                new ResultParcel(1, 4, 0, 100, -1, parcels("/sdcard/imgs.json"), null),
                r -> r.getImages() != null && !r.getImages().isEmpty());

        List<String> names = new ArrayList<>();
        for (FileItem2 image : images.getImages()) {
            names.add(image.getName());
            assertEquals(FileType.image, image.getFileType());
        }
        assertEquals(Arrays.asList("a.jpg", "b.png"), names);
    }

    @Test
    public void searchFindsTheVmFilesAndMarksTheKeyword() throws Exception {
        write("sdcard/Download/notes.txt", "n");
        SearchResult request = new SearchResult();
        request.setKeyword("note");
        DisplayFlags flags = new DisplayFlags(1, false, false, false, false, true);
        flags.setConfig(request);
        EventBus.getDefault().post(flags);

        SearchResult found = await(SearchResult.class, new ResultParcel(1, 5, 0, -1, -1,
                parcels("/sdcard/Download/notes.txt", "/sdcard/Download/notes-old.txt"), "note"),
                r -> r == request);

        List<AppInfo2> items = found.getItems();
        assertEquals(1, items.size());
        assertEquals("notes.txt", items.get(0).getName());
        assertEquals("/sdcard/Download/notes.txt", items.get(0).getPath());
        assertNotNull(items.get(0).getHighlightedName());
    }

    @Test
    public void importedApksAreInstalledAndTheirOutcomeReported() throws Exception {
        FileItem ok = apk("notes.apk");
        FileItem broken = apk("broken.apk");
        DeleteRecordsEvent install = new DeleteRecordsEvent();
        install.setRecords(Arrays.asList(ok, broken));
        // ImportExportService posts this once an apk import into the running VM has finished
        EventBus.getDefault().post(install);

        FileItem first = await(FileItem.class,
                new ResultParcel(1, 7, 1, -1, -1, null, "/sdcard/VMOSfiletransferstation/notes.apk"),
                r -> r == ok);
        assertEquals(888, first.getFileStateCode());

        // the engine's failure code: the record shows the failed state
        FileItem second = await(FileItem.class,
                new ResultParcel(1, 7, -3, -1, -1, null, "/sdcard/VMOSfiletransferstation/broken.apk"),
                r -> r == broken);
        assertEquals(999, second.getFileStateCode());
    }

    @Test
    public void aFailedInstallDeletesItsCopyInsideTheVmOnly() throws Exception {
        write("sdcard/VMOSfiletransferstation/bad.apk", "x");
        File outside = new File(vmDir.getParentFile(), "keep.txt");
        try (FileWriter writer = new FileWriter(outside)) {
            writer.write("k");
        }

        VmFileTransferManager.getInstance().onResult(
                new ResultParcel(1, 7, -2, -1, -1, null, "/sdcard/VMOSfiletransferstation/bad.apk"));
        assertFalse(new File(vmDir, "sdcard/VMOSfiletransferstation/bad.apk").exists());

        // a path that climbs out of the VM's directory is left alone
        VmFileTransferManager.getInstance().onResult(new ResultParcel(1, 7, -2, -1, -1, null, "/../keep.txt"));
        assertTrue(outside.exists());
    }

    private static FileItem apk(String name) {
        FileItem item = new FileItem();
        item.setRomId(1);
        item.setName(name);
        item.setPath("/storage/emulated/0/Download/" + name);
        return item;
    }

    /**
     * Hands the engine's result to the manager (again, while the request posted just before is
     * still on its way through EventBus's background thread) until the dialog gets its answer.
     */
    private <T> T await(Class<T> type, ResultParcel result, Predicate<T> answers) throws Exception {
        for (int i = 0; i < 50; i++) {
            VmFileTransferManager.getInstance().onResult(result);
            for (int j = 0; j < 5; j++) {
                // the manager hands its lists on after a short delay on its own thread
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Object event = dialog.events.poll(20, TimeUnit.MILLISECONDS);
                if (type.isInstance(event) && answers.test(type.cast(event))) {
                    dialog.events.clear();
                    return type.cast(event);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " came back");
    }

    private static List<ExFileParcel> parcels(String... paths) {
        List<ExFileParcel> list = new ArrayList<>();
        for (String path : paths) {
            list.add(new ExFileParcel(path));
        }
        return list;
    }

    private void write(String relative, String text) throws Exception {
        File file = new File(vmDir, relative);
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
