/*
 * Opens the fragment's warning dialog when the help icon is tapped, passing the clicked view to
 * showWarningDialog.
 */
package com.galtator.pro.activities.backupsrom.fragment;

import android.view.View;

class HelpIconClickListener implements View.OnClickListener {
    private final BaseBackupsRomFragment fragment;

    public HelpIconClickListener(BaseBackupsRomFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        fragment.showWarningDialog(view);
    }
}
