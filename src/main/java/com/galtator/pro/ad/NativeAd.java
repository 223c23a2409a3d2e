/*
 * Contract for loading a native ad for an activity into a container, with failures reported to a
 * listener.
 */
package com.galtator.pro.ad;

import android.app.Activity;
import android.view.ViewGroup;

public interface NativeAd {
    void loadNativeAd(Activity activity, String mcodeId, ViewGroup container, NativeAdListener listener);
}
