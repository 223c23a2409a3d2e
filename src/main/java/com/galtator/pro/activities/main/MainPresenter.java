/*
 * Presenter for the main screen that declares a log tag and a Handler and adds no methods.
 */
package com.galtator.pro.activities.main;

import android.os.Handler;

public class MainPresenter extends MainContract.Presenter {
    private String tag = "DEBUG_CXD_" + MainPresenter.class.getSimpleName();
    private Handler handler = new Handler();

    protected MainPresenter() {}
}
