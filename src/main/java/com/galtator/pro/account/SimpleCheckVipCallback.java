/*
 * Empty defaults for all but onVipChecked, so subclasses implement just that.
 */
package com.galtator.pro.account;

public abstract class SimpleCheckVipCallback implements CheckVipCallback{

    @Override
    public void onUserNotLogin() {}

    @Override
    public void onNetworkErr() {}

    @Override
    public void onUserCancelLoading() {}
}
