/*
 * Presenter for the ROM details screen; loading tells the view to refresh, and a private helper
 * finds a RomInfo by system id.
 */
package com.galtator.pro.activities.details;

import android.os.Handler;

import com.galtator.pro.bean.rom.RomInfo;

import java.util.List;

public class RomDetailsPresenter extends RomDetailsContract.RomDetailsPresenter {
    private Handler mH = new Handler();

    @Override
    protected void detach() {
        super.detach();
    }


    @Override
    void loadRomDetails() {

        RomInfo romInfo = new RomInfo();
        view.onRomDetailsRefresh();

    }

    /**
     * 根据systemId查找RomInfo
     */
    private RomInfo findRomInfoById(List<RomInfo> romInfoList, String systemId) {

        // Linear scan that returns the first entry whose system id equals the argument; null ids
        // are skipped, and an empty list or no match yields null.
        for (RomInfo romInfo : romInfoList) {
            if (romInfo.getSystemId() != null && romInfo.getSystemId().equals(systemId)) {
                return romInfo;
            }
        }
        return null;
    }
}
