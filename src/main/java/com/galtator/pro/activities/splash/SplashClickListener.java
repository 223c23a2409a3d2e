package com.galtator.pro.activities.splash;

import android.view.View;

/**
 * Forwards every click to the SplashActivity it was made for, which closes the download dialog and finishes.
 */
class SplashClickListener implements View.OnClickListener {
    private final SplashActivity activity;

    public SplashClickListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissAndFinish(view);
    }
}
