/*
 * Defines the MVP contract for the backup-restore screen: the view callbacks RecoveryVmActivity
 * implements, the presenter's restore and permission entry points, and a model type with no
 * methods.
 */
package com.galtator.pro.activities.recoveryvm;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;
import com.galtator.pro.bean.VmInfo;
import com.galtator.utillibrary.ZipUtil;

import java.util.List;

import com.galtator.pro.bean.rec.BackedUpVm;

public interface RecoveryVmContract {

    interface RecoveryVmView extends BaseView {
        void showBackedUpVms(List<BackedUpVm> backedUpVms);

        /**
         * The ZipCallback given here is the handle the view later passes to ZipUtil.cancelTask to
         * stop a restore.
         */
        void showRecoveryHandle(ZipUtil.ZipCallback zipCallback);

        void updateProgress(String origin, int step, int max);

        void showRecoveryStart(VmInfo vmInfo);

        void showStoppedDialog();

        void toggleDrawer();

    }

    abstract class AbstractRecoveryVmPresenter extends BasePresenter<RecoveryVmView, RecoveryVmModel> {
        public abstract void restoreVm(BackedUpVm vm);

        public abstract void requestPermission();

    }

    interface RecoveryVmModel extends BaseModel {
    }

}
