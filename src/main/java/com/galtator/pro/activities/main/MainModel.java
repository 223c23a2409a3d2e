/*
 * Main-screen model that only keeps a reference to its presenter.
 */
package com.galtator.pro.activities.main;

public class MainModel implements MainContract.Model {

    private MainContract.Presenter mPresenter;

    public MainModel(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
