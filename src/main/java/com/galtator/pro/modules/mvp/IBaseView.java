/*
 * View-side callbacks a presenter uses to report failures, show or hide loading, and check
 * readiness.
 */
package com.galtator.pro.modules.mvp;

import android.content.Context;

public interface IBaseView {
     void vOnFail(int code,String msg,long timeStamp);

    void loading();

    void missLoad();

    void showDialog(String tip);

    Context getContext();

    boolean canLoad();
}
