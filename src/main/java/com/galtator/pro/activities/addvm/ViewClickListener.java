package com.galtator.pro.activities.addvm;

import android.view.View;

/**
 * Passes each click to AddVmActivity together with the view given at construction.
 */
class ViewClickListener implements View.OnClickListener {
    private final View targetView;

    public ViewClickListener(View view) {
        this.targetView = view;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        AddVmActivity.access$2300(this.targetView, v);
    }
}
