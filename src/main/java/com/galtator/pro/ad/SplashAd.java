/*
 * Contract for loading a splash ad for an activity into a container, with its lifecycle reported
 * to a SplashAdListener.
 */
package com.galtator.pro.ad;

import android.app.Activity;
import android.view.ViewGroup;

public interface SplashAd {

     void loadSplashAd(Activity activity, ViewGroup container, SplashAdListener listener, String codeId);
}
