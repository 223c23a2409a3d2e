package com.galtator.filedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.filedialog.Service.ImportExportService;
import com.galtator.pro.StartApp;
import com.galtator.pro.UserPath;
import com.galtator.pro.conf.VmConfigHelper;
import com.galtator.pro.fileUtil.RomFileManager;
import com.galtator.pro.window.WindowService;
import com.galtator.pro.vmsupport.VmStartTest;
import com.galtator.ggp.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import com.galtator.filedialog.bean.FileType;
import com.galtator.filedialog.db.ImportDao;
import com.galtator.filedialog.db.RecordInfoDatabase;
import com.galtator.filedialog.view.DeleteRecordDialog;

import java.util.concurrent.Executors;

import com.galtator.filedialog.Service.FileTransferService;

import unnamed.DataRequest;
import unnamed.RecordTransferTask;
import unnamed.FileDialogItem;
import unnamed.FileItem;
import unnamed.FilePathConfig;

@RunWith(RobolectricTestRunner.class)
public class FileDialogManagerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static ServiceController<ImportExportService> service;

    @After
    public void tearDown() throws Exception {
        leave();
    }

    /** The user leaves the app; the record database is cleared for the next test in this process. */
    public static void leave() throws Exception {
        // The record database is one instance for the process: each test starts from no records.
        Executors.newSingleThreadExecutor().submit(() -> RecordInfoDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables()).get();
        FileDialogManager.getInstance().dismissDialogs();
        if (null != service) service.destroy();
        service = null;
        // the renderer screen ends, with the dialogs' windows on it, and the VM's window service
        if (null != screen) screen.pause().stop().destroy();
        screen = null;
        if (null != window) window.destroy();
        window = null;
        StartApp.leaveApp();
        VmStartTest.endVmProcess();
    }

    public static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void idle() throws Exception {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** The row of the file list once the folder has been read (it is read in the background). */
    static View fileRow(Fragment files, String name) throws Exception {
        View row = null;
        for (int i = 0; i < 100 && null == row; i++) {
            idle();
            row = rowNamed(laidOut(files.getView(), R.id.file_body_recycler), R.id.item_file_file_name, name);
        }
        assertNotNull("no row " + name, row);
        return row;
    }

    public static Fragment page(Fragment dialog, Class<?> type) {
        for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page;
        }
        return null;
    }

    public static View rowNamed(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(nameId);
            if (null != text && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** The VM's renderer screen and floating window service that runningVm brought up. */
    private static ActivityController<? extends Activity> screen;
    private static ServiceController<WindowService> window;

    /**
     * A VM running, as the user gets there: from the main screen the user imports a ROM file (the
     * VM list's "+", import local), turns its floating ball on in its settings (the card's menu)
     * and starts it from its card (VmStartTest.startedWithBall): Android binds its service, the VM
     * boots, its renderer screen opens and its window service shows the VM's ball. Returns the
     * renderer screen.
     */
    public static AppCompatActivity runningVm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = VmStartTest.startedWithBall(UserPath.main(), "Work.zip");
        window = VmStartTest.windowServiceAsAndroidDoes(app, VmConfigHelper.getInstance().getVmById(1));
        screen.pause();
        VmStartTest.await(() -> window.get().iconView != null && window.get().iconView.isShowIcon());
        screen.resume();
        return (AppCompatActivity) screen.get();
    }

    /** The running VM's floating menu entry: a tap on the VM's ball opens its menu, then the entry. */
    public static void floatingMenu(int entry) throws Exception {
        // (taps on the ball within 500 ms of the last are ignored)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.get().iconView.onBallClicked();
        idle();
        ((View) ReflectionHelpers.getField(window.get().menuView, "mRootView")).findViewById(entry).performClick();
    }

    /** VM 1's paths, as RomFileManager makes them. */
    FilePathConfig paths;

    /** VM 1 running and its menu asking for the file dialog, which opens over its renderer screen. */
    AppCompatActivity openVm() throws Exception {
        AppCompatActivity activity = runningVm();
        askForFileDialog();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagermain"));
        paths = RomFileManager.getInstance().getTaskInfo();
        return activity;
    }

    /**
     * The VM's floating menu, its transfer entry: the request goes through the VM's renderer service
     * and socket back to the app, which opens the file dialog over the VM's renderer screen.
     */
    public static void askForFileDialog() throws Exception {
        floatingMenu(R.id.ll_transform);
        androidx.fragment.app.FragmentManager fragments = ((AppCompatActivity) screen.get()).getSupportFragmentManager();
        VmStartTest.await(() -> null != fragments.findFragmentByTag("FileDialogManagermain"));
    }

    /** The main file dialog's button (import or export), then the chosen tab of the select dialog. */
    public static Fragment selectTab(AppCompatActivity activity, int button, int tab) throws Exception {
        activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagermain").getView().findViewById(button).performClick();
        idle();
        runStartedServices();
        Fragment select = activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerselect");
        // (the user taps a tab once the dialog has been drawn)
        idle();
        ((android.view.ViewGroup) select.getView().findViewById(R.id.file_type_tab_title)).getChildAt(tab).performClick();
        idle();
        return select;
    }

    /** Runs the services the app started, as Android would. */
    public static void runStartedServices() {
        Intent started;
        while (null != (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())) {
            if (ImportExportService.class.getName().equals(started.getComponent().getClassName()) && null == service) {
                service = Robolectric.buildService(ImportExportService.class, started).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void importFromTheHostFilesTabCopiesTheChosenFilesIntoTheVm() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        write(new File(download, "a.txt"), "first");
        write(new File(download, "b.txt"), "second");
        AppCompatActivity activity = openVm();

        Fragment main = activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagermain");
        assertNotNull(main);
        main.getView().findViewById(R.id.but_import).performClick();
        idle();
        runStartedServices();
        Fragment select = activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerselect");
        assertNotNull(select);
        // The "file" tab: the storage roots, then the folders.
        // (the user taps a tab once the dialog has been drawn)
        idle();
        ((TextView) ((android.view.ViewGroup) select.getView().findViewById(R.id.file_type_tab_title)).getChildAt(4)).performClick();
        idle();
        Fragment files = page(select, com.galtator.filedialog.fragment.FileFragment.class);
        fileRow(files, "内部存储").performClick();
        fileRow(files, "Download").performClick();
        fileRow(files, "a.txt").performClick();
        assertEquals(2, laidOut(files.getView(), R.id.file_body_recycler).getAdapter().getItemCount());
        idle();
        fileRow(files, "b.txt").performClick();
        files.getView().findViewById(R.id.but_select_file_start).performClick();

        File inVm = new File(paths.getTransferPath(), "b.txt");
        File aInVm = new File(paths.getTransferPath(), "a.txt");
        for (int i = 0; i < 200 && !(inVm.exists() && aInVm.exists()); i++) idle();
        assertTrue(inVm.exists());
        assertTrue(new File(paths.getTransferPath(), "a.txt").exists());

        // The record dialog opened after the commit lists both under "My import", finished.
        Fragment records = null;
        for (int i = 0; i < 20 && null == records; i++) {
            idle();
            records = activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerrecord");
        }
        assertNotNull(records);
        Fragment myImport = records.getChildFragmentManager().getFragments().get(0);
        String finished = activity.getString(R.string.achieve_import);
        View a = null, b = null;
        for (int i = 0; i < 100 && (null == a || null == b || !finished.contentEquals(((TextView) b.findViewById(R.id.item_record_file_succeed)).getText())); i++) {
            idle();
            RecyclerView list2 = laidOut(myImport.getView(), R.id.record_import_recycler);
            a = rowNamed(list2, R.id.item_record_list_file_name, "a.txt");
            b = rowNamed(list2, R.id.item_record_list_file_name, "b.txt");
        }
        assertEquals(finished, ((TextView) a.findViewById(R.id.item_record_file_succeed)).getText().toString());
        assertEquals(finished, ((TextView) b.findViewById(R.id.item_record_file_succeed)).getText().toString());
    }

    @Test
    public void searchPageMadeVisibleBeforeItsViewLoadsOnceTheViewIsMade() throws Exception {
        com.galtator.filedialog.fragment.SearchFragment search = com.galtator.filedialog.fragment.SearchFragment.newInstance(5, "search", 1);
        // a pager makes its current page visible before the page's view is made
        search.setUserVisibleHint(true);
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.setTheme(R.style.FileAppTheme);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        assertTrue(((android.os.Handler) ReflectionHelpers.getField(search, "workHandler")).hasMessages(2));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchTypedBeforeTheCacheLoadsListsTheCachedMatchOnceItLoads() throws Exception {
        java.util.Map<String, unnamed.DataResult> cache = ReflectionHelpers.getField(unnamed.CacheManager.getInstance(), "appCache");
        cache.put("APK_KEY", new unnamed.DataResult(java.util.Collections.singletonList(
                hostFile(1, "notes.apk", "/sdcard/Download/notes.apk", 0)), "APK_KEY", 0, 1));
        try {
            com.galtator.filedialog.fragment.SearchFragment search = com.galtator.filedialog.fragment.SearchFragment.newInstance(5, "search", 1);
            search.setUserVisibleHint(true);
            androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
            host.setTheme(R.style.FileAppTheme);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
            // the user types before the cached APKs are read in
            ((android.widget.EditText) search.getView().findViewById(R.id.search_edit)).setText("notes");
            RecyclerView list = laidOut(search.getView(), R.id.search_list);
            for (int i = 0; i < 20 && list.getAdapter().getItemCount() == 0; i++) idle();
            assertNotNull(rowNamed(laidOut(search.getView(), R.id.search_list), R.id.search_file_name, "notes.apk"));
        } finally {
            cache.remove("APK_KEY");
        }
    }

    @Test
    public void aClosedSelectDialogsPagesAreNoLongerHeldForUpdates() throws Exception {
        AppCompatActivity activity = openVm();
        Fragment select = selectTab(activity, R.id.but_import, 1);
        List<Fragment> pages = new java.util.ArrayList<>(select.getChildFragmentManager().getFragments());
        assertNotNull(page(select, com.galtator.filedialog.fragment.AppFragment.class));
        // the user closes the dialog with its back button
        select.getView().findViewById(R.id.but_title_back).performClick();
        idle();
        java.util.Map<Integer, ?> listeners = ReflectionHelpers.getField(unnamed.DataRequestManager.getInstance(), "listeners");
        for (Fragment page : pages) {
            assertTrue(page + " is still held", null == listeners || !listeners.containsValue(page));
        }
    }

    static FileItem importRecord(String name, int romId) {
        FileItem record = new FileItem();
        record.setName(name);
        record.setPath("/sdcard/Download/" + name);
        record.setFileType(FileType.txt);
        record.setRomId(romId);
        record.setDbDate(100);
        record.setFileStateCode(222);
        return record;
    }

    @Test
    public void myImportListsTheVmsRecordsAndDeletesTheChosenOne() throws Exception {
        AppCompatActivity activity = openVm();
        ImportDao records = RecordInfoDatabase.getInstance(activity).getImportDao();
        Executors.newSingleThreadExecutor().submit(() -> records.insertItems(
                importRecord("a.txt", 1), importRecord("b.txt", 1), importRecord("other-vm.txt", 2))).get();

        // the dialog's records button
        activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagermain").getView().findViewById(R.id.but_file_record).performClick();
        Fragment dialog = null;
        RecyclerView list = null;
        for (int i = 0; i < 50 && (null == list || list.getChildCount() < 2); i++) {
            idle();
            dialog = activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerrecord");
            if (null != dialog && null != dialog.getView() && !dialog.getChildFragmentManager().getFragments().isEmpty()
                    && null != dialog.getChildFragmentManager().getFragments().get(0).getView()) {
                list = laidOut(dialog.getChildFragmentManager().getFragments().get(0).getView(), R.id.record_import_recycler);
            }
        }
        // Only this VM's records are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(rowNamed(list, R.id.item_record_list_file_name, "a.txt"));

        // Edit, choose a.txt, delete it and confirm.
        dialog.getView().findViewById(R.id.but_record_title_edit_tv).performClick();
        idle();
        list = laidOut(dialog.getChildFragmentManager().getFragments().get(0).getView(), R.id.record_import_recycler);
        rowNamed(list, R.id.item_record_list_file_name, "a.txt").findViewById(R.id.item_record_list_body_layout).performClick();
        dialog.getView().findViewById(R.id.but_select_file_start).performClick();
        idle();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DeleteRecordDialog);
        confirm.findViewById(R.id.dialog_record_but_no).performClick();
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() > 1; i++) idle();

        assertEquals(1, list.getAdapter().getItemCount());
        List<FileItem> left = Executors.newSingleThreadExecutor().submit(() -> records.queryByRomId(1)).get();
        for (int i = 0; i < 20 && left.size() > 1; i++) {
            idle();
            left = Executors.newSingleThreadExecutor().submit(() -> records.queryByRomId(1)).get();
        }
        assertEquals(1, left.size());
        assertEquals("b.txt", left.get(0).getName());
    }

    @Test
    public void exportFromTheVmFilesTabCopiesTheChosenFilesToTheHost() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        AppCompatActivity activity = openVm();
        write(new File(paths.getRootPath(), "sdcard/Pictures/x.png"), "picture x");
        write(new File(paths.getRootPath(), "sdcard/Pictures/y.png"), "picture y");

        activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagermain").getView().findViewById(R.id.but_export).performClick();
        idle();
        runStartedServices();
        Fragment select = activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerselect");
        // (the user taps a tab once the dialog has been drawn)
        idle();
        ((android.view.ViewGroup) select.getView().findViewById(R.id.file_type_tab_title)).getChildAt(4).performClick();
        idle();
        Fragment files = page(select, com.galtator.filedialog.fragment.FileFragment.class);
        View pictures = null;
        for (int i = 0; i < 20 && null == pictures; i++) {
            idle();
            pictures = rowNamed(laidOut(files.getView(), R.id.file_body_recycler), R.id.item_file_file_name, "Pictures");
        }
        pictures.performClick();
        View x = null;
        for (int i = 0; i < 20 && null == x; i++) {
            idle();
            x = rowNamed(laidOut(files.getView(), R.id.file_body_recycler), R.id.item_file_file_name, "x.png");
        }
        x.performClick();
        idle();
        rowNamed(laidOut(files.getView(), R.id.file_body_recycler), R.id.item_file_file_name, "y.png").performClick();
        files.getView().findViewById(R.id.but_select_file_start).performClick();

        File onHost = new File(paths.getHostTransferPath(), "y.png");
        File xOnHost = new File(paths.getHostTransferPath(), "x.png");
        // the two are copied one after the other: wait for both to be whole
        for (int i = 0; i < 200 && (onHost.length() < 9 || xOnHost.length() < 9); i++) idle();
        assertTrue(onHost.exists());
        assertEquals(9, xOnHost.length());

        // the record dialog opened after the commit lists both under "My export", finished
        String finished = activity.getString(R.string.achieve_export);
        View a = null, b = null;
        for (int i = 0; i < 100 && (null == a || null == b || !finished.contentEquals(((TextView) a.findViewById(R.id.item_record_file_succeed)).getText())
                || !finished.contentEquals(((TextView) b.findViewById(R.id.item_record_file_succeed)).getText())); i++) {
            idle();
            Fragment records = activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerrecord");
            Fragment myExport = null == records ? null : page(records, com.galtator.filedialog.fragment.MyExportFragment.class);
            if (null == myExport || null == myExport.getView()) continue;
            RecyclerView list = laidOut(myExport.getView(), R.id.record_export_recycler);
            a = rowNamed(list, R.id.item_record_list_file_name, "x.png");
            b = rowNamed(list, R.id.item_record_list_file_name, "y.png");
        }
        assertEquals(finished, ((TextView) a.findViewById(R.id.item_record_file_succeed)).getText().toString());
        assertEquals(finished, ((TextView) b.findViewById(R.id.item_record_file_succeed)).getText().toString());
    }

    static FileDialogItem hostFile(long id, String name, String path, int vmId) {
        FileDialogItem item = new FileDialogItem();
        item.setId(id);
        item.setName(name);
        item.setPath(path);
        item.setRomId(vmId);
        return item;
    }

    /** Runs one import request through the transfer service and returns each item's reported state. */
    static List<RecordTransferTask> importAndWait(FileDialogItem... items) throws Exception {
        return importAndWait(false, items);
    }

    /** The same for a request of files (dir false) or of folders (dir true). */
    static List<RecordTransferTask> importAndWait(boolean dir, FileDialogItem... items) throws Exception {
        java.util.Map<String, FileDialogItem> data = new java.util.HashMap<>();
        List<RecordTransferTask> tasks = new java.util.ArrayList<>();
        for (FileDialogItem item : items) {
            data.put(item.getPath() + item.getId(), item);
            RecordTransferTask task = new RecordTransferTask();
            task.setId(item.getId());
            task.setName(item.getName());
            tasks.add(task);
        }
        DataRequest request = new DataRequest();
        request.setData(data);
        request.setIsDir(dir);
        FileTransferService.getInstance().startImport(request);
        boolean running = true;
        for (int i = 0; i < 100 && running; i++) {
            Thread.sleep(50);
            running = false;
            for (RecordTransferTask task : FileTransferService.getInstance().queryImportState(tasks)) {
                running |= task.getState() == 100 || task.getState() == 111;
            }
        }
        return tasks;
    }

    @Test
    public void importRefusesNamesLeavingTheVmFolderOtherVmsMissingFilesAndAFullDisk() throws Exception {
        openVm();
        File host = new File(Environment.getExternalStorageDirectory(), "Download/ok.txt");
        write(host, "fine");
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);

        List<RecordTransferTask> states = importAndWait(
                hostFile(101, "../escape.txt", host.getPath(), 1),
                hostFile(102, "gone.txt", host.getParent() + "/gone.txt", 1),
                hostFile(103, "other.txt", host.getPath(), 2),
                hostFile(104, "ok.txt", host.getPath(), 1));
        assertEquals(333, states.get(0).getState());
        assertEquals(333, states.get(1).getState());
        assertEquals(333, states.get(2).getState());
        assertEquals(222, states.get(3).getState());
        assertTrue(new File(paths.getTransferPath(), "ok.txt").exists());
        assertTrue(!new File(paths.getTransferPath(), "../escape.txt").exists());
        assertTrue(!new File(paths.getTransferPath(), "other.txt").exists());

        // No free space left: the file is not copied and the record says so (120).
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 0, 0);
        assertEquals(120, importAndWait(hostFile(105, "full.txt", host.getPath(), 1)).get(0).getState());
        assertTrue(!new File(paths.getTransferPath(), "full.txt").exists());
    }

    @Test
    public void anImportThatFailedCanBeStartedAgain() throws Exception {
        openVm();
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        File host = new File(Environment.getExternalStorageDirectory(), "Download/late.txt");
        // the file is not there yet: the import fails
        assertEquals(333, importAndWait(hostFile(106, "late.txt", host.getPath(), 1)).get(0).getState());

        // once it is there, the user starts the same import again
        write(host, "here now");
        assertEquals(222, importAndWait(hostFile(106, "late.txt", host.getPath(), 1)).get(0).getState());
        assertTrue(new File(paths.getTransferPath(), "late.txt").exists());
    }

    @Test
    public void importOfAFolderCopiesAFileNamedLikeItsSubfolder() throws Exception {
        openVm();
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        File book = new File(Environment.getExternalStorageDirectory(), "Download/book");
        write(new File(book, "chapter1/chapter1"), "once upon a time");

        assertEquals(222, importAndWait(true, hostFile(107, "book", book.getPath(), 1)).get(0).getState());
        assertEquals(16, new File(paths.getTransferPath(), "book/chapter1/chapter1").length());
    }

    /**
     * The device's media index, as MediaStore answers "_data like ? or ..." and "mime_type=? or ..."
     * over the files it knows.
     */
    public static class MediaIndex extends android.content.ContentProvider {
        static final List<String> paths = new java.util.ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_data"});
            for (String path : paths) {
                for (String arg : args) {
                    String type = arg.substring(arg.indexOf('/') + 1);
                    boolean matches = arg.contains("/")
                            ? path.endsWith("." + type) || (type.equals("jpeg") && path.endsWith(".jpg"))
                            : path.contains(arg.replace("%", ""));
                    if (matches) {
                        cursor.addRow(new Object[]{path});
                        break;
                    }
                }
            }
            return cursor;
        }

        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void searchTabFindsHostFilesByName() throws Exception {
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        write(new File(download, "holiday-1.jpg"), "one");
        write(new File(download, "holiday-2.jpg"), "two");
        write(new File(download, "notes.txt"), "three");
        MediaIndex.paths.clear();
        for (File file : download.listFiles()) MediaIndex.paths.add(file.getPath());
        Robolectric.setupContentProvider(MediaIndex.class, "media");
        AppCompatActivity activity = openVm();

        activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagermain").getView().findViewById(R.id.but_import).performClick();
        idle();
        Fragment select = activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerselect");
        Fragment search = page(select, com.galtator.filedialog.fragment.SearchFragment.class);
        for (int i = 0; i < 50 && (null == search || null == search.getView()); i++) {
            idle();
            search = page(select, com.galtator.filedialog.fragment.SearchFragment.class);
        }
        ((android.widget.EditText) search.getView().findViewById(R.id.search_edit)).setText("holiday");
        RecyclerView list = null;
        for (int i = 0; i < 50 && (null == list || list.getAdapter().getItemCount() < 2); i++) {
            idle();
            list = laidOut(search.getView(), R.id.search_list);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(rowNamed(list, R.id.search_file_name, "holiday-1.jpg"));
        assertNotNull(rowNamed(list, R.id.search_file_name, "holiday-2.jpg"));
    }

    @Test
    public void imagesAndMediaTabsListTheHostsPicturesMusicAndVideos() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        MediaIndex.paths.clear();
        for (String name : new String[]{"DCIM/a.jpg", "DCIM/b.png", "Music/song.mp3", "Movies/clip.mp4"}) {
            write(new File(storage, name), name);
            MediaIndex.paths.add(new File(storage, name).getPath());
        }
        // the index still lists a picture that has since been deleted
        MediaIndex.paths.add(new File(storage, "DCIM/gone.jpg").getPath());
        Robolectric.setupContentProvider(MediaIndex.class, "media");
        AppCompatActivity activity = openVm();

        activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagermain").getView().findViewById(R.id.but_import).performClick();
        idle();
        Fragment select = activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerselect");
        // (the user taps a tab once the dialog has been drawn)
        idle();
        android.view.ViewGroup tabs = select.getView().findViewById(R.id.file_type_tab_title);
        tabs.getChildAt(2).performClick();
        Fragment images = page(select, com.galtator.filedialog.fragment.ImageFragment.class);
        RecyclerView pictures = null;
        for (int i = 0; i < 50 && (null == pictures || pictures.getAdapter().getItemCount() < 2); i++) {
            idle();
            Fragment list = page(images, com.galtator.filedialog.fragment.item.ItemImageFragment.class);
            if (null != list && null != list.getView()) pictures = laidOut(list.getView(), R.id.item_fragment_image_list);
        }
        assertEquals(2, pictures.getAdapter().getItemCount());

        tabs.getChildAt(3).performClick();
        Fragment media = page(select, com.galtator.filedialog.fragment.MediaFragment.class);
        RecyclerView music = null;
        for (int i = 0; i < 50 && (null == music || null == rowNamed(music, R.id.item_media_file_name, "song.mp3")); i++) {
            idle();
            Fragment list = media.getChildFragmentManager().getFragments().isEmpty() ? null : media.getChildFragmentManager().getFragments().get(0);
            if (null != list && null != list.getView()) music = laidOut(list.getView(), R.id.item_fragment_media_list);
        }
        assertNotNull(rowNamed(music, R.id.item_media_file_name, "song.mp3"));
        assertEquals(1, music.getAdapter().getItemCount());
    }

    public static void installApp(Context context, String packageName, String label) throws Exception {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // an installed app's file is an APK (a zip, here the test APK): the apps tab reads it for native code
        File apk = new File(Environment.getExternalStorageDirectory(), "apps/" + packageName + "/base.apk");
        apk.getParentFile().mkdirs();
        try (java.io.InputStream in = FileDialogManagerTest.class.getResourceAsStream("/com/galtator/pro/modules/bbs2/notes.apk")) {
            java.nio.file.Files.copy(in, apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
