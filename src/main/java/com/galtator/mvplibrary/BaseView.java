/*
 * Presenters call these; BaseAct and BaseFmt keep at most one overlay.
 */
package com.galtator.mvplibrary;

public interface BaseView {
    void showLoading(String message);
    void hideLoading();
}
