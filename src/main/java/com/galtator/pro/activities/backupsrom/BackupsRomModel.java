/*
 * Model that only stores the BackupsRomPresenter passed to its constructor.
 */
package com.galtator.pro.activities.backupsrom;

public class BackupsRomModel implements BackupsRomContract.Model {
    BackupsRomPresenter presenter;

    public BackupsRomModel(BackupsRomPresenter presenter) {
        this.presenter = presenter;
    }
}
