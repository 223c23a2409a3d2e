package com.galtator.pro.settings.dialog;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Runs a plug-in's download and install for VmosSetDialog off the main thread, reporting into
 * the install view's progress text, bar and cancel button.
 */
class ProgressUpdateTask implements Runnable {
    private final VmosSetDialog dialog;
    private final int osVersion;
    private final String pluginName;
    private final TextView progressText;
    private final ProgressBar progressBar;
    private final TextView cancelView;

    ProgressUpdateTask(VmosSetDialog dialog, int osVersion, String pluginName, TextView progressText,
                       ProgressBar progressBar, TextView cancelView) {
        this.dialog = dialog;
        this.osVersion = osVersion;
        this.pluginName = pluginName;
        this.progressText = progressText;
        this.progressBar = progressBar;
        this.cancelView = cancelView;
    }

    @Override
    public void run() {
        dialog.startInstall(osVersion, pluginName, progressText, progressBar, cancelView);
    }
}
