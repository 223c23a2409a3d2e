/*
 * Forwards each click to CancelAccountActivity.onClearClick with the clicked view, which empties
 * the code input and hides that view.
 */
package com.galtator.pro.activities.cancelaccount;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    private final CancelAccountActivity activity;

    public ClearClickListener(CancelAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClearClick(view);
    }
}
