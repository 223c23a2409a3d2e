/*
 * Reads and writes java.sql.Time as 12-hour "hh:mm:ss a" strings and maps JSON null to null in
 * both directions; FACTORY supplies this adapter only when the raw type is Time.
 */
package unnamed;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义 java.sql.Time Adapter
 */
public final class TimeTypeAdapter extends ValueAdapter<Time> {
    public static final AdapterFactory FACTORY = new AdapterFactory() {
        @Override
        public <T> ValueAdapter<T> create(JsonMapper gson, TypeReference<T> typeToken) {
            return typeToken.getRawType() == Time.class ? (ValueAdapter<T>) new TimeTypeAdapter() : null;
        }
    };

    /**
     * SimpleDateFormat is not thread-safe, so the read and write methods that share it are
     * synchronized.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public Time read(JsonReader in) throws IOException {
        return readTime(in);
    }


    @Override
    public void write(JsonWriter out, Time time) throws IOException {
        writeTime(out, time);
    }


    public synchronized Time readTime(JsonReader in) throws IOException {
        // The null token must be consumed before returning, or the reader would stay on it.
        if (in.peek() == TokenType.NULL) {
            in.nextNull();
            return null;
        }

        try {
            // Only the time of day is parsed; for example "02:30:00 PM" becomes 14:30 in the
            // default time zone.
            Date date = dateFormat.parse(in.nextString());
            return new Time(date.getTime());
        } catch (ParseException e) {
            // Parse errors are wrapped in an unchecked exception instead of an IOException.
            throw new VmRuntimeException(e);
        }
    }


    public synchronized void writeTime(JsonWriter out, Time time) throws IOException {
        out.value(time == null ? null : dateFormat.format(time));
    }
}
