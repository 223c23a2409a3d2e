/*
 * A Number that keeps the numeric text and parses it only when a primitive value is requested, so
 * every call parses again. It serializes as a BigDecimal, and equals and hashCode use the raw
 * text.
 */
package unnamed;

import java.io.ObjectStreamException;
import java.math.BigDecimal;

/**
 * Number subclass that holds a string representation of a number.
 */
public final class LazyNumber extends Number {

    private final String value;

    public LazyNumber(String value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        try {
            // Falls back from int to long, then to BigDecimal. For example, "3000000000" fails
            // parseInt, parses as a long and truncates to -1294967296, while "1.5" reaches
            // BigDecimal and gives 1.
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
        }
        try {
            long longValue = Long.parseLong(value);
            return (int) longValue;
        } catch (NumberFormatException ignored) {
        }
        return new BigDecimal(value).intValue();
    }

    @Override
    public long longValue() {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ignored) {
        }
        return new BigDecimal(value).longValue();
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(value);
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(value);
    }

    @Override
    public String toString() {
        return value;
    }

    @SuppressWarnings("unused")
    private Object writeReplace() throws ObjectStreamException {
        return new BigDecimal(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LazyNumber) {
            LazyNumber other = (LazyNumber) obj;
            // Only equal text counts as equal, so "1.0" and "1" are different.
            return (value == other.value) || value.equals(other.value);
        }
        return false;
    }
}
