/*
 * Callbacks a presenter makes on its view: failure reports, context, log messages, dismissing the
 * loading display, and the isActive check that gates result delivery.
 */
package com.galtator.pro.modules.mvp;

import android.content.Context;

public interface BaseView {
    void onRequestFail(int errCode, String failMsg, long timestamp);

    Context getContext();

    void onLogMessage(String msg);

    void dismissLoading();

    boolean isActive();

}
