/*
 * Model for the main screen that only keeps the presenter passed to its constructor.
 */
package com.galtator.pro.activities.main;

public class MainModelImpl implements MainContract.Model {
    private MainContract.Presenter presenter;

    public MainModelImpl(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
