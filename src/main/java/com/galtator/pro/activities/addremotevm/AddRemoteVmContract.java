/*
 * Groups the screen's MVP types. The presenter base declares the two loading steps that the
 * activity calls from initView, and the list view receives the entries through showRomList.
 */
package com.galtator.pro.activities.addremotevm;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.rom.RomDownloadTask;

import java.util.List;

public interface AddRemoteVmContract {

    interface AddRemoteVmView extends BaseModel {

    }

    abstract class RemoteVmPresenterBase extends BasePresenter<RemoteVmListView, AddRemoteVmView> {

        abstract void loadExistingVmList();

        abstract void scanLocalRomFiles();

    }

    interface RemoteVmListView extends BaseView {
        void showRomList(List<RomDownloadTask> remoteRoms);
    }
}
