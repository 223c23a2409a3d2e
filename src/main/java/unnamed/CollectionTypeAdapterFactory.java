/*
 * Builds JSON adapters for any Collection type. create resolves the element type, gets that type's
 * adapter from the mapper and a constructor for the concrete collection class, then wraps them in
 * the private adapter. That adapter reads a JSON array by building an empty collection and adding
 * one element per array entry. It writes the elements in iteration order, and JSON null maps to a
 * null collection in both directions.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Adapt a homogeneous collection of objects.
 */
public final class CollectionTypeAdapterFactory implements AdapterFactory {
    private final ConstructorConstructor constructorConstructor;

    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> ValueAdapter<T> create(JsonMapper gson, TypeReference<T> typeToken) {
        Type type = typeToken.getType();

        Class<? super T> rawType = typeToken.getRawType();
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }

        Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
        @SuppressWarnings("unchecked") // create() doesn't define a type parameter
        ValueAdapter<Object> elementAdapter = (ValueAdapter<Object>) gson.getAdapter(TypeReference.get(elementType));
        ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

        @SuppressWarnings({"unchecked", "rawtypes"}) // create() doesn't define a type parameter
        ValueAdapter<T> result = new CollectionTypeAdapter(gson, elementType, elementAdapter, constructor);
        return result;
    }

    private static final class CollectionTypeAdapter<E> extends ValueAdapter<Collection<E>> {
        private final ValueAdapter<E> elementAdapter;
        private final ObjectConstructor<? extends Collection<E>> collectionCreator;

        public CollectionTypeAdapter(JsonMapper gson, Type elementType,
                                     ValueAdapter<E> elementTypeAdapter,
                                     ObjectConstructor<? extends Collection<E>> collectionCreator) {
            this.elementAdapter =
                    new TypeAdapterRuntimeTypeWrapper<E>(gson, elementTypeAdapter, elementType);
            this.collectionCreator = collectionCreator;
        }

        @Override
        public Collection<E> read(JsonReader in) throws IOException {
            // A JSON null is consumed and yields null rather than an empty collection, so callers
            // must handle a null result.
            if (in.peek() == TokenType.NULL) {
                in.nextNull();
                return null;
            }

            Collection<E> collection = collectionCreator.construct();
            in.beginArray();
            while (in.hasNext()) {
                E instance = elementAdapter.read(in);
                // Elements are added in array order, so a List keeps the JSON order.
                collection.add(instance);
            }
            in.endArray();
            return collection;
        }

        @Override
        public void write(JsonWriter out, Collection<E> collection) throws IOException {
            // A null collection is written as JSON null, matching read, so a null survives a round
            // trip.
            if (collection == null) {
                out.nullValue();
                return;
            }

            out.beginArray();
            for (E element : collection) {
                elementAdapter.write(out, element);
            }
            out.endArray();
        }
    }
}
