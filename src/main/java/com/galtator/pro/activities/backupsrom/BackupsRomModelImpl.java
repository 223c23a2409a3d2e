/*
 * Model for the backup screen. It only keeps the presenter it receives at construction.
 */
package com.galtator.pro.activities.backupsrom;

public class BackupsRomModelImpl implements BackupsRomContract.BackupsRomModel {

    BackupsRomPresenter presenter;

    public BackupsRomModelImpl(BackupsRomPresenter presenter) {
        this.presenter = presenter;
    }
}
