/*
 * Immutable holder for one boolean set at construction.
 */
package unnamed;

public class Flag {

    private boolean value;

    public Flag(boolean value) {
        this.value = value;
    }

    public boolean isValue() {
        return value;
    }
}
