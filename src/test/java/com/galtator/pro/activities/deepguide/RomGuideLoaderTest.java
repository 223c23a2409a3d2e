package com.galtator.pro.activities.deepguide;

import static org.junit.Assert.assertEquals;

import com.galtator.pro.bean.rom.RomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The first-run guide's ROM list. */
@RunWith(RobolectricTestRunner.class)
public class RomGuideLoaderTest {

    /** The list loads: the guide gets its two ROMs and no network error. */
    @Test
    public void loadedListShowsNoNetworkError() {
        List<String> shown = new ArrayList<>();
        RomGuideLoader loader = new RomGuideLoader();
        loader.view = new DeepGuideContract.DeepGuideView() {
            @Override
            public void showNetworkError() {
                shown.add("network error");
            }

            @Override
            public void onRomListLoaded(List<RomInfo> roms) {
                shown.add(roms.size() + " ROMs");
            }

            @Override
            public void showLoading(String message) {
            }

            @Override
            public void hideLoading() {
            }
        };
        loader.loadRomInfo(0);
        assertEquals(Arrays.asList("2 ROMs"), shown);
    }

    /** A load after the guide's view was detached delivers nothing and does not throw. */
    @Test
    public void loadAfterTheViewWasDetached() {
        new RomGuideLoader().loadRomInfo(0);
    }
}
