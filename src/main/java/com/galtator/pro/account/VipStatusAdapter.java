/*
 * Supplies empty onNotLogin, onCancelled and onError, so subclasses implement only onVipChecked.
 */
package com.galtator.pro.account;

public abstract class VipStatusAdapter implements VipStatusListener {
    @Override
    public void onNotLogin() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError() {

    }
}
