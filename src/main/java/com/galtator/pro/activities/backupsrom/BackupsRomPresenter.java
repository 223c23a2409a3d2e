/*
 * Concrete presenter for the backup screen; it adds nothing to its abstract base.
 */
package com.galtator.pro.activities.backupsrom;

public class BackupsRomPresenter extends BackupsRomContract.BackupsRomPresenterBase {

}
