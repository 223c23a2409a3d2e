/*
 * Receives a request's outcome, its cancel handle and a start signal.
 */
package com.galtator.networklibrary;

import io.reactivex.disposables.Disposable;

public interface HttpCallBack<T> {
    void success(T t);

    void failure(T t);

    void addDisposable(Disposable subscription);

    void start();
}
