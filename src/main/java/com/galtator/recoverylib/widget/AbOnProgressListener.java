/*
 * Callback for reporting integer progress updates and signalling completion.
 */
package com.galtator.recoverylib.widget;

public interface AbOnProgressListener {
    void onProgress(int progress);

    void onComplete();
}
