/*
 * Helpers that turn an ApiResult stream into a stream of its data, failing the stream when the
 * result code is not 0.
 */
package unnamed;

import com.galtator.networklibrary.ApiResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class RxUtils {

    public static <T> ObservableTransformer<ApiResult<T>, T> unwrapResponse() {
        return new ObservableTransformer<ApiResult<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ApiResult<T>> upstream) {
                return upstream.flatMap(new Function<ApiResult<T>, Observable<T>>() {
                    @Override
                    public Observable<T> apply(ApiResult<T> result) throws Exception {
                        return unwrap(result);
                    }

                    public Observable<T> unwrap(ApiResult<T> tApiResult) {
                        // A null result is replaced by a fresh ApiResult so getCode can be called;
                        // the outcome then depends on that object's default code.
                        if (tApiResult == null) tApiResult = new ApiResult<T>();
                        // Code 0 emits the data; any other code errors with the text code,msg,
                        // e.g. code 401 and msg denied give 401,denied.
                        if (tApiResult.getCode() == 0)
                            return RxUtils.fromValue(tApiResult.getData());
                        else {
                            return Observable.error(new Throwable(tApiResult.getCode() + "," + tApiResult.getMsg()));
                        }
                    }
                });
            }
        };
    }

    public static <T> Observable<T> fromValue(final T value) {
        return Observable.create(new ValueOnSubscribe(value));
    }

    static void emitValue(Object value, ObservableEmitter target) throws Exception {
        try {
            // RxJava 2 rejects null items, so a null value is emitted as an empty string instead,
            // followed by completion.
            if (value == null) {
                target.onNext("");
            } else {
                target.onNext(value);
            }
            target.onComplete();
        } catch (Exception e) {
            // An exception thrown by onNext or onComplete is printed here and not rethrown.
            e.printStackTrace();
        }

    }
}
