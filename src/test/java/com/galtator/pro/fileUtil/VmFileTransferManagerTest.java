package com.galtator.pro.fileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galtator.filedialog.FileDialogManagerTest.idle;
import static com.galtator.filedialog.FileDialogManagerTest.laidOut;
import static com.galtator.filedialog.FileDialogManagerTest.page;
import static com.galtator.filedialog.FileDialogManagerTest.rowNamed;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.exsocket.ResultParcel;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.filedialog.FileDialogManagerTest;
import com.galtator.filedialog.fragment.AppFragment;
import com.galtator.filedialog.fragment.ImageFragment;
import com.galtator.filedialog.fragment.MediaFragment;
import com.galtator.filedialog.fragment.SearchFragment;
import com.galtator.filedialog.fragment.item.ItemAppFragment;
import com.galtator.filedialog.fragment.item.ItemImageFragment;
import com.galtator.ggp.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import unnamed.InstallAppsEvent;
import unnamed.FileItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The VM side of the file-transfer dialog, from the program's start (a VM imported through "+" and
 * started, its floating menu's transfer entry asking for the file dialog): what the dialog asks
 * the VM for goes through VmFileTransferManager to the engine, and the engine's answers
 * (ResultParcels, as ExEngineService hands them on; the test plays the engine and the guest) come
 * back to the dialog's lists and records.
 */
@RunWith(RobolectricTestRunner.class)
public class VmFileTransferManagerTest {

    private File vmDir;

    private AppCompatActivity fileDialog() throws Exception {
        AppCompatActivity activity = FileDialogManagerTest.runningVm();
        FileDialogManagerTest.askForFileDialog();
        vmDir = new File(RomFileManager.getInstance().getTaskInfo().getRootPath());
        return activity;
    }

    @After
    public void tearDown() throws Exception {
        FileDialogManagerTest.leave();
    }

    @Test
    public void exportImagesAndMediaTabsListWhatTheVmReports() throws Exception {
        AppCompatActivity activity = fileDialog();
        write("sdcard/DCIM/a.jpg", "jpg");
        write("sdcard/DCIM/b.png", "png");
        // the VM lists its images in a JSON file and reports that file; one listed image is gone
        write("sdcard/imgs.json", "[{\"filePath\":\"/sdcard/DCIM/a.jpg\"},{\"filePath\":\"/sdcard/DCIM/b.png\"},"
                + "{\"filePath\":\"/sdcard/DCIM/gone.jpg\"}]");

        Fragment images = page(FileDialogManagerTest.selectTab(activity, R.id.but_export, 2), ImageFragment.class);
        RecyclerView list = null;
        for (int i = 0; i < 50 && (null == list || list.getAdapter().getItemCount() < 2); i++) {
            // the engine answers the tab's request (command 4, kind 100); the manager hands the
            // list on 200 ms after the last answer
            if (i % 5 == 0) VmFileTransferManager.getInstance().onResult(new ResultParcel(1, 4, 0, 100, -1, parcels("/sdcard/imgs.json"), null));
            idle();
            Fragment item = page(images, ItemImageFragment.class);
            if (null != item && null != item.getView()) list = laidOut(item.getView(), R.id.item_fragment_image_list);
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // the media tab: the engine answers with the VM's music and videos (kind 200)
        write("sdcard/Music/song.mp3", "mp3");
        write("sdcard/Movies/clip.mp4", "mp4");
        ((android.view.ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerselect").getView()
                .findViewById(R.id.file_type_tab_title)).getChildAt(3).performClick();
        Fragment media = page(activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerselect"), MediaFragment.class);
        RecyclerView music = null;
        for (int i = 0; i < 50 && (null == music || null == rowNamed(music, R.id.item_media_file_name, "song.mp3")); i++) {
            if (i % 5 == 0) VmFileTransferManager.getInstance().onResult(new ResultParcel(1, 4, 0, 200, -1,
                    parcels("/sdcard/Music/song.mp3", "/sdcard/Movies/clip.mp4", "/sdcard/Music/gone.mp3"), null));
            idle();
            Fragment item = media.getChildFragmentManager().getFragments().isEmpty() ? null : media.getChildFragmentManager().getFragments().get(0);
            if (null != item && null != item.getView()) music = laidOut(item.getView(), R.id.item_fragment_media_list);
        }
        assertNotNull(rowNamed(music, R.id.item_media_file_name, "song.mp3"));
        assertEquals(1, music.getAdapter().getItemCount());
    }

    @Test
    public void exportSearchFindsTheVmsFiles() throws Exception {
        AppCompatActivity activity = fileDialog();
        write("sdcard/Download/notes.txt", "n");
        write("sdcard/Download/notes-2.txt", "n");

        Fragment search = page(FileDialogManagerTest.selectTab(activity, R.id.but_export, 0), SearchFragment.class);
        ((TextView) search.getView().findViewById(R.id.search_edit)).setText("note");
        RecyclerView list = null;
        for (int i = 0; i < 50 && (null == list || list.getAdapter().getItemCount() < 2); i++) {
            // the engine answers the search (command 5) with the paths it found; one is gone since
            VmFileTransferManager.getInstance().onResult(new ResultParcel(1, 5, 0, -1, -1,
                    parcels("/sdcard/Download/notes.txt", "/sdcard/Download/notes-2.txt", "/sdcard/Download/notes-old.txt"), "note"));
            idle();
            list = laidOut(search.getView(), R.id.search_list);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(rowNamed(list, R.id.search_file_name, "notes.txt"));
    }

    @Test
    public void anAnswerForOneVmListsThatVmsFilesAfterAnotherVmWasAsked() throws Exception {
        AppCompatActivity activity = fileDialog();
        write("sdcard/Download/notes.txt", "n");

        Fragment search = page(FileDialogManagerTest.selectTab(activity, R.id.but_export, 0), SearchFragment.class);
        ((TextView) search.getView().findViewById(R.id.search_edit)).setText("note");
        idle();
        // meanwhile the app asks about VM 2; VM 1's answer comes after that
        VmFileTransferManager.getInstance().onEventGetDataTypeEvent(new unnamed.DataTypeRequestEvent(2, false, false, false, false, false));
        RecyclerView list = null;
        for (int i = 0; i < 50 && (null == list || list.getAdapter().getItemCount() < 1); i++) {
            VmFileTransferManager.getInstance().onResult(new ResultParcel(1, 5, 0, -1, -1, parcels("/sdcard/Download/notes.txt"), "note"));
            idle();
            list = laidOut(search.getView(), R.id.search_list);
        }
        assertNotNull(rowNamed(list, R.id.search_file_name, "notes.txt"));
    }

    @Test
    public void apksExportedFromTheVmAreCopiedToTheHost() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        AppCompatActivity activity = fileDialog();
        write("sdcard/Download/tool.apk", "apk of tool");
        write("sdcard/Download/game.apk", "apk of game");

        // the apps tab, its apk page
        Fragment apps = page(FileDialogManagerTest.selectTab(activity, R.id.but_export, 1), AppFragment.class);
        ((com.google.android.material.tabs.TabLayout) apps.getView().findViewById(R.id.app_fragment_tab_title)).getTabAt(1).select();
        RecyclerView list = null;
        for (int i = 0; i < 50 && (null == list || list.getAdapter().getItemCount() < 2); i++) {
            // the engine answers with the VM's apk files (command 4, kind 300)
            if (i % 5 == 0) VmFileTransferManager.getInstance().onResult(new ResultParcel(1, 4, 0, 300, -1,
                    parcels("/sdcard/Download/tool.apk", "/sdcard/Download/game.apk"), null));
            idle();
            List<Fragment> pages = new ArrayList<>();
            for (Fragment f : apps.getChildFragmentManager().getFragments()) if (f instanceof ItemAppFragment) pages.add(f);
            if (pages.size() > 1 && null != pages.get(1).getView()) list = laidOut(pages.get(1).getView(), R.id.item_fragment_app_list);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.but_item_app).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.but_item_app).performClick();
        idle();
        apps.getView().findViewById(R.id.but_select_file_start).performClick();

        File host = new File(RomFileManager.getInstance().getTaskInfo().getHostTransferPath());
        File tool = new File(host, "tool.apk");
        File game = new File(host, "game.apk");
        for (int i = 0; i < 100 && (tool.length() < 11 || game.length() < 11); i++) idle();
        assertEquals("apk of tool".length(), tool.length());
        assertEquals("apk of game".length(), game.length());
    }

    /**
     * The way the user asks for the dialog: a VM imported through the add-VM screens starts and
     * runs in its renderer screen with the floating ball over it; a tap on the ball opens the
     * menu, whose transfer entry goes through the VM's renderer service and socket back to the
     * app, which opens the file dialog on that VM over its renderer screen. There the apps tab
     * imports one of the host's apps into the VM its service reported running: the APK lands in the
     * VM and My import lists it.
     */
    @Test
    public void anAppImportedThroughTheFloatingMenusTransferEntryReachesTheVm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileDialogManagerTest.installApp(app, "com.example.maps", "Maps");
        FileDialogManagerTest.installApp(app, "com.example.notes", "Notes");
        // the ball, then the menu's transfer entry: the dialog is on the VM the menu belongs to
        AppCompatActivity activity = fileDialog();
        assertNotNull("the menu's transfer entry opened no file dialog", activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagermain"));
        assertEquals(1, com.galtator.filedialog.FileDialogManager.getInstance().getVmId());

        Fragment apps = page(FileDialogManagerTest.selectTab(activity, R.id.but_import, 1), AppFragment.class);
        RecyclerView list = null;
        for (int i = 0; i < 50 && (null == list || null == rowNamed(list, R.id.item_app_name, "Notes")); i++) {
            idle();
            Fragment installed = page(apps, ItemAppFragment.class);
            if (null != installed && null != installed.getView()) list = laidOut(installed.getView(), R.id.item_fragment_app_list);
        }
        // the apps tab lists the host's installed apps; the user picks one
        assertNotNull(rowNamed(list, R.id.item_app_name, "Maps"));
        rowNamed(list, R.id.item_app_name, "Notes").findViewById(R.id.but_item_app).performClick();
        idle();
        apps.getView().findViewById(R.id.but_select_file_start).performClick();

        File apk = new File(vmDir, "sdcard/VMOSfiletransferstation/Notes.apk");
        long size = new File(Environment.getExternalStorageDirectory(), "apps/com.example.notes/base.apk").length();
        for (int i = 0; i < 100 && apk.length() < size; i++) idle();
        assertEquals(size, apk.length());

        // My import lists it
        View row = null;
        for (int i = 0; i < 100 && null == row; i++) {
            idle();
            Fragment records = activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerrecord");
            if (null != records && !records.getChildFragmentManager().getFragments().isEmpty()) {
                row = rowNamed(laidOut(records.getChildFragmentManager().getFragments().get(0).getView(), R.id.record_import_recycler),
                        R.id.item_record_list_file_name, "Notes.apk");
            }
        }
        assertNotNull("My import does not list the app", row);
    }

    @Test
    public void theVmReportingItsAppsWhileTheImportAppsTabIsOpenDoesNotCrash() throws Exception {
        AppCompatActivity activity = fileDialog();
        Fragment apps = page(FileDialogManagerTest.selectTab(activity, R.id.but_import, 1), AppFragment.class);
        // the engine reports the VM's installed apps (response 2) while the import apps tab is open
        VmFileTransferManager.getInstance().onResult(new ResultParcel(1, 2, 0, -1, -1,
                parcels("/data/app/com.example.notes/base.apk"), null));
        for (int i = 0; i < 10; i++) idle();
        assertNotNull(apps.getView());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FileDialogManagerselect"));
    }

    @Test
    public void aFailedInstallDeletesItsCopyInsideTheVmOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        vmDir = new File(app.getApplicationInfo().dataDir, "osimg/r/ot01");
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

    @Test
    public void anApkSentAgainAfterItsInstallEndedIsInstalledAgain() throws Exception {
        fileDialog();
        String station = "/sdcard/VMOSfiletransferstation/maps.apk";
        // the user has the VM install an apk; the guest reports that the install failed
        FileItem first = apkRecord("maps.apk");
        assertEquals(999, installAnswer(first, -2, 999, station));

        // the user sends the same apk again: this time the guest installs it
        FileItem again = apkRecord("maps.apk");
        assertEquals(888, installAnswer(again, 1, 888, station));
    }

    /** The guest's install answer (status) for the apk at station, until the record shows code; its code. */
    private static int installAnswer(FileItem apk, int status, int code, String station) throws Exception {
        for (int i = 0; i < 50 && apk.getFileStateCode() != code; i++) {
            VmFileTransferManager.getInstance().onResult(new ResultParcel(1, 7, status, -1, -1, null, station));
            idle();
        }
        return apk.getFileStateCode();
    }

    /** An apk record whose install the user asks for, as My import sends it. */
    private static FileItem apkRecord(String name) throws Exception {
        FileItem apk = new FileItem();
        apk.setRomId(1);
        apk.setName(name);
        apk.setPath("/storage/emulated/0/Download/" + name);
        InstallAppsEvent install = new InstallAppsEvent();
        install.setRecords(java.util.Collections.singletonList(apk));
        EventBus.getDefault().post(install);
        idle();
        return apk;
    }

    private static List<ExFileParcel> parcels(String... paths) {
        List<ExFileParcel> list = new ArrayList<>();
        for (String path : paths) {
            list.add(new ExFileParcel(path));
        }
        return list;
    }

    private void write(String relative, String text) throws Exception {
        FileDialogManagerTest.write(new File(vmDir, relative), text);
    }
}
