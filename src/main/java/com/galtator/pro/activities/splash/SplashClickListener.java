package com.galtator.pro.activities.splash;

import android.view.View;

/**
 * Forwards every click to SplashActivity.handleClick together with the activity it was made for.
 */
class SplashClickListener implements View.OnClickListener {
    private final SplashActivity activity;

    public SplashClickListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(View view) {
        SplashActivity.handleClick(activity, view);
    }
}
