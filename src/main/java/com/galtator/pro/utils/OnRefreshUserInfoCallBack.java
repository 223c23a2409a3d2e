/*
 * Callback whose single method tells the listener to refresh user information.
 */
package com.galtator.pro.utils;

/**
 * 刷新用户信息
 */

public interface OnRefreshUserInfoCallBack {
    void refresh();
}
