/*
 * A Runnable that calls startPulseAnimation on the AbCircleProgressBar given to its constructor
 * each time it runs.
 */
package com.galtator.recoverylib.widget;

class ProgressRunnable implements Runnable {
    private final AbCircleProgressBar progressBar;

    public ProgressRunnable(AbCircleProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        progressBar.startPulseAnimation();
    }
}
