/*
 * Callback that a native ad loader uses to report that loading failed.
 */
package com.galtator.pro.ad;

public interface NativeAdListener {
    void onAdLoadErr();
}
