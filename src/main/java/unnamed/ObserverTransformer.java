/*
 * Observes values of one type while acting as a source of another.
 */
package unnamed;

public interface ObserverTransformer<T, R> extends Observer<T>, ObservableSource2<R> {
}
