/*
 * Callback for an APK install: installStart carries a silent-install flag, and installSuccess or
 * installFailure reports the outcome with a message and cause; every call names the APK path.
 */
package com.galtator.recoverylib.utils;

public interface InstallCallBack {

    public void installSuccess( String apkFilePath);
    public void installFailure(String erroMsg,String apkFilePath ,Throwable throwable);

    public void installStart(boolean silence ,String apkFilePath );

}
