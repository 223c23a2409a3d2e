/*
 * Interface declaring a no-argument cancel and a request taking a long.
 */
package unnamed;

public interface Subscription {
    void cancel();

    void request(long n);
}
