/*
 * EmptyObserver ignores its Disposable in onSubscribe, so no presenter tracks or cancels that
 * subscription.
 */
package com.galtator.mvplibrary;

import com.galtator.networklibrary.RequestCallback;

import io.reactivex.disposables.Disposable;

public abstract class ObserverAdapters {

    public static abstract class EmptyObserver<T> implements RequestCallback<T> {


        @Override
        public void onSubscribe(Disposable d) {

        }
    }
}
