package unnamed;

import java.io.IOException;

/**
 * Uses the custom serializer or deserializer when one is given. A missing one falls back to the
 * delegate adapter.
 */
public final class TreeTypeAdapter<T> extends ValueAdapter<T> {
    private final JsonSerializer<T> serializer;
    private final JsonDeserializer<T> deserializer;
    final JsonMapper gson;
    private final TypeReference<T> typeToken;
    private final AdapterFactory factory;
    private final TreeTypeAdapter<T>.GsonContext gsonContext;
    private ValueAdapter<T> delegate;

    public TreeTypeAdapter(JsonSerializer<T> pSerializer, JsonDeserializer<T> pDeserializer, JsonMapper pGson, TypeReference<T> pTypeToken, AdapterFactory pFactory) {
        this.gsonContext = new GsonContext();
        this.serializer = pSerializer;
        this.deserializer = pDeserializer;
        this.gson = pGson;
        this.typeToken = pTypeToken;
        this.factory = pFactory;
    }

    @Override
    public T read(JsonReader pJsonReader) throws IOException {
        if (this.deserializer == null) {
            return this.getDelegate().read(pJsonReader);
        } else {
            // The whole value is parsed into a tree first. A JSON null yields null without calling
            // the deserializer.
            JsonElement jsonElement = JsonHelper.parse(pJsonReader);
            return jsonElement.isJsonNull() ? null : this.deserializer.deserialize(jsonElement, this.typeToken.getType(), this.gsonContext);
        }
    }

    @Override
    public void write(JsonWriter pJsonWriter, T pSource) throws IOException {
        if (this.serializer == null) {
            this.getDelegate().write(pJsonWriter, pSource);
        } else if (pSource == null) {
            pJsonWriter.nullValue();
        } else {
            JsonElement serialized = this.serializer.serialize(pSource, this.typeToken.getType(), this.gsonContext);
            JsonHelper.writeTree(serialized, pJsonWriter);
        }
    }

    /**
     * Looked up on first use only, then cached. If both custom halves are set, it is never
     * resolved.
     */
    private ValueAdapter<T> getDelegate() {
        ValueAdapter delegate = this.delegate;
        if (delegate == null) {
            delegate = this.gson.getDelegateAdapter(this.factory, this.typeToken);
            this.delegate = delegate;
        }

        return delegate;
    }

    private final class GsonContext implements JsonSerializationContext, JsonDeserializationContext {
    }
}
