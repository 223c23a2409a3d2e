package com.galtator.filedialog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.galtator.filedialog.bean.ExprotBean;
import com.galtator.filedialog.bean.FileType;
import com.galtator.filedialog.bean.ImprotBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ExportItem;

/**
 * Import and export records: kept in the Room database the app ships (RecordInfoDatabase_Impl),
 * listed per VM newest first, searched by name and deleted. Room refuses the main thread, so each
 * step runs on a worker, as the record handler does.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordInfoDatabaseTest {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private <T> T onWorker(Callable<T> job) throws Exception {
        return worker.submit(job).get();
    }

    private static ImprotBean importRecord(String name, int romId, long date) {
        ImprotBean bean = new ImprotBean();
        bean.setName(name);
        bean.setPath("/sdcard/Download/" + name);
        bean.setFileType(FileType.apk);
        bean.setRomId(romId);
        bean.setDbDate(date);
        bean.setSize(1024);
        return bean;
    }

    @Test
    public void importRecordsAreKeptListedSearchedAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final ImportInfoDao dao = RecordInfoDatabase.getInstance(context).getImportInfoDao();
        final long[] ids = onWorker(() -> dao.insert(importRecord("a.apk", 1, 100),
                importRecord("b.apk", 1, 200), importRecord("c.apk", 2, 300)));
        assertEquals(3, ids.length);

        List<ImprotBean> vm1 = onWorker(() -> dao.getAllInfo(1));
        assertEquals(2, vm1.size());
        assertEquals("b.apk", vm1.get(0).getName());
        assertEquals(FileType.apk, vm1.get(0).getFileType());
        assertEquals(1, onWorker(() -> dao.getInfoSearch("a%", 1)).size());

        assertEquals(1, (int) onWorker(() -> dao.delete(vm1.get(0))));
        assertEquals(1, onWorker(() -> dao.getAllInfo(1)).size());
        assertEquals(1, (int) onWorker(() -> dao.deleteVmID(1)));
        assertEquals(0, onWorker(() -> dao.getAllInfo(1)).size());
        assertEquals(1, onWorker(() -> dao.getAllInfo(2)).size());
    }

    @Test
    public void exportRecordsOfBothDaosShareOneTableAndKeepTheVm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RecordInfoDatabase db = RecordInfoDatabase.getInstance(context);
        final ExportDao itemDao = db.getImportRecordDao();
        final ExprotInfoDao beanDao = db.getExprotInfoDao();
        ExportItem item = new ExportItem();
        item.setName("photo.png");
        item.setFileType(FileType.image);
        item.setRomId(3);
        item.setDir(0);
        final long id = onWorker(() -> itemDao.insertItems(item))[0];

        List<ExportItem> vm3 = onWorker(() -> itemDao.queryByRomId(3));
        assertEquals(1, vm3.size());
        assertEquals(3, vm3.get(0).getRomId());
        assertEquals(FileType.image, vm3.get(0).getFileType());
        ExprotBean bean = onWorker(() -> beanDao.getInfoState(id));
        assertEquals("photo.png", bean.getName());
        assertEquals(3, bean.getRomId());

        onWorker(() -> itemDao.deleteByRomId(3));
        assertNull(onWorker(() -> beanDao.getInfoState(id)));
    }
}
