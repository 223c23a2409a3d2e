/*
 * Callbacks for each outcome of a VIP check: result, no login, network error, cancellation.
 */
package com.galtator.pro.account;

/**
 * 检查VIP的回调
 */
public interface CheckVipCallback {
    void onUserNotLogin();

    void onVipChecked(boolean isVip, boolean isPermanent);

    void onNetworkErr();

    void onUserCancelLoading();
}
