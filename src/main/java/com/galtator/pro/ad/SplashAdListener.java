/*
 * Callbacks for when a splash ad is shown, is dismissed or fails to load.
 */
package com.galtator.pro.ad;

public interface SplashAdListener {

    void onAdDismiss();

    void onAdPresent();

    void onAdLoadErr();

}
