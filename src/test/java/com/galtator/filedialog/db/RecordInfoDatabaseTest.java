package com.galtator.filedialog.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.galtator.filedialog.bean.FileType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.TransferRecordManager;
import unnamed.ExportItem;
import unnamed.FileItem;

/**
 * The rule the VM list's delete rests on: the import and export records kept in the Room database
 * the app ships (RecordInfoDatabase_Impl) go with their VM (TransferRecordManager.deleteByRomId), and other
 * VMs' records stay. (Listing and deleting records in the dialog: FileDialogManagerTest.) Room
 * refuses the main thread, so each step runs on a worker, as the record handler does.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordInfoDatabaseTest {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private <T> T onWorker(Callable<T> job) throws Exception {
        return worker.submit(job).get();
    }

    private static FileItem imported(String name, int romId) {
        FileItem item = new FileItem();
        item.setName(name);
        item.setFileType(FileType.apk);
        item.setRomId(romId);
        return item;
    }

    private static ExportItem exported(String name, int romId) {
        ExportItem item = new ExportItem();
        item.setName(name);
        item.setFileType(FileType.image);
        item.setRomId(romId);
        return item;
    }

    @Test
    public void aDeletedVmsRecordsGoAndOtherVmsRecordsStay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RecordInfoDatabase db = RecordInfoDatabase.getInstance(context);
        ImportDao imports = db.getImportDao();
        ExportDao exports = db.getExportDao();
        onWorker(() -> imports.insertItems(imported("a.apk", 1), imported("b.apk", 1), imported("c.apk", 2)));
        onWorker(() -> exports.insertItems(exported("x.png", 1), exported("y.png", 2)));

        onWorker(() -> {
            TransferRecordManager.getInstance().deleteByRomId(context, 1);
            return null;
        });

        assertEquals(0, onWorker(() -> imports.queryByRomId(1)).size());
        assertEquals(0, onWorker(() -> exports.queryByRomId(1)).size());
        assertEquals("c.apk", onWorker(() -> imports.queryByRomId(2)).get(0).getName());
        assertEquals("y.png", onWorker(() -> exports.queryByRomId(2)).get(0).getName());
    }
}
