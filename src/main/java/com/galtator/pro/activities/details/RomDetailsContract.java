/*
 * Binds the ROM details presenter to the view and model interfaces declared here; loadRomDetails
 * is package-private, so only presenters in this package implement it.
 */
package com.galtator.pro.activities.details;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

public interface RomDetailsContract {
    interface RomDetailsView extends BaseView {
        void onRomDetailsRefresh();
    }

    interface RomDetailsViewModel extends BaseModel {

    }

    abstract class RomDetailsPresenter extends BasePresenter<RomDetailsView, RomDetailsViewModel> {
        abstract void loadRomDetails();
    }
}
