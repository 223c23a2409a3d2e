package unnamed;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds adapters that read and write an object's declared fields, including superclass fields, by
 * reflection.
 */
public final class ReflectiveTypeAdapterFactory implements AdapterFactory {

    private final ConstructorConstructor constructorConstructor;
    private final FieldNamingStrategy fieldNamingPolicy;
    private final Excluder excluder;
    private final ReflectionAccessor accessor = ReflectionAccessor.getInstance();
    private final JsonAdapterFactory jsonAdapterFactory;

    public ReflectiveTypeAdapterFactory(ConstructorConstructor pConstructorConstructor, FieldNamingStrategy pFieldNamingPolicy, Excluder pExcluder, JsonAdapterFactory pJsonAdapterFactory) {
        constructorConstructor = pConstructorConstructor;
        fieldNamingPolicy = pFieldNamingPolicy;
        excluder = pExcluder;
        jsonAdapterFactory = pJsonAdapterFactory;
    }

    /**
     * True means the field is kept: neither its type nor the field itself is excluded for this
     * direction.
     */
    public boolean isFieldIncluded(Field field, boolean serialize) {
        return excludeField(field, serialize, excluder);
    }

    static boolean excludeField(Field field, boolean serialize, Excluder excluder) {
        return !excluder.excludesClass(field.getType(), serialize) && !excluder.excludesField(field, serialize);
    }

    /**
     * Without SerializedName, the naming policy gives one name. Otherwise the value comes first,
     * then the alternates. Example: value "id" with alternates "ID" and "_id" gives [id, ID, _id].
     */
    private List<String> getFieldNames(Field f) {
        SerializedName serializedName = f.getAnnotation(SerializedName.class);
        if (serializedName == null) {
            return Collections.singletonList(fieldNamingPolicy.translateName(f));
        }

        String serializedValue = serializedName.value();
        String[] alternates = serializedName.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedValue);
        }

        List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
        fieldNames.add(serializedValue);
        for (String alternate : alternates) {
            fieldNames.add(alternate);
        }
        return fieldNames;
    }

    @Override
    public <T> ValueAdapter<T> create(final JsonMapper context, final TypeReference<T> type) {
        Class<? super T> raw = type.getRawType();

        // Primitive classes are declined by returning null.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        ObjectConstructor<T> constructor = constructorConstructor.get(type);
        return new ReflectiveAdapter<T>(constructor, getBoundFields(context, type, raw));
    }

    private BoundField createBoundField(final JsonMapper context, final Field field, final String name, final TypeReference<?> fieldType, final boolean serialize, final boolean deserialize) {
        // A JSON null leaves a primitive field at its default. Field.set with null would fail for
        // a primitive.
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());

        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        ValueAdapter<?> mapped = null;
        if (annotation != null) {
            mapped = jsonAdapterFactory.create(constructorConstructor, context, fieldType, annotation);
        }
        // An adapter from JsonAdapter is used as it is. Otherwise writes wrap the type adapter
        // with the declared field type.
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) mapped = context.getAdapter(fieldType);
        final ValueAdapter<?> typeAdapter = mapped;

        return new BoundField(name, serialize, deserialize) {
            @SuppressWarnings({"unchecked", "rawtypes"}) // the type adapter and field type always agree
            @Override
            void writeField(JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                ValueAdapter t = jsonAdapterPresent ? typeAdapter
                        : new TypeAdapterRuntimeTypeWrapper(
                                context, (ValueAdapter) typeAdapter, fieldType.getType());
                t.write(writer, fieldValue);
            }

            @Override
            void readField(JsonReader reader, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = typeAdapter.read(reader);
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            public boolean isWritten(Object value) throws IOException, IllegalAccessException {
                // Skips fields not meant for serialization, and a field whose value is the object
                // itself.
                if (!serialized) return false;
                return field.get(value) != value; // skip a field that refers back to the object itself
            }
        };
    }

    /**
     * Walks from the class up to Object. Interfaces give an empty map. LinkedHashMap keeps
     * subclass fields first, then each class's declared order.
     */
    private Map<String, BoundField> getBoundFields(JsonMapper context, TypeReference<?> type, Class<?> raw) {
        Map<String, BoundField> result = new LinkedHashMap<String, BoundField>();
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = isFieldIncluded(field, true);
                boolean deserialize = isFieldIncluded(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                accessor.makeAccessible(field);
                Type fieldType =
                        GsonTypes.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    // Alternate names are only read, never written.
                    if (i != 0) serialize = false; // only serialize the default name
                    BoundField boundField =
                            createBoundField(
                                    context, field, name, TypeReference.get(fieldType), serialize, deserialize);
                    BoundField replaced = result.put(name, boundField);
                    // Remembers the first name collision, including one with a superclass field of
                    // the same name. It throws after all of this field's names are bound.
                    if (previous == null) previous = replaced;
                }
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            // Moves to the superclass, resolving its type variables against the current type so
            // inherited generic fields get concrete types.
            type = TypeReference.get(GsonTypes.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    static abstract class BoundField {
        final String name;
        final boolean serialized;
        final boolean deserialized;

        protected BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }

        abstract void writeField(JsonWriter writer, Object value) throws IOException, IllegalAccessException;

        abstract void readField(JsonReader reader, Object value) throws IOException, IllegalAccessException;

        abstract boolean isWritten(Object value) throws IOException, IllegalAccessException;
    }

    public static final class ReflectiveAdapter<T> extends ValueAdapter<T> {
        private final ObjectConstructor<T> constructor;
        private final Map<String, BoundField> boundFields;

        ReflectiveAdapter(ObjectConstructor<T> constructor, Map<String, BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        @Override
        public T read(JsonReader reader) throws IOException {
            // A JSON null returns null without constructing an instance.
            if (reader.peek() == TokenType.NULL) {
                reader.nextNull();
                return null;
            }

            T instance = constructor.construct();

            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    BoundField field = boundFields.get(name);
                    // Unknown keys and fields not meant for reading are skipped, so extra JSON
                    // members are tolerated.
                    if (field == null || !field.deserialized) {
                        reader.skipValue();
                    } else {
                        field.readField(reader, instance);
                    }
                }
            } catch (IllegalStateException e) {
                // Wrong-token errors surface as VmRuntimeException. Access errors become an
                // AssertionError because every bound field was made accessible.
                throw new VmRuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            reader.endObject();
            return instance;
        }

        @Override
        public void write(JsonWriter writer, T value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }

            writer.beginObject();
            try {
                // Written in map order: subclass fields first, each class in declared order.
                for (BoundField boundField : boundFields.values()) {
                    if (boundField.isWritten(value)) {
                        writer.name(boundField.name);
                        boundField.writeField(writer, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            writer.endObject();
        }
    }
}
