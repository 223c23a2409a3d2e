/*
 * A JSON array node that keeps its elements in insertion order and can be iterated directly. Each
 * scalar getter unwraps an array of exactly one element and throws IllegalStateException for any
 * other size. Equality and hashing follow the element list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
    private final List<JsonElement> elements;

    public JsonArray() {
        elements = new ArrayList<>();
    }

    public JsonArray(int capacity) {
        elements = new ArrayList<>(capacity);
    }

    public void add(JsonElement element) {
        // A null element is stored as JsonNull.INSTANCE, so the list never holds null.
        if (element == null) {
            element = JsonNull.INSTANCE;
        }
        elements.add(element);
    }

    @Override
    public Iterator<JsonElement> iterator() {
        return elements.iterator();
    }

    @Override
    public Number getAsNumber() {
        // For example, [5].getAsNumber() returns the inner element's number, while [] and [1, 2]
        // both throw.
        if (elements.size() == 1) {
            return elements.get(0).getAsNumber();
        }
        throw new IllegalStateException();
    }

    @Override
    public String getAsString() {
        if (elements.size() == 1) {
            return elements.get(0).getAsString();
        }
        throw new IllegalStateException();
    }

    @Override
    public double getAsDouble() {
        if (elements.size() == 1) {
            return elements.get(0).getAsDouble();
        }
        throw new IllegalStateException();
    }

    @Override
    public long getAsLong() {
        if (elements.size() == 1) {
            return elements.get(0).getAsLong();
        }
        throw new IllegalStateException();
    }

    @Override
    public int getAsInt() {
        if (elements.size() == 1) {
            return elements.get(0).getAsInt();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean getAsBoolean() {
        if (elements.size() == 1) {
            return elements.get(0).getAsBoolean();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object o) {
        // Two arrays are equal when their lists hold equal elements in the same order.
        return (o == this) || (o instanceof JsonArray && ((JsonArray) o).elements.equals(elements));
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }
}
