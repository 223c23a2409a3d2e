package com.galtator.pro.activities.addvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galtator.mvplibrary.BaseActForUmeng;
import com.galtator.pro.R;
import com.galtator.pro.activities.TempActivity;
import com.galtator.pro.bean.rom.RomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * The add-VM screen's ROM list (RomListActivity, its presenter): ROMs grouped under a header row,
 * and each ROM marked from the ROM files already in the app's rom folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApp is not in the build yet
public class RomListRulesTest {

    private List<RomInfo> shown;

    private List<RomInfo> load(BaseActForUmeng host) {
        RomListActivity presenter = new RomListActivity() {
            {
                attach(new AddVmContract.AddVmViewListener() {
                    @Override
                    public void showRoms(List<RomInfo> romInfos) {
                        shown = romInfos;
                    }

                    @Override
                    public void showEmptyState() {
                    }

                    @Override
                    public void showLoading(String message) {
                    }

                    @Override
                    public void hideLoading() {
                    }
                }, new RomListCallbackImpl(), host);
            }
        };
        presenter.loadRoms();
        return shown;
    }

    @Test
    public void romsAreGroupedAndMarkedFromLocalFiles() throws Exception {
        BaseActForUmeng activity = Robolectric.buildActivity(TempActivity.class).get();
        File romDir = new File(activity.getApplicationInfo().dataDir, "rom");
        romDir.mkdirs();

        // A complete file of the offered version: ready to add (state 3).
        File complete = new File(romDir, "android71_6410000");
        complete.createNewFile();
        List<RomInfo> roms = load(activity);
        assertEquals(2, roms.size());
        assertEquals(activity.getString(R.string.add_vm_6), roms.get(0).getPoint());
        assertEquals("android71_64", roms.get(1).getSystemId());
        assertEquals(3, roms.get(1).getRomState());
        assertEquals("android71_6410000", roms.get(1).getExistRomFileName());

        // A partial download of an older version is thrown away and the ROM offered afresh.
        complete.delete();
        File outdated = new File(romDir, "android71_649000.temp");
        outdated.createNewFile();
        roms = load(activity);
        assertEquals(0, roms.get(1).getRomState());
        assertNull(roms.get(1).getExistRomFileName());
        assertFalse(outdated.exists());

        // A partial download of the current version can be continued (state 2).
        new File(romDir, "android71_6410000.temp").createNewFile();
        roms = load(activity);
        assertEquals(2, roms.get(1).getRomState());
    }
}
