/*
 * Unwraps server responses that arrive wrapped in CommonResult. handleResult is a transformer
 * meant for compose: it flatMaps each wrapper, so a code of 0 passes the payload downstream
 * through createData, and any other code becomes an error. createData emits one value and then
 * completes, so each wrapper yields at most one item.
 */
package com.galtator.pro.modules.rxjava;

import com.galtator.networklibrary.CommonResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class RxResultHelper {
    public static <T> ObservableTransformer<CommonResult<T>, T> handleResult() {
        return new ObservableTransformer<CommonResult<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<CommonResult<T>> commonResultObservable) {
                return commonResultObservable.flatMap(
                        new Function<CommonResult<T>, Observable<T>>() {
                            @Override
                            public Observable<T> apply(CommonResult<T> error) {
                                // A null wrapper is replaced with a fresh CommonResult, so it goes
                                // through the same code check as a real response instead of
                                // failing inside flatMap.
                                if (null == error) {
                                    error = new CommonResult<>();
                                }

                                if (error.getCode() == 0) {
                                    return createData(error.getData());
                                } else {
                                    // The error text joins code and message with a comma. For
                                    // example, code 401 with message "expired" gives
                                    // "401,expired", which a subscriber can split back into its
                                    // parts.
                                    return Observable.error(new Throwable(
                                            error.getCode() + "," + error.getMessage()));
                                }
                            }
                        }

                );
            }
        };
    }

    public static <T> Observable<T> createData(final T t) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> subscriber) {

                try {
                    if (null == t) {
                        subscriber.onNext((T) "");
                    } else {
                        subscriber.onNext(t);
                    }
                    subscriber.onComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }
}
