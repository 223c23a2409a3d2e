/*
 * Routes each click on the view it is registered on to the held SplashActivity's restartDownload,
 * passing the clicked view along.
 */
package com.galtator.pro.activities.splash;

import android.view.View;

/**
 * Forwards clicks to the splash screen's restart action.
 */
class DownloadRetryClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so every click reaches this same activity instance.
     */
    private final SplashActivity activity;

    public DownloadRetryClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.restartDownload(view);
    }
}
