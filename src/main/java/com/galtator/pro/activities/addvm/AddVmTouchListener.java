/*
 * Forwards each touch to AddVmActivity.consumeMenuTouch and returns its result, so that method
 * decides consumption; INSTANCE offers one shared listener.
 */
package com.galtator.pro.activities.addvm;

import android.view.MotionEvent;
import android.view.View;

class AddVmTouchListener implements View.OnTouchListener {
    public static final AddVmTouchListener INSTANCE = new AddVmTouchListener();

    public AddVmTouchListener() {
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        return AddVmActivity.consumeMenuTouch(v, event);
    }
}
