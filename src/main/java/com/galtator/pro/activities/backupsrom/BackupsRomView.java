/*
 * View contract for the backup screen; it adds nothing to BaseView.
 */
package com.galtator.pro.activities.backupsrom;

import com.galtator.mvplibrary.BaseView;

public interface BackupsRomView extends BaseView {
}
