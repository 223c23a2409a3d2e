/*
 * Adapter for the declared type Object. Reading turns any JSON value into plain Java values:
 * lists, maps, strings, doubles, booleans or null, recursing into nested arrays and objects.
 * Writing looks up the mapper's adapter for the value's runtime class and delegates to it.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ObjectTypeAdapter extends TypeAdapter<Object> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(JsonMapper gson, TypeReference<T> type) {
            // Only the exact raw type Object gets this adapter; the factory returns null for every
            // other type.
            if (type.getRawType() == Object.class) {
                return (TypeAdapter<T>) new ObjectTypeAdapter(gson);
            }
            return null;
        }
    };

    private final JsonMapper gson;

    ObjectTypeAdapter(JsonMapper gson) {
        this.gson = gson;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // Peeking does not consume the token, so each branch can then read the value in full.
        TokenType token = in.peek();
        switch (token) {
            case BEGIN_ARRAY: {
                List<Object> list = new ArrayList<Object>();
                in.beginArray();
                while (in.hasNext()) {
                    // Each element is read by recursion, so the nesting depth is bounded by the
                    // thread's stack.
                    list.add(read(in));
                }
                in.endArray();
                return list;
            }
            case BEGIN_OBJECT: {
                Map<String, Object> map = new OrderedMap<String, Object>();
                in.beginObject();
                while (in.hasNext()) {
                    // A repeated name in one object overwrites the earlier value through put.
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            }
            case STRING:
                return in.nextString();
            case NUMBER:
                // Every number becomes a Double, so 3 reads back as 3.0.
                return in.nextDouble();
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                // Any token other than the start of a value, such as END_DOCUMENT, is rejected.
                throw new IllegalStateException();
        }
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // The lookup uses the runtime class, e.g. an Integer value is written by the adapter for
        // Integer.
        TypeAdapter<Object> typeAdapter = (TypeAdapter<Object>) gson.getAdapter(value.getClass());
        // A bare Object resolves back to this adapter; writing {} here stops write from calling
        // itself without end.
        if (typeAdapter instanceof ObjectTypeAdapter) {
            out.beginObject();
            out.endObject();
            return;
        }
        typeAdapter.write(out, value);
    }
}
