/*
 * Callback through which an uninstall request reports its result as an int code.
 */
package com.galtator.recoverylib.service;

public interface UninstallAppBack {
    public void uninstallApp(int code);
}
