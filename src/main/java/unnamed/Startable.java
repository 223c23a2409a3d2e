/*
 * Lifecycle contract made of a start call paired with a stop call.
 */
package unnamed;

public interface Startable {
    void start();

    void stop();
}
