package com.galtator.pro.activities.splash;

import android.view.View;

/**
 * Forwards clicks to the splash screen's restart action.
 */
class SplashClickListener2 implements View.OnClickListener {
    private final SplashActivity activity;

    public SplashClickListener2(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.restartDownload(view);
    }
}
