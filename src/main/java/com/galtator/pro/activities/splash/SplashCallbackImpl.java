/*
 * Implements the empty presenter callback interface and only keeps the SplashPresenter it was
 * given.
 */
package com.galtator.pro.activities.splash;

public class SplashCallbackImpl implements SplashContract.PresenterCallback {
    SplashPresenter presenter;

    public SplashCallbackImpl(SplashPresenter presenter) {
        this.presenter = presenter;
    }
}
