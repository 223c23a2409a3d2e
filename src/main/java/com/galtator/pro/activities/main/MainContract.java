/*
 * Binds the main screen's view and model types to the shared MVP presenter base; both contract
 * types are empty.
 */
package com.galtator.pro.activities.main;

import com.galtator.mvplibrary.BaseModel;
import com.galtator.mvplibrary.BasePresenter;

public interface MainContract {
    abstract class Presenter extends BasePresenter<MainView, Model> {

    }

    interface Model extends BaseModel {

    }
}
