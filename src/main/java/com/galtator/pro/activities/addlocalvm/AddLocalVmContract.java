/*
 * MVP contract for the local ROM picker: a presenter that loads a folder, a view that receives
 * file lists, and an empty model interface.
 */
package com.galtator.pro.activities.addlocalvm;

import java.io.File;
import java.util.List;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;
import com.galtator.mvplibrary.BaseView;

public interface AddLocalVmContract {
    abstract class AddLocalVmBasePresenter extends BasePresenter<AddLocalVmView, PresenterContract> {
        /**
         * Package-private abstract, so only presenters in this package can implement it; results
         * return through showFiles.
         */
        abstract void loadDirectory(File file);
    }

    interface AddLocalVmView extends BaseView {
        void showFiles(List<File> files);

        void onFileListEmpty();
    }

    interface PresenterContract extends BaseModel {
    }
}
