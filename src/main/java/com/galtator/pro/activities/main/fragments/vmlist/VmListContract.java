/*
 * Declares the MVP contract for the VM list screen: an empty model, a view that receives ROM load
 * results, exposes its VM list, moves to a page and refreshes, and an abstract presenter bound to
 * that view and model that takes member state and item selections.
 */
package com.galtator.pro.activities.main.fragments.vmlist;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.VmInfo;
import com.galtator.pro.bean.rom.RomUpdateResult;

import java.util.List;

public interface VmListContract {

    interface VmListModel extends BaseModel {

    }

    interface VmListView extends BaseView {

        void onRomsLoaded(boolean isRomOk, List<RomUpdateResult> roms);

        List<VmInfo> getVmList();

        void setCurrentItem(int position);

        void notifyDataChanged();
    }

    abstract class VmListPresenter
            extends BasePresenter<VmListContract.VmListView, VmListContract.VmListModel> {

        abstract void setMemberState(boolean isMember);

        public abstract void onItemSelected(int position);

    }
}
