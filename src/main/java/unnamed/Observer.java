/*
 * Receives a stream's subscription, its values, and an error or completion.
 */
package unnamed;

public interface Observer<T> {

    void onNext(T value);

    void onSubscribe(Subscription subscription);

    void onError(Throwable error);

    void onComplete();
}
