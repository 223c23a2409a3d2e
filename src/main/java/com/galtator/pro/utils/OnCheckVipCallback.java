/*
 * Callback for checkVip: delivers either a membership result or a failed check.
 */
package com.galtator.pro.utils;

/**
 * CheckVip回调
 */

public interface OnCheckVipCallback {
    void onVipChecked(boolean isVip);

    void onCheckFail();
}
