/*
 * Install lifecycle callbacks: installStart is called first, then either installSuccess or
 * installFailure.
 */
package com.galtator.filedialog.listener;

/**
 * 安装apk
 **/
public interface InstallCallBack {

    void installStart(boolean isImport,@androidx.annotation.NonNull String installPath);

    void installSuccess(@androidx.annotation.NonNull String installPath);

    /**
     * On failure the caller gets vmosName, the install path and the throwable that caused it.
     */
    void installFailure(String vmosName,@androidx.annotation.NonNull String installPath, final Throwable e);

}
