/*
 * Declares the model interface and the abstract presenter base for the backup screen, binding the
 * presenter's view and model types.
 */
package com.galtator.pro.activities.backupsrom;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;

public interface BackupsRomContract {
    public interface BackupsRomModel extends BaseModel {

    }

    public static abstract class BackupsRomPresenterBase extends BasePresenter<BackupsRomView, BackupsRomContract.BackupsRomModel> {
    }
}
