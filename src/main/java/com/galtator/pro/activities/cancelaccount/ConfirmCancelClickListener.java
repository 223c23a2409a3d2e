/*
 * Forwards clicks to onConfirmClick with a map held by reference, so the code that cancelAccount
 * writes into it stays there across clicks.
 */
package com.galtator.pro.activities.cancelaccount;

import android.view.View;

import java.util.Map;

class ConfirmCancelClickListener implements View.OnClickListener {
    private final CancelAccountActivity activity;
    private final Map map;

    public ConfirmCancelClickListener(CancelAccountActivity activity, Map map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onClick(View view) {
        activity.onConfirmClick(map, view);
    }
}
