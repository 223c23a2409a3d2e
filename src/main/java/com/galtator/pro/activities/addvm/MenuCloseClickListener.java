/*
 * On each click, passes the view captured at construction, plus the clicked view, to
 * AddVmActivity.closeMenu.
 */
package com.galtator.pro.activities.addvm;

import android.view.View;

class MenuCloseClickListener implements View.OnClickListener {
    private final View targetView;

    public MenuCloseClickListener(View view) {
        this.targetView = view;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        AddVmActivity.closeMenu(this.targetView, v);
    }
}
