/*
 * Forwards clicks to onSendSmsClick with the same request map each time, so every resend posts the
 * same phone and type fields.
 */
package com.galtator.pro.activities.cancelaccount;

import android.view.View;

import java.util.Map;

class SendSmsClickListener implements View.OnClickListener {
    private final CancelAccountActivity activity;
    private final Map map;

    public SendSmsClickListener(CancelAccountActivity activity, Map map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onClick(View view) {
        activity.onSendSmsClick(map, view);
    }
}
