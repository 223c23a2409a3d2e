/*
 * Receives progress as a percentage, then a notice that the work finished.
 */
package com.galtator.recoverylib.widget;

public interface ProgressListener {
    void onProgress(int percent);

    void onFinish();
}
