/*
 * Groups the MVP types for the add-VM screen: a view interface that receives either a ROM list or
 * an empty state, and a presenter bound to both sides that declares loadRoms.
 */
package com.galtator.pro.activities.addvm;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.rom.RomInfo;

import java.util.List;

// For MVP mode
public interface AddVmContract {
    interface AddVmView extends BaseModel {
    }

    interface AddVmViewListener extends BaseView {
        void showRoms(List<RomInfo> romInfos);

        void showEmptyState();
    }

    abstract class AddVmPresenter extends BasePresenter<AddVmViewListener, AddVmView> {
        abstract void loadRoms();
    }
}
