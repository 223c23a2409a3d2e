/*
 * Receives one checkVip outcome: membership flags, not signed in, cancelled, or error.
 */
package com.galtator.pro.account;

public interface VipStatusListener {

    void onVipChecked(boolean isMember, boolean isTasteMember);

    void onNotLogin();

    void onCancelled();

    void onError();
}
