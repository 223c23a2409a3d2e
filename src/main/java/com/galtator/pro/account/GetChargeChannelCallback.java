/*
 * Callback choosing between charging with a good or with a code.
 */
package com.galtator.pro.account;

public interface GetChargeChannelCallback {
    void chargeWithGood();
    void chargeWithCode();
}
