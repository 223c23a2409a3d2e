/*
 * Model that only stores the BackupsRomPresenter passed to its constructor.
 */
package com.galtator.pro.activities.backupsrom;

public class BackupsRomModel implements BackupsRomContract.BackupsRomModel {
    BackupsRomPresenter presenter;

    public BackupsRomModel(BackupsRomPresenter presenter) {
        this.presenter = presenter;
    }
}
