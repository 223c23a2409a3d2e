/*
 * Groups the guide screen's view, model and presenter types. The view receives either a network
 * error or a loaded ROM list, and the presenter base fixes both generic types and must implement
 * loadRomInfo(int).
 */
package com.galtator.pro.activities.deepguide;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.rom.RomInfo;

import java.util.List;

public interface DeepGuideContract {

    interface DeepGuideView extends BaseView {
        void showNetworkError();

        void onRomListLoaded(List<RomInfo> romInfoArrayList);
    }

    interface DeepGuideModelContract extends BaseModel {

    }

    abstract class DeepGuidePresenterBase extends BasePresenter<DeepGuideView, DeepGuideModelContract> {
        abstract void loadRomInfo(int romType);
    }
}
