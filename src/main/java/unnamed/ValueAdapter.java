package unnamed;

import java.io.IOException;

/**
 * Converts Java objects to and from JSON.
 *
 * @param <T> the type that this adapter converts
 */
public abstract class ValueAdapter<T>
{

    /**
     * Writes the JSON representation of {@code value} to {@code writer}.
     *
     * @param writer the JSON writer to write to.
     * @param value the Java object to write. May be null.
     * @throws IOException      if I/O errors occur
     */
    public abstract void write(JsonWriter writer, T value) throws IOException;

    /**
     * Converts {@code value} to a JSON tree.
     *
     * @param value the Java object to convert. May be null.
     * @throws DataParseException if I/O errors occur
     */
    public final JsonElement toJson(T value)
    {
        try
        {
            JsonTreeWriter writer = new JsonTreeWriter();
            write(writer, value);
            return writer.get();
        }
        catch (IOException e)
        {
            throw new DataParseException(e);
        }
    }

    /**
     * Reads a Java object from {@code reader}.
     *
     * @return the converted Java object. May be null.
     * @throws IOException if I/O errors occur
     */
    public abstract T read(JsonReader reader) throws IOException;

    /**
     * Returns an adapter that writes and reads JSON nulls itself and passes only
     * non-null values on to this adapter.
     */
    public final ValueAdapter<T> nullSafe()
    {
        return new ValueAdapter<T>()
        {
            @Override public void write(JsonWriter writer, T value) throws IOException
            {
                if (value == null) writer.nullValue();
                else ValueAdapter.this.write(writer, value);
            }

            @Override public T read(JsonReader reader) throws IOException
            {
                if (reader.peek() == TokenType.NULL)
                {
                    reader.nextNull();
                    return null;
                }
                return ValueAdapter.this.read(reader);
            }
        };
    }

}
