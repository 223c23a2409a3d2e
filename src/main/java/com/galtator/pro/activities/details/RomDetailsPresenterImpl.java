/*
 * loadRomDetails calls the attached view's onRomDetailsRefresh at once, so a view must be attached
 * or it throws NullPointerException.
 */
package com.galtator.pro.activities.details;

import android.os.Handler;

import com.galtator.pro.bean.rom.RomInfo;

public class RomDetailsPresenterImpl extends RomDetailsContract.RomDetailsPresenter {
    private Handler handler = new Handler();


    @Override
    protected void detach() {
        super.detach();
    }

    @Override
    void loadRomDetails() {
        RomInfo romInfo = new RomInfo();
        this.view.onRomDetailsRefresh();
    }
}
