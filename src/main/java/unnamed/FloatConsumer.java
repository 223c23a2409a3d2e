/*
 * Interface with one abstract method, so a lambda taking a float fits it.
 */
package unnamed;

public interface FloatConsumer {
    void accept(float f);
}
