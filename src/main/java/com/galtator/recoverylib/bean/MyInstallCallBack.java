/*
 * Turns a package installer session's result into one int: onFinished calls installSuccess on true
 * and installFailure on false, and those set the value getStateSuccess returns.
 */
package com.galtator.recoverylib.bean;

import android.content.pm.PackageInstaller;

import com.galtator.recoverylib.utils.InstallCallBack;

public class MyInstallCallBack extends PackageInstaller.SessionCallback implements InstallCallBack {
    /**
     * -1 means no outcome yet, 1 success and 2 failure; a later onFinished overwrites any earlier
     * value.
     */
    private int success = -1;

    public int getStateSuccess() {
        return success;
    }

    @Override
    public void installStart(boolean isSilence, String apkFilePath) {

    }

    @Override
    public void installFailure(String erroMsg, String apkFilePath, Throwable e) {
        success = 2;
    }

    @Override
    public void installSuccess(String apkFilePath) {
        success = 1;
    }

    @Override
    public void onCreated(int sessionId) {

    }

    @Override
    public void onBadgingChanged(int sessionId) {
        installStart(false, "");
    }

    @Override
    public void onActiveChanged(int sessionId, boolean active) {

    }

    @Override
    public void onProgressChanged(int sessionId, float progress) {

    }

    @Override
    public void onFinished(int sessionId, boolean success) {
        if (success) {
            installSuccess("");
        } else {
            // The session result gives no path or error, so empty strings and null are passed;
            // installFailure ignores its arguments anyway.
            installFailure("", "", null);
        }
    }
}
