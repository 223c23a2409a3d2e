/*
 * Receives a request's Disposable, then either a success or an error result of the same type.
 */
package com.galtator.networklibrary;

import io.reactivex.disposables.Disposable;

//OkHttpClient调用回调
public interface RequestCallback<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(T t);
}
