/*
 * Minimal lifecycle contract for binding a presenter to a view and releasing it.
 */
package com.galtator.pro.modules.mvp;

public interface Presenter<V> {
    void attachView(V view);
    void detachView();
 }
