/*
 * Empty splash model that only keeps the presenter given to its constructor.
 */
package com.galtator.pro.activities.splash;

public class SplashModel implements SplashContract.PresenterCallback {
  SplashPresenter presenter;

  public SplashModel(SplashPresenter presenter) {
    this.presenter = presenter;
  }
}
