/*
 * Forwards each click to CancelAccountActivity.onCloseClick, which handles it as a back press; the
 * listener keeps a reference to the activity.
 */
package com.galtator.pro.activities.cancelaccount;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    private final CancelAccountActivity activity;

    public CloseClickListener(CancelAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onCloseClick(view);
    }
}
