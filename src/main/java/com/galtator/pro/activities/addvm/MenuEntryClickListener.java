/*
 * Captures an activity, a view and a label at construction and, on every click, forwards all three
 * with the clicked view to the static AddVmActivity.openMenuEntry.
 */
package com.galtator.pro.activities.addvm;

import android.view.View;

class MenuEntryClickListener implements View.OnClickListener {
    private final AddVmActivity activity;
    private final String label;
    private final View view;

    public MenuEntryClickListener(AddVmActivity activity, View view, String label) {
        this.activity = activity;
        this.view = view;
        this.label = label;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        AddVmActivity.openMenuEntry(this.activity, this.view, this.label, v);
    }
}
